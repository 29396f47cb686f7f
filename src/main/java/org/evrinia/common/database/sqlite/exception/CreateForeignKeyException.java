/*
 * Checked exception with no message or cause of its own.
 */
package org.evrinia.common.database.sqlite.exception;

/**
 * 创建外键失败
 */
public class CreateForeignKeyException extends Exception {

	private static final long serialVersionUID = 1L;
}
