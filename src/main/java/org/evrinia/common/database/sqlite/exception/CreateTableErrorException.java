/*
 * Checked exception that wraps the exception which made table creation fail.
 */
package org.evrinia.common.database.sqlite.exception;

/**
 * 创建表失败
 */
public class CreateTableErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public CreateTableErrorException(Exception e) {
		super(e);
	}
}
