package com.renrovo.commons.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reads properties by name. A property "Name" is a public getter getName() or isName(), or else a public field "Name"
 * (or, failing that, one named alike but for case).
 */
public class Reflector {

	/**
	 * a public instance field
	 */
	public static class FieldInfo {
		public final String name;
		public final Class<?> type;
		public final Field original;

		private FieldInfo(Field original) {
			this.name = original.getName();
			this.type = original.getType();
			this.original = original;
		}
	}

	public static class PropertyInfo {
		public final boolean canRead;
		private final Method getter;
		private final Field field;

		private PropertyInfo(Method getter, Field field) {
			this.canRead = getter != null || field != null;
			this.getter = getter;
			this.field = field;
		}

		/**
		 * the value of this property on instance; an exception of the getter is thrown again unchecked
		 */
		public Object getValue(Object instance) {
			try {
				return this.getter != null ? this.getter.invoke(instance) : this.field.get(instance);
			} catch (InvocationTargetException ex) {
				throw new RuntimeException(ex.getCause());
			} catch (IllegalAccessException ex) {
				throw new RuntimeException(ex);
			}
		}
	}

	/**
	 * follows a dotted path of properties ("Item.Title") from source
	 * @return the value at the end of the path, or null when a step is missing or null
	 */
	public static Object getValue(Object source, String path) {
		Object value = source;
		for (String name : path.split("\\.")) {
			if (value == null) {
				return null;
			}
			PropertyInfo property = getProperty(value.getClass(), name);
			if (!property.canRead) {
				return null;
			}
			value = property.getValue(value);
		}
		return value;
	}

	/**
	 * the property of type with the given name; its canRead is false when type has none
	 */
	public static PropertyInfo getProperty(Class<?> type, String name) {
		if (name.length() > 0) {
			String capitalized = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			Method getter = findGetter(type, "get" + capitalized);
			if (getter == null) {
				getter = findGetter(type, "is" + capitalized);
			}
			if (getter != null) {
				getter.setAccessible(true);
				return new PropertyInfo(getter, null);
			}
			Field field = findField(type, name);
			if (field != null) {
				field.setAccessible(true);
				return new PropertyInfo(null, field);
			}
		}
		return new PropertyInfo(null, null);
	}

	// the public field of that name, else one whose name differs only in case (a path "Category" reads a field "category")
	private static Field findField(Class<?> type, String name) {
		try {
			return type.getField(name);
		} catch (NoSuchFieldException ex) {
			for (Field field : type.getFields()) {
				if (field.getName().equalsIgnoreCase(name)) {
					return field;
				}
			}
			return null;
		}
	}

	private static Method findGetter(Class<?> type, String name) {
		try {
			Method method = type.getMethod(name);
			return method.getReturnType() == void.class ? null : method;
		} catch (NoSuchMethodException ex) {
			return null;
		}
	}

	/**
	 * creates an instance through the public constructor taking parameterTypes; failures are thrown unchecked
	 */
	public static Object createInstance(Class<?> type, Class<?>[] parameterTypes, Object[] arguments) {
		try {
			return type.getConstructor(parameterTypes).newInstance(arguments);
		} catch (InvocationTargetException ex) {
			throw new RuntimeException(ex.getCause());
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * the public instance field of type with the given name, or null when there is none
	 */
	public static FieldInfo getField(Class<?> type, String name) {
		try {
			Field field = type.getField(name);
			return Modifier.isStatic(field.getModifiers()) ? null : new FieldInfo(field);
		} catch (NoSuchFieldException ex) {
			return null;
		}
	}

	/**
	 * the public instance fields of type, inherited ones included, under the keys 0, 1, 2...
	 */
	public static SparseArray<FieldInfo> getAllFields(Class<?> type) {
		SparseArray<FieldInfo> result = new SparseArray<FieldInfo>();
		for (Field field : type.getFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				result.put(result.size(), new FieldInfo(field));
			}
		}
		return result;
	}
}
