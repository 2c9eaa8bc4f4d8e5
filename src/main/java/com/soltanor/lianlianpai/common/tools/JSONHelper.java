/*
 * Maps JSON onto objects by reflection, and back. parseObject builds the bean and fills fields of
 * its class chain through convert, which recurses for nested objects and typed lists. toJSON
 * writes every non-static, non-transient field through toJSONValue. Enums go out as ordinals and
 * are read back by ordinal or name, so the two directions match.
 */
package com.soltanor.lianlianpai.common.tools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * JSON 与实体类互转。键名即字段名（如 "Id"、"Coupon_Id"），有同名 setter（set + 首字母大写）时经由
 * setter 赋值，否则直接写字段；枚举按序号（或名称）转换。
 */
public class JSONHelper {

	public static <T> T parseObject(JSONObject json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			// The no-argument constructor may be private, but it must exist; otherwise the
			// IllegalArgumentException below is thrown.
			java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			T bean = ctor.newInstance();
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					// Fields that are static or final, have no key, or have a JSON null keep
					// whatever the constructor gave them.
					if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !json.has(field.getName())
							|| json.isNull(field.getName())) {
						continue;
					}
					Object value = convert(json.get(field.getName()), field.getType(), field.getGenericType());
					// The setter is looked up as a public method on the bean's class that takes
					// exactly the field's type. For "Coupon_Id" it is setCoupon_Id.
					Method setter = findSetter(clazz, field);
					if (setter != null) {
						setter.invoke(bean, value);
					} else {
						field.setAccessible(true);
						field.set(bean, value);
					}
				}
			}
			return bean;
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot map JSON onto " + clazz.getSimpleName() + ": " + e, e);
		}
	}

	private static Method findSetter(Class<?> clazz, Field field) {
		String name = field.getName();
		String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		try {
			Method m = clazz.getMethod(setterName, field.getType());
			return Modifier.isStatic(m.getModifiers()) ? null : m;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object convert(Object value, Class<?> type, Type genericType) throws Exception {
		if (type == String.class) {
			return value.toString();
		} else if (type == int.class || type == Integer.class) {
			// Numbers are truncated, and strings are parsed as doubles first, so "3.7" gives 3.
			return value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(value.toString());
		} else if (type == long.class || type == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : (long) Double.parseDouble(value.toString());
		} else if (type == double.class || type == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
		} else if (type == float.class || type == Float.class) {
			return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString());
		} else if (type == boolean.class || type == Boolean.class) {
			// "true" in any case gives true, and so does "1". A JSON number 1 is not a Boolean, so
			// it is turned into "1" and counts as true too.
			return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString()) || "1".equals(value.toString());
		} else if (type.isEnum()) {
			Object[] constants = type.getEnumConstants();
			if (value instanceof Number) {
				// A number picks the constant by position, so 1 gives the second constant.
				return constants[((Number) value).intValue()];
			}
			return Enum.valueOf((Class<Enum>) type, value.toString());
		} else if (type.isArray()) {
			JSONArray array = (JSONArray) value;
			Object result = Array.newInstance(type.getComponentType(), array.length());
			for (int i = 0; i < array.length(); i++) {
				Array.set(result, i, convert(array.get(i), type.getComponentType(), type.getComponentType()));
			}
			return result;
		} else if (Collection.class.isAssignableFrom(type)) {
			JSONArray array = (JSONArray) value;
			Type itemType = genericType instanceof ParameterizedType
					? ((ParameterizedType) genericType).getActualTypeArguments()[0] : Object.class;
			// For a List<Coupon> field the items are parsed as Coupon. A raw, wildcard or nested
			// generic argument leaves the items as raw JSON values.
			Class<?> itemClass = itemType instanceof Class ? (Class<?>) itemType : Object.class;
			// An ArrayList is always built, so the field's type must accept one, such as List or
			// Collection.
			List list = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				list.add(itemClass == Object.class ? array.get(i) : convert(array.get(i), itemClass, itemClass));
			}
			return list;
		} else if (value instanceof JSONObject && type != Object.class) {
			// A nested JSON object becomes an instance of the field's class; an Object field keeps
			// the raw JSONObject.
			return parseObject((JSONObject) value, type);
		}
		return value;
	}

	/** 实体、集合、数组、Map 转为 JSON 文本。 */
	public static String toJSON(Object obj) {
		try {
			// String.valueOf gives JSON text for objects and arrays. A top-level string, number or
			// boolean comes back as its plain text, e.g. "a" without quotes.
			return String.valueOf(toJSONValue(obj));
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot write JSON: " + e, e);
		}
	}

	private static Object toJSONValue(Object obj) throws Exception {
		if (obj == null) {
			// Null values keep their key, written as a JSON null.
			return JSONObject.NULL;
		} else if (obj instanceof String || obj instanceof Number || obj instanceof Boolean) {
			return obj;
		} else if (obj instanceof Enum) {
			return ((Enum<?>) obj).ordinal();
		} else if (obj instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) obj) {
				array.put(toJSONValue(item));
			}
			return array;
		} else if (obj.getClass().isArray()) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < Array.getLength(obj); i++) {
				array.put(toJSONValue(Array.get(obj, i)));
			}
			return array;
		} else if (obj instanceof Map) {
			JSONObject json = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
				json.put(String.valueOf(entry.getKey()), toJSONValue(entry.getValue()));
			}
			return json;
		}
		JSONObject json = new JSONObject();
		for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				// Synthetic fields, such as an inner class's reference to its outer instance, are
				// skipped. Final fields are written even though parseObject will not read them
				// back.
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
					continue;
				}
				field.setAccessible(true);
				// The walk goes subclass first, so a superclass field with the same name
				// overwrites the subclass value under that key.
				json.put(field.getName(), toJSONValue(field.get(obj)));
			}
		}
		return json;
	}
}
