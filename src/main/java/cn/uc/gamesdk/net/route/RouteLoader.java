/*
 * Supplies route entries to UrlRouter from a route.json file, preferring a copy under the app's
 * data directory and falling back to the bundled asset. Both sources use the relative path
 * ucgamesdk/config/route.json, and the JSON must hold a route array of entries. One shared
 * instance is created when the class loads and is returned by getInstance.
 */
package cn.uc.gamesdk.net.route;

import android.content.res.AssetManager;
import android.util.Log;

import cn.tornevia.sdk.shell.ShellContext;
import cn.tornevia.sdk.shell.util.IoUtils;
import cn.tornevia.sdk.shell.util.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * 请求地址配置加载器，优先读取本地文件，否则读取assets
 */
public class RouteLoader extends UrlRouter {
	private static final String TAG = "a";
	private static final String ROUTE_FILE_NAME = "route.json";
	private static final String ROUTE_KEY = "route";
	
	private static RouteLoader INSTANCE = new RouteLoader();
	
	private RouteLoader() {
	}
	
	public static RouteLoader getInstance(){
		return INSTANCE;
	}

	private InputStream openConfig() {
		// The parent of the files directory is the app's data directory, so the file sits beside
		// files rather than inside it.
		String parent = ShellContext.getContext().getFilesDir().getParent();
		StringBuilder builder = new StringBuilder();
		builder.append(parent);
		builder.append(File.separator);
		builder.append("ucgamesdk");
		builder.append(File.separator);
		builder.append("config");
		builder.append(File.separator);
		builder.append(ROUTE_FILE_NAME);
		File jsonFile = new File(builder.toString());
		if(jsonFile.exists()){
			try {
				return new FileInputStream(jsonFile);
			} catch (FileNotFoundException e) {
				Log.w(TAG, "selectConfig", e);
			}
		}
		
		// Returns null when the asset cannot be opened either, which loadRoutes treats as having
		// no routes.
		InputStream stream = null;
		AssetManager assets = ShellContext.getAssets();
		try {
			stream = assets.open("ucgamesdk" + File.separator + "config" + File.separator + ROUTE_FILE_NAME);
		} catch (IOException e) {
			Log.w(TAG, "selectConfig", e);
		}
		return stream;
	}

	@Override
	public List<RouteEntry> loadRoutes() {
		InputStream configStream = openConfig();
		List<RouteEntry> routeEntries = null;
		if(configStream != null){
			try {
				String configJson = IoUtils.readString(configStream);
				// Any read or parse failure is logged and yields null, so UrlRouter stays unloaded
				// and tries again on the next resolveUrl.
				routeEntries = JsonUtil.parseList(new JSONObject(configJson).getJSONArray(ROUTE_KEY), RouteEntry.class);
			} catch (Exception e) {
				Log.w(TAG, "buildParams", e);
			}finally{
				// Closes the opened stream whether parsing succeeded or failed.
				IoUtils.closeQuietly(configStream);
			}
		}
		return routeEntries;
	}
	
}
