/*
 * Unchecked exception, with no message, for a value that matches no database type.
 */
package org.evrinia.common.database.sqlite.exception;

/**
 * 找不到与值匹配的数据库类型
 */
public class NoMatchTypeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NoMatchTypeException() {
		super();
	}
}
