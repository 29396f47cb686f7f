/*
 * Turns entity objects and classes into SQLite statements, argument lists and ContentValues by
 * reflecting over each class's own declared fields. The table takes the class's simple name, and
 * each field name becomes a column. Fields marked Id form the primary key and the where clause of
 * updates and key lookups; those with isAuto true are left out of inserts and ContentValues.
 * Values are read through the getter ReflectUtil finds for each field, so the params list follows
 * the same field order as the placeholders.
 */
package org.evrinia.common.database.sqlite.dao;

import android.content.ContentValues;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.evrinia.common.database.sqlite.annontation.Constraint;
import org.evrinia.common.database.sqlite.annontation.ForeignKey;
import org.evrinia.common.database.sqlite.annontation.Id;
import org.evrinia.common.database.sqlite.exception.CommonDatabaseException;
import org.evrinia.common.database.sqlite.exception.NoIdException;
import org.evrinia.common.database.sqlite.exception.NoMatchTypeException;
import org.evrinia.common.database.sqlite.util.DBTypeConverter;
import org.evrinia.common.util.ReflectUtil;
import org.evrinia.common.util.StringUtil;

/**
 * SQL管理器
 * 用于产生sql 语句脚本以及参数
 *
 */
public class SQLManager {

	public final static String tag = "SQLManager";
	
	
	/**
	 * 没有自增ID的Object
	 * 
	 * ContentValues
	 * 
	 * @param object
	 * @return
	 */
	public ContentValues createObjectContentValuesWithoutId(Object object) {
		
		// getDeclaredFields gives only fields declared on this class, not inherited ones. An Id
		// field with isAuto false is still written; only auto ids are skipped.
		Field[] fields = object.getClass().getDeclaredFields();
		// 创建ContentValues
		ContentValues contentValues = new ContentValues();
		// 循环fields
		for (Field f : fields) {
			// 跳过自增id
			if (!f.isAnnotationPresent(Id.class) || !f.getAnnotation(Id.class).isAuto()) {
				// 获取get 方法
				Method getMethod = ReflectUtil.getGetMethod(object.getClass(), f);
				try {
					// object 传递给contentvalues
					addObjectToContentValues(f.getName(), getMethod.invoke(object), contentValues);
				} catch (Exception e) {
					Log.e(tag, "执行对象" + object + "的get方法异常");
					e.printStackTrace();
					// Any failure finding or invoking the getter is rethrown unchecked as
					// CommonDatabaseException, so a partly filled ContentValues is never returned.
					throw new CommonDatabaseException("执行对象" + object + "的get方法异常");
				}
			}
		}
		return contentValues;
	}
	
	/**
	 * update 用的ContentValues
	 * 
	 * Every declared field but the Id ones, since the ids go into the where clause.
	 * 
	 * @param object
	 * @return
	 */
	public ContentValues createUpdateContentValues(Object object) {
		ContentValues contentValues = createObjectContentValuesWithoutId(object);
		// 去掉非自增的id
		for (Field f : object.getClass().getDeclaredFields()) {
			// Auto ids were never added, and removing an absent key does nothing, so this in
			// effect drops the non-auto ids that the previous call kept.
			if (f.isAnnotationPresent(Id.class)) {
				contentValues.remove(f.getName());
			}
		}
		return contentValues;
	}
	
	/**
	 * 创建select sql by rowId
	 */
	public String createSelectSQLByRowId(Class c) throws NoIdException {
		// 获取声明字段
		Field[] fields = c.getDeclaredFields();
		// 创建字段字符串Buffer
		StringBuffer sql = new StringBuffer("select ");
		// 创建where语句后段
		StringBuffer where = new StringBuffer(" from ");
		where.append(c.getSimpleName());
		where.append(" where rowid = ?");

		for (Field f : fields) {
			sql.append(f.getName());
			sql.append(',');
		}
		// Drops the comma after the last column. For example, fields id and title give "select
		// id,title from Note where rowid = ?".
		sql.deleteCharAt(sql.length() - 1);
		sql.append(where);
		Log.v(tag, "" + sql);
		return sql.toString();
	}

