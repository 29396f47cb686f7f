/*
 * Column options read by SQLManager.createCreateTableSQL: canbeNull false adds "not null" and
 * isUnique true adds "unique". Non-empty defaultValues text is copied verbatim after "default", so
 * it must already be valid SQL.
 */
package org.evrinia.common.database.sqlite.annontation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列约束
 * 可以标注是否这个列可以为非 null
 * 是否是一个唯一列
 * 以及一个字符序列，通过这个来设置sql默认值
 *
 */
@Target(ElementType.FIELD)  
@Retention(RetentionPolicy.RUNTIME)  
@Documented  
@Inherited 
public @interface Constraint {
	
	public boolean canbeNull() default true;
	public boolean isUnique() default false;
	public String defaultValues() default "";
}
