/*
 * Maps service names to base URLs using entries that a subclass loads on first use. Entries of
 * type service match a whole name, and entries of type prefix match the text before the first dot.
 * Other entry types are ignored, and when nothing matches the default URL is used.
 */
package cn.uc.gamesdk.net.route;

import cn.tornevia.sdk.shell.param.Params;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 抽象的请求地址加载器
 */
public abstract class UrlRouter {

	private static final String TYPE_SERVICE = "service";
	private static final String TYPE_PREFIX = "prefix";
	
	private static final String DEFAULT_URL = "http://logs.example/ng/client";
	
	private boolean loaded = false;
	private Map<String, String> prefixMap;
	private Map<String, String> serviceMap;
	
	public static class RouteEntry extends Params {
		@Key("type")
		public String type;
		@Key("scope")
		public List<String> scope;
		@Key("url")
		public String url;
	}
	
	public abstract List<RouteEntry> loadRoutes();

	/**
	 * Loading is done at most once after it succeeds. A null list leaves loaded false so the next
	 * call tries again, while an empty list marks loading done with empty maps. When two entries
	 * list the same scope, the later one wins.
	 */
	private boolean ensureLoaded() {
		if (!loaded) {
			List<RouteEntry> routeEntries = loadRoutes();
			if (routeEntries != null) {
				prefixMap = new HashMap<String, String>();
				serviceMap = new HashMap<String, String>();
				for (RouteEntry entry : routeEntries) {
					for(String scope : entry.scope){
						if(TYPE_PREFIX.equals(entry.type)){
							prefixMap.put(scope, entry.url);
						}else if(TYPE_SERVICE.equals(entry.type)){
							serviceMap.put(scope, entry.url);
						}
					}
				}
				loaded = true;
			}
		}
		return loaded;
	}
	
	public String resolveUrl(String serviceUrl) {
		String url = "";
		if(ensureLoaded()){
			// Example: with a service entry for user.login and a prefix entry for user, user.login
			// gets the service URL and user.pay gets the prefix URL.
			if(serviceMap.containsKey(serviceUrl)){
				url = serviceMap.get(serviceUrl);
			}else{
				// A name with no dot has no prefix to try and keeps the default url.
				int dotPosition = serviceUrl.indexOf('.');
				String prefix = dotPosition < 0 ? null : serviceUrl.substring(0, dotPosition);
				if(prefixMap.containsKey(prefix)){
					url = prefixMap.get(prefix);
				}
			}
		}
		// Also covers routes that never loaded and a mapped URL that is null or empty.
		if(url == null || "".equals(url)){
			url = DEFAULT_URL;
		}
		return url;
	}
	
	

}
