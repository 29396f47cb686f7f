/*
 * Unchecked exception that wraps the cause of a failed view injection into a field.
 */
package org.evrinia.common.exception;

/**
 * Component注入异常
 * 注入的view与字段类型不匹配等情况下抛出
 */
public class InjectionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InjectionException(Exception e) {
		super(e);
	}
}
