package com.support.serviceloader.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * Fills a bean from a JSON object: each String or primitive (or boxed) field whose name is a key
 * gets that key's value, converted between text and number as needed. Missing keys, nulls and
 * values that do not convert leave the field as it was. Nested objects are left to the caller.
 */
public class JsonUtils {

	/** Returns the same bean, or null when the bean or the json is null. */
	public static Object getobject(Object bean, JSONObject json) {
		if (bean == null || json == null) {
			return null;
		}
		for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || f.isSynthetic()) {
					continue;
				}
				String key = f.getName();
				if (!json.has(key) || json.isNull(key)) {
					continue;
				}
				try {
					Object value = convert(f.getType(), json, key);
					if (value != null) {
						f.setAccessible(true);
						f.set(bean, value);
					}
				} catch (Exception e) {
					// the field keeps its default
				}
			}
		}
		return bean;
	}

	private static Object convert(Class<?> t, JSONObject json, String key) throws Exception {
		if (t == String.class) {
			Object v = json.get(key);
			return v instanceof JSONObject || v instanceof org.json.JSONArray ? null : String.valueOf(v);
		}
		if (t == int.class || t == Integer.class) {
			return json.getInt(key);
		}
		if (t == long.class || t == Long.class) {
			return json.getLong(key);
		}
		if (t == double.class || t == Double.class) {
			return json.getDouble(key);
		}
		if (t == float.class || t == Float.class) {
			return (float) json.getDouble(key);
		}
		if (t == boolean.class || t == Boolean.class) {
			Object v = json.get(key);
			if (v instanceof Number) {
				return ((Number) v).intValue() != 0;
			}
			return json.getBoolean(key);
		}
		if (t == short.class || t == Short.class) {
			return (short) json.getInt(key);
		}
		return null;
	}
}
