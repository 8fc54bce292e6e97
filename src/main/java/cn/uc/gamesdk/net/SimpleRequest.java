/*
 * Sends one encrypted JSON POST to a service and turns the reply into an ApiResponse. post wraps
 * the caller's params in a RequestBody with id, service name, game and client info, and encrypts
 * it with the default key spec. The request goes to a URL built from the router's base address,
 * the service name and a header query string. A successful HTTP reply is decrypted with the same
 * key spec and parsed, and every failure becomes an ApiResponse with an error code instead of an
 * exception.
 */
package cn.uc.gamesdk.net;

import android.text.TextUtils;

import cn.tornevia.sdk.shell.param.ClientParams;
import cn.tornevia.sdk.shell.param.GameParams;
import cn.tornevia.sdk.shell.param.Params;
import cn.tornevia.sdk.shell.util.JsonUtil;
import cn.uc.gamesdk.log.NetLog;
import cn.uc.gamesdk.crypto.HttpSecurity;
import cn.uc.gamesdk.net.crypto.spec.AesKeySpec;
import cn.uc.gamesdk.http.HttpClient;
import cn.uc.gamesdk.http.HttpResponse;
import cn.uc.gamesdk.net.route.RouteLoader;
import cn.uc.gamesdk.net.route.UrlRouter;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求
 */
public class SimpleRequest {
	private static final String TAG = "SimpleRequest";

	/** 请求的服务名 */
	private String url;
	/** 请求路由器 */
	private UrlRouter router;
	/** HTTP客户端 */
	private HttpClient httpClient;
	
	/**
	 * Encrypts requests and decrypts replies; post uses one key spec for both directions.
	 */
	private HttpSecurity cipher;

	private SimpleRequest(String url) {
		this.url = url;
		this.router = RouteLoader.getInstance();
		// One client is kept per request object, and send sets its URL again before each call.
		this.httpClient = new HttpClient();
		this.cipher = HttpSecurity.getInstance();
	}

	public static String getUrl(SimpleRequest request){
		return request.url;
	}
	
	private String resolveBaseUrl() {
		String baseUrl = "";
		// An empty service name gives an empty base, which makes send throw and post return
		// CODE_REQUEST_ERROR.
		if (!TextUtils.isEmpty(this.url)) {
			baseUrl = router.resolveUrl(this.url);
		}
		return baseUrl;
	}

	private String buildHeaderQuery() {
		RequestHeader header = new RequestHeader();
		return header.toString();
	}

	public class RequestHeader extends Params {
		@Key("ver")
		public int version = 0;
		@Key("df")
		public String dataFormat = "adat";
		@Key("os")
		public String platform = "android";

		private RequestHeader() {
		}

		@Override
		public String toString() {
			// Joins fields as key=value pairs separated by &, in the order the JSON object yields
			// its keys, for example ver=0&df=adat&os=android.
			JSONObject jsonObject = this.toJsonObject();
			Iterator<String> iterator = jsonObject.keys();
			StringBuilder queryBuilder = new StringBuilder();
			while (iterator.hasNext()) {
				if (queryBuilder.length() > 0) {
					queryBuilder.append("&");
				}
				String key = iterator.next();
				try {
					Object value = jsonObject.get(key);
					queryBuilder.append(key);
					queryBuilder.append("=");
					queryBuilder.append(value);
				} catch (JSONException e) {
					NetLog.error(TAG, "toString", "JSON转换异常", e);
				}
			}
			return queryBuilder.toString();
		}
	}

	public static SimpleRequest create(String url) {
		return new SimpleRequest(url);
	}

	public class RequestBody extends Params {
		@Key("id")
		public long requestId = System.currentTimeMillis();
		@Key("service")
		public String service = SimpleRequest.getUrl(SimpleRequest.this);
		@Key("game")
		public GameParams game = GameParams.INSTANCE;
		@Key("client")
		public ClientParams client = ClientParams.INSTANCE;
		@Key("data")
		public Params data;

		public RequestBody(Params data) {
			this.data = data;
		}
	}

	private String encodeParams(Params params) {
		RequestBody requestBody = new RequestBody(params);
		JSONObject jsonObject = requestBody.toJsonObject();
		return jsonObject.toString();
	}

	public ApiResponse post(Params params) {
		ApiResponse response = null;
		String json = encodeParams(params);
		NetLog.debug(TAG, "post", "requset=" + json);
		AesKeySpec keySpec = cipher.getDefaultKeySpec();
		try {
			byte[] requestData = cipher.encrypt(json.getBytes(), keySpec);
			NetLog.debug(TAG, "post", "request=" + new String(requestData));
			HttpResponse httpResponse = send(requestData);
			if(httpResponse.isSuccess()){
				byte[] byteArray = cipher.decrypt(httpResponse.getBody(), keySpec);
				String answer = new String(byteArray);
				NetLog.debug(TAG, "post", "response=" + answer);
				response = JsonUtil.parseObject(answer, ApiResponse.class);
			}else{
				// A non-success HTTP reply keeps its status code and message, and no decryption is
				// attempted.
				response = ApiResponse.newResult(httpResponse.getCode(), httpResponse.getMessage());
			}
		} catch (SecurityException e) {
			NetLog.error(TAG, "post", "加解密失败", e);
			response = ApiResponse.newResult(ApiResponse.CODE_CRYPTO_ERROR, "加解密失败");
		} catch (Exception e) {
			NetLog.error(TAG, "post", "发送请求失败", e);
			response = ApiResponse.newResult(ApiResponse.CODE_REQUEST_ERROR, "请求失败:" + e.getMessage());
		}
		return response;
	}

	private HttpResponse send(byte[] data) {
		String url = buildUrl();
		if (TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException("post url is empty");
		} else {
			NetLog.debug(TAG, "post", "url=" + url);
		}
		return this.httpClient.setUrl(url).send(data);
	}

	private String buildUrl() {
		String baseUrl = resolveBaseUrl();
		String completeUrl = "";
		if (!TextUtils.isEmpty(baseUrl)) {
			String query = buildHeaderQuery();
			if (!baseUrl.endsWith("/")) {
				baseUrl += "/";
			}
			completeUrl = baseUrl + this.url;
			// The check covers the whole string, so a ? already in the base address or the service
			// name makes the query start with & instead.
			if (completeUrl.lastIndexOf('?') != -1) {
				completeUrl += "&";
			} else {
				completeUrl += "?";
			}
			completeUrl += query;
		}
		return completeUrl;
	}
}