	/**
	 * 通过主键创建SQL
	 * @param c
	 * @return
	 * @throws NoIdException
	 */
	public String createSelectSQLByPrimaryKey(Class c) throws NoIdException {
		
		// 是否有主键
		boolean hasID = false;
		Field[] fields = c.getDeclaredFields();
		// 创建select
		StringBuffer sql = new StringBuffer("select ");
		// 创建where
		StringBuffer where = new StringBuffer(" from ");
		where.append(c.getSimpleName());
		where.append(" where ");
		
		// Every field is selected, and Id fields also feed the where text. For example, with Id
		// field id and field title this yields "select id,title from Note where id = ? ".
		for (Field f : fields) {
			if (f.isAnnotationPresent(Id.class)) {
				hasID = true;
				// 字段
				sql.append(f.getName());
				sql.append(',');
				// where
				where.append(f.getName());
				where.append(" = ? ");
			} else {
				// 字段
				sql.append(f.getName());
				sql.append(',');
			}
		}
		// 删除最后一个","
		sql.deleteCharAt(sql.length() - 1);
		sql.append(where);
		Log.v(tag, "" + sql);
		// The key check runs only after the statement is built and logged, so a class without Id
		// still logs its partial SQL before NoIdException.
		if (!hasID) {
			Log.e(tag, "实体类" + c.getName() + "中没有主键");
			throw new NoIdException("实体类" + c.getName() + "中没有主键");
		}
		return sql.toString();
	}
	
	/**
	 * 创建update SQL
	 * params 为sql 参数
	 * @param object
	 * @param params
	 * @return
	 * @throws NoIdException
	 */
	public String createUpdateSQL(Object object, List<Object> params) throws NoIdException {
		boolean hasID = false;
		// Starting with 1=1 lets every id condition be appended the same way, with a leading " and
		// ".
		StringBuffer where = new StringBuffer(" where 1=1 ");
		List<Object> idObjects = new ArrayList<Object>();
		Field[] fields = object.getClass().getDeclaredFields();
		StringBuffer sql = new StringBuffer("update ");
		// table name
		sql.append(object.getClass().getSimpleName());
		sql.append(" set ");
		
		for (Field f : fields) {
			// 生成set 语句
			if (f.isAnnotationPresent(Id.class)) {
				// 存在id
				hasID = true;
				// 生成where
				where.append(" and ");
				where.append(f.getName());
				where.append(" = ?");
				Method getMethod = ReflectUtil.getGetMethod(object.getClass(), f);
				try {
					// The id values are held back and added to params last, so they match the where
					// placeholders at the end of the statement.
					idObjects.add(getMethod.invoke(object));
				} catch (Exception e) {
					Log.e(tag, "执行对象" + object + "的get方法异常");
					e.printStackTrace();
					throw new CommonDatabaseException("执行对象" + object + "的get方法异常");
				}
			} else {
				// 生成sql
				sql.append(f.getName());
				sql.append(" = ?,");
				Method getMethod = ReflectUtil.getGetMethod(object.getClass(), f);
				try {
					params.add(getMethod.invoke(object));
				} catch (Exception e) {
					Log.e(tag, "执行对象" + object + "的get方法异常");
					e.printStackTrace();
					throw new CommonDatabaseException("执行对象" + object + "的get方法异常");
				}
			}

		}
		// Removes the comma after the last set column. For example, taking fields id (Id, 5),
		// title "a" and body "b" in that order gives "update Note set title = ?,body = ? where 1=1
		// and id = ?" with params [a, b, 5].
		sql.deleteCharAt(sql.length() - 1);
		sql.append(where);
		params.addAll(idObjects);
		Log.v(tag, "" + sql);
		String p = "";
		for (Object o : params) {
			p += o + " ";
		}
		Log.v(tag, "SQL参数:" + p);
		
		// By this point params has already been filled, so a caller that catches NoIdException
		// gets a modified list back.
		if (!hasID) {
			Log.e(tag, "实体类" + object.getClass().getName() + "中没有主键");
			throw new NoIdException("实体类" + object.getClass().getName() + "中没有主键");
		}
		return sql.toString();
	}
	
