/*
 * Unchecked exception that carries only a message and signals a failed database operation.
 */
package org.evrinia.common.database.sqlite.exception;

/**
 * 数据库操作异常
 */
public class CommonDatabaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CommonDatabaseException(String message) {
		super(message);
	}
}
