/*
 * Checked exception that wraps the exception which stopped a database from opening.
 */
package org.evrinia.common.database.sqlite.exception;

/**
 * 打开数据库失败
 */
public class OpenDataBaseErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public OpenDataBaseErrorException(Exception e) {
		super(e);
	}
}
