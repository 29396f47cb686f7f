/*
 * Marks a field with an optional string value that defaults to empty; runtime retention lets code
 * read it through reflection while the app runs.
 */
package org.evrinia.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标示这个属性是一个系统可以识别的组件
 */
@Target(ElementType.FIELD)  
@Retention(RetentionPolicy.RUNTIME)  
@Documented  
@Inherited  
public @interface Component {
	String value() default "";
	
}