	public List<String> createCreateTableSQLS(List<Class> classes) throws NoIdException {
		List<String> sqls = new ArrayList<String>();
		// Statements keep the order of the input list; the first class without Id throws, and no
		// list is returned.
		for (Class c : classes) {
			sqls.add(createCreateTableSQL(c));
		}
		return sqls;
	}
	
	/**
	 * 创建table SQl
	 * Ddl 
	 * @param c
	 * @return
	 * @throws NoIdException
	 */
	public String createCreateTableSQL(Class c) throws NoIdException {
		// boolean 是否存在id列
		boolean hasId = false;
		// 外键创建语句
		StringBuffer foreignSQL = new StringBuffer();
		// 联合外键创建语句 
		StringBuffer fkSQL = new StringBuffer();
		// 普通sql create 语句
		StringBuffer sql = new StringBuffer("create table if not exists  ");
		sql.append(c.getSimpleName());
		sql.append("(");

		Field[] fields = c.getDeclaredFields();
		// 循环
		for (Field f : fields) {
			sql.append(f.getName());
			sql.append(" ");
			// The Id field's type comes from DBTypeConverter like any other column, and then it is
			// marked not null primary key.
			if (f.isAnnotationPresent(Id.class)) {
				// 存在Id 标注
				// 修改 boolean
				hasId = true;
				sql.append(DBTypeConverter.convertJavaTypeToSqliteType(f.getType().getSimpleName()));
				sql.append(" not null Primary Key ");
			} else {
				sql.append(DBTypeConverter.convertJavaTypeToSqliteType(f.getType().getSimpleName()));
			}
			
			// Constraint clauses follow the type in a fixed order: not null, then unique, then
			// default.
			if (f.isAnnotationPresent(Constraint.class)) {
				Constraint constraint = f.getAnnotation(Constraint.class);
				if(!constraint.canbeNull()){
					sql.append(" not null ");
				}
				if(constraint.isUnique()){
					sql.append(" unique ");
				}
				if(StringUtil.isNotEmpty(constraint.defaultValues())){
					sql.append(" default ");
					sql.append(constraint.defaultValues());
					sql.append(" ");
				}
			}
			
			// Foreign key clauses are collected separately and appended after all column
			// definitions, since SQLite needs table constraints to come after the columns.
			if(f.isAnnotationPresent(ForeignKey.class)){
				ForeignKey foreignKey = f.getAnnotation(ForeignKey.class);
				foreignSQL.append("FOREIGN KEY(");
				foreignSQL.append(f.getName());
				foreignSQL.append(") REFERENCES ");
				foreignSQL.append(foreignKey.targetClass().getSimpleName());
				foreignSQL.append('(');
				if(StringUtil.isNotEmpty(foreignKey.targetColumn())){
					foreignSQL.append(foreignKey.targetColumn());
				}else{
					// With no targetColumn, the reference points at the field carrying Id in the
					// target class, found through ReflectUtil.
					Field idField = ReflectUtil.getAnnotationField(foreignKey.targetClass(), Id.class);
					foreignSQL.append(idField.getName());
				}
				foreignSQL.append("),");
			}
			
			sql.append(",");
		}
		if(foreignSQL.length() > 0){
			sql.append(foreignSQL);
		}
		// Only one trailing comma is removed. Without foreign keys it is the last column's;
		// otherwise it is the one after the final "REFERENCES Target(col)," clause.
		sql.deleteCharAt(sql.length() - 1);
		
		if(StringUtil.isNotEmpty(fkSQL.toString())){
			sql.append(fkSQL.toString());	
		}
		sql.append(")");
		Log.v(tag, sql.toString());
		// As with the other builders, the missing-key check follows building and logging.
		if (!hasId) {
			Log.e(tag, "实体类" + c.getName() + "中没有主键");
			throw new NoIdException("实体类" + c.getName() + "中没有主键");
		}
		return sql.toString();
	}
	
