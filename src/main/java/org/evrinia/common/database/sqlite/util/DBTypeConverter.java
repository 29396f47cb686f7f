/*
 * Maps Java simple type names to SQLite column types, and turns values into the strings that match
 * their stored form in a where clause. Dates are kept as epoch milliseconds and booleans as
 * integers, so both become digit strings.
 */
package org.evrinia.common.database.sqlite.util;

import java.util.Date;

/**
 * Java类型与SQLite类型的转换
 */
public class DBTypeConverter {

	/**
	 * Java类型（getSimpleName）对应的SQLite列类型
	 * int and long must give exactly "integer", so an @Id column becomes SQLite's rowid alias.
	 */
	public static String convertJavaTypeToSqliteType(String javaType) {
		switch (javaType) {
			case "boolean":
			case "Boolean":
			case "byte":
			case "Byte":
			case "short":
			case "Short":
			case "int":
			case "Integer":
			case "long":
			case "Long":
			case "Date": // 以毫秒保存
				return "integer";
			case "float":
			case "Float":
			case "double":
			case "Double":
				return "real";
			case "String":
				return "text";
			default: // byte[] 以及序列化对象
				return "blob";
		}
	}

	/**
	 * 在where语句中与保存的值相匹配的字符串
	 */
	public static String convertObjectToSqliteString(Object value) {
		// Example: new Date(1000L) gives "1000" and Boolean true gives "1", the same values the
		// integer columns hold.
		if (value instanceof Date) {
			return String.valueOf(((Date) value).getTime());
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		// Every other value goes through toString, so a null value throws NullPointerException.
		return value.toString();
	}
}
