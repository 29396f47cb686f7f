/*
 * Finds accessors and annotated fields by reflection and returns null instead of throwing when
 * nothing matches. Accessor names are built by upper-casing the first letter of the field name.
 */
package org.evrinia.common.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具类
 * 找不到时返回null
 */
public class ReflectUtil {

	/**
	 * 获取字段的get方法（boolean 字段也可以是 isX）
	 */
	public static Method getGetMethod(Class c, Field f) {
		String name = upperFirst(f.getName());
		try {
			// getMethod finds public methods only, inherited ones included. For a field named
			// married it tries getMarried, then isMarried because the field is boolean.
			return c.getMethod("get" + name);
		} catch (NoSuchMethodException e) {
			if (f.getType() == boolean.class || f.getType() == Boolean.class) {
				try {
					return c.getMethod("is" + name);
				} catch (NoSuchMethodException e1) {
					return null;
				}
			}
			return null;
		}
	}

	/**
	 * 获取字段的set方法，参数类型为字段的类型
	 */
	public static Method getSetMethod(Class c, String fieldName) {
		try {
			// getDeclaredField sees only fields declared on c itself, so a field inherited from a
			// superclass gives null.
			Field f = c.getDeclaredField(fieldName);
			// The setter's parameter must have exactly the field's type; no boxing is applied.
			return c.getMethod("set" + upperFirst(fieldName), f.getType());
		} catch (NoSuchFieldException | NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * 获取第一个带有该注解的声明字段
	 */
	public static Field getAnnotationField(Class c, Class<? extends Annotation> annotation) {
		for (Field f : c.getDeclaredFields()) {
			if (f.isAnnotationPresent(annotation)) {
				return f;
			}
		}
		return null;
	}

	private static String upperFirst(String name) {
		return name.substring(0, 1).toUpperCase() + name.substring(1);
	}
}
