package org.evrinia.common.database.sqlite.annontation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 外键标志 
 * 目前这ORM 映射中包括外键这个标志
 */
@Target(ElementType.FIELD)  
@Retention(RetentionPolicy.RUNTIME)  
@Documented  
@Inherited 
public @interface ForeignKey {

	/**
	 * 目标类
	 */
	public Class targetClass();
	
	/**
	 * 目标列 ，为空时使用目标类的Id列
	 */
	public String targetColumn() default "";
}
