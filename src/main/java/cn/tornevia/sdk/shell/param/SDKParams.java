package cn.tornevia.sdk.shell.param;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values handed to an SDK call, and the name of the function the loaded SDK is to run.
 */
public class SDKParams {
	/**
	 * A null value reads back as the default in get, the same as a missing key.
	 */
	private final Map<String, Object> values = new HashMap<String, Object>();
	private String function;

	public SDKParams() {
	}

	/**
	 * Copies another instance; null gives empty params.
	 */
	public SDKParams(SDKParams other) {
		if (other != null) {
			// A shallow copy: the value objects are shared with other.
			values.putAll(other.values);
			function = other.function;
		}
	}

	/**
	 * Only the values count here, so a function being set does not make the params non-empty.
	 */
	public boolean isEmpty() {
		return values.isEmpty();
	}

	public SDKParams put(String key, Object value) {
		values.put(key, value);
		return this;
	}

	/**
	 * The value under key, or def when there is none.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String key, T def) {
		Object value = values.get(key);
		// The cast is unchecked, so a wrong T fails with ClassCastException where the caller uses
		// the result.
		return value == null ? def : (T) value;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getFunction() {
		return function;
	}
}