	/**
	 * 创建Insert SQL
	 * params 为sql 语句 的参数
	 * @param object
	 * @return
	 */
	public String createInsertSQL(Object object, List<Object> params) {
		Field[] fields = object.getClass().getDeclaredFields();
		StringBuffer sql = new StringBuffer("insert into ");
		// table name
		sql.append(object.getClass().getSimpleName());
		sql.append("(");
		for (Field f : fields) {
			if (f.isAnnotationPresent(Id.class)) {
				Id id = f.getAnnotation(Id.class);
				// Auto-increment ids are left out of both the column list and params, so SQLite
				// assigns them.
				if(id.isAuto()){
					continue;
				}
			}  
			sql.append(f.getName());
			sql.append(",");
			Method getMethod = ReflectUtil.getGetMethod(object.getClass(), f);
			try {
				params.add(getMethod.invoke(object));
			} catch (Exception e) {
				Log.e(tag, "执行对象" + object + "的get方法异常");
				e.printStackTrace();
				throw new CommonDatabaseException("执行对象" + object + "的get方法异常");
			}

		}
		// last
		sql.deleteCharAt(sql.length() - 1);
		sql.append(") values (");
		// There is one placeholder per entry in params, so the list must be empty when passed in.
		// For example, an auto id plus title "a" and body "b" give "insert into Note(title,body)
		// values (?,?)" with params [a, b].
		for (int i = 0; i < params.size(); i++) {
			sql.append('?');
			sql.append(",");
		}
		sql.deleteCharAt(sql.length() - 1);
		sql.append(")");
		Log.v(tag, sql.toString());
		String p = "";
		for (Object o : params) {
			p += o + " ";
		}
		Log.v(tag, "SQL参数:" + p);
		return sql.toString();
	}
	
	/**
	 * A null value is put as SQL NULL.
	 */
	public static void addObjectToContentValues(String key, Object object, ContentValues contentValues) {
		// The order of the instanceof checks matters: boxed types, byte[] and String are matched
		// before the catch-all Serializable branch, although they are Serializable too.
		if (object == null) {
			contentValues.putNull(key);
		} else if (object instanceof Boolean) {
			contentValues.put(key, ((Boolean) object));
		} else if (object instanceof Byte) {
			contentValues.put(key, ((Byte) object));
		} else if (object instanceof byte[]) {
			contentValues.put(key, ((byte[]) object));
		} else if (object instanceof Double) {
			contentValues.put(key, ((Double) object));
		} else if (object instanceof Float) {
			contentValues.put(key, ((Float) object));
		} else if (object instanceof Integer) {
			contentValues.put(key, ((Integer) object));
		} else if (object instanceof Long) {
			contentValues.put(key, ((Long) object));
		} else if (object instanceof Short) {
			contentValues.put(key, (Short) object);
		} else if (object instanceof String) {
			contentValues.put(key, ((String) object));
		} else if (object instanceof Date) {
			// Date is Serializable as well, so it must be tested before that branch; it is stored
			// as a long of milliseconds since the epoch.
			contentValues.put(key, ((Date) object).getTime());
		} else if (object instanceof Serializable) {
			//当作Serializable 处理
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = null;
			try {
				// Any other Serializable value is stored as a blob of Java serialization bytes. A
				// non-serializable object in its graph makes writeObject throw an IOException,
				// which is reported as CommonDatabaseException.
				oos = new ObjectOutputStream(baos);
				oos.writeObject(object);
				oos.flush();
				contentValues.put(key, baos.toByteArray());
			} catch (IOException e) {
				Log.e(key, "写入序列化对象异常");
				e.printStackTrace();
				throw new CommonDatabaseException("写入序列化对象" + key + "异常");
			} finally {
				if (oos != null) {
					// A close failure is only logged, since by then the bytes are already in
					// contentValues or the write has already failed.
					try {
						oos.close();
					} catch (IOException e) {
						Log.e(key, "关闭二进制流异常");
						e.printStackTrace();
					}
				}
				oos = null;
				baos = null;
			}
		} else {
			// Types that are neither listed above nor Serializable cannot be stored and raise
			// NoMatchTypeException.
			Log.e(tag, "写入ContentValues异常，找不到匹配的类型");
			throw new NoMatchTypeException();
		}
		Log.v(tag, "SQL参数 :" + key + " -- " + object);
	}
}
