package cn.tornevia.sdk.shell.param;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the classes mapped to JSON: each field marked @Key is written under the key's name.
 */
public class Params {
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Key {
		String value();
	}

	/**
	 * Writes the @Key fields of this class and its superclasses; nested Params become objects,
	 * lists arrays, and null fields are left out.
	 */
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		// Stops at Params itself. Each subclass's fields are written before its superclass's
		// fields.
		for (Class<?> c = getClass(); c != Params.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Key key = field.getAnnotation(Key.class);
				if (key == null) {
					continue;
				}
				try {
					// Needed because the subclasses declare their @Key fields private.
					field.setAccessible(true);
					// If a key name appears twice in the hierarchy, the superclass field is
					// written last and wins.
					object.put(key.value(), toJsonValue(field.get(this)));
				} catch (IllegalAccessException | JSONException e) {
					// Wrapped as unchecked so that toJsonObject declares no exception. The message
					// names the key.
					throw new IllegalStateException(key.value(), e);
				}
			}
		}
		return object;
	}

	private static Object toJsonValue(Object value) {
		if (value instanceof Params) {
			return ((Params) value).toJsonObject();
		}
		// Items go through the same conversion, so a list of Params becomes an array of objects.
		if (value instanceof List) {
			JSONArray array = new JSONArray();
			for (Object item : (List<?>) value) {
				array.put(toJsonValue(item));
			}
			return array;
		}
		// Anything else, strings and boxed numbers included, is put in as it is.
		return value;
	}
}
