package cn.tornevia.sdk.shell.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * Null when the text is not a JSON object.
	 */
	public static JSONObject parse(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}
}
