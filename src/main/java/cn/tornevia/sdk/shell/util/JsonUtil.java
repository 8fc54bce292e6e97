package cn.tornevia.sdk.shell.util;

import cn.tornevia.sdk.shell.param.Params;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the @Key fields of Params classes from JSON, the inverse of Params.toJsonObject: nested
 * Params from objects, lists from arrays. Keys the JSON lacks keep the field's default.
 */
public class JsonUtil {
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

	/**
	 * Null when the text is not a JSON object or the class cannot be filled.
	 */
	public static <T> T parseObject(String json, Class<T> cls) {
		JSONObject object = parse(json);
		if (object == null) {
			return null;
		}
		// Any failure, such as a type mismatch, a missing no-argument constructor or a bad cast,
		// gives null rather than a partly filled object.
		try {
			return fill(object, cls);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> List<T> parseList(JSONArray array, Class<T> cls) throws Exception {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			// Each item is converted as the element class, and an item of the wrong JSON kind
			// throws.
			list.add(cls.cast(convert(array.get(i), cls, cls)));
		}
		return list;
	}

	private static <T> T fill(JSONObject object, Class<T> cls) throws Exception {
		// The class needs a no-argument constructor, which may be private, as the Params
		// subclasses have.
		Constructor<T> constructor = cls.getDeclaredConstructor();
		constructor.setAccessible(true);
		T target = constructor.newInstance();
		// cls must extend Params. Otherwise the loop passes Object and throws
		// NullPointerException.
		for (Class<?> c = cls; c != Params.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Params.Key key = field.getAnnotation(Params.Key.class);
				// isNull is true both for a missing key and for a JSON null, so either one keeps
				// the field's default.
				if (key == null || object.isNull(key.value())) {
					continue;
				}
				field.setAccessible(true);
				field.set(target, convert(object.get(key.value()), field.getType(), field.getGenericType()));
			}
		}
		return target;
	}

	private static Object convert(Object value, Class<?> type, Type genericType) throws Exception {
		if (Params.class.isAssignableFrom(type)) {
			// A value that is not a JSONObject throws ClassCastException here.
			return fill((JSONObject) value, type);
		}
		if (List.class.isAssignableFrom(type)) {
			// The field needs a declared element type, such as List<GameParams>. A raw List field
			// fails this cast.
			Type item = ((ParameterizedType) genericType).getActualTypeArguments()[0];
			return parseList((JSONArray) value, (Class<?>) item);
		}
		if (type == String.class) {
			// Any JSON value becomes its text, so 5 becomes "5".
			return value.toString();
		}
		if (type == int.class || type == Integer.class) {
			// intValue truncates: 3.9 becomes 3, and a long outside int range wraps.
			return ((Number) value).intValue();
		}
		if (type == long.class || type == Long.class) {
			return ((Number) value).longValue();
		}
		// Other types, boolean included, take the JSON value as it is, so it must be assignable to
		// the field.
		return value;
	}
}
