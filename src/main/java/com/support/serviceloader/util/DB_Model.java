/*
 * Appends column definitions to a partial CREATE TABLE statement by reflecting over a bean's
 * fields. Columns already in the statement are read first so they are not added again.
 */
package com.support.serviceloader.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Finishes a CREATE TABLE statement from a bean's fields: the builder holds
 * "CREATE TABLE T (key TEXT PRIMARY KEY " and gets ", column TYPE" per persistable field and ")".
 */
public class DB_Model {

	public DB_Model() {
	}

	public void CreateMeassageDb(StringBuilder sb, Class<?> beanClass) {
		Set<String> columns = new HashSet<String>();
		String head = sb.toString();
		// Takes the first word of each comma-separated part after '(', lowercased; "key TEXT
		// PRIMARY KEY" yields "key".
		int open = head.indexOf('(');
		if (open >= 0) {
			for (String part : head.substring(open + 1).split(",")) {
				String[] words = part.trim().split("\\s+");
				if (words.length > 0 && words[0].length() > 0) {
					columns.add(words[0].toLowerCase(Locale.US));
				}
			}
		}
		// The subclass is read before its superclasses, so the first field with a given name
		// (case-insensitive) wins.
		for (Class<?> c = beanClass; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
					continue;
				}
				String type = columnType(f.getType());
				// The type is checked first, so a field with an unsupported type does not reserve
				// its name.
				if (type == null || !columns.add(f.getName().toLowerCase(Locale.US))) {
					continue;
				}
				sb.append(", ").append(f.getName()).append(' ').append(type);
			}
		}
		sb.append(")");
	}

	private static String columnType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == long.class || t == boolean.class || t == short.class
				|| t == byte.class || t == Integer.class || t == Long.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
			return "REAL";
		}
		// Any other type, such as char or a nested object, gives no column.
		return null;
	}
}
