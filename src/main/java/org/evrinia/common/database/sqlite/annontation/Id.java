package org.evrinia.common.database.sqlite.annontation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * org.evrinia.common.database.sqlite.annontation.Id是用于标识实体中对应的表中的id字段
 * 用于对映实体和表
 */
@Target(ElementType.FIELD)  
@Retention(RetentionPolicy.RUNTIME)  
@Documented  
@Inherited 
public @interface Id {
	
	/**
	 * @return 
	 * 	如果是true 时候为自增 长Id 
	 *  如果是false 为普通的id
	 */
	public boolean isAuto();
}
