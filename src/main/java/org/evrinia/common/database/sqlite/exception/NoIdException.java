/*
 * Unchecked exception for an entity that has no primary key or no key value, with or without a
 * message.
 */
package org.evrinia.common.database.sqlite.exception;

/**
 * 实体类没有主键，或者主键没有值
 */
public class NoIdException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NoIdException() {
		super();
	}

	public NoIdException(String message) {
		super(message);
	}
}
