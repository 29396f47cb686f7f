/*
 * Maps plain Java objects to SQLite tables by reflection: each class is a table named by its
 * simple class name, and each declared field is a column with the same name. openDB must run
 * first, because it sets the shared SQLiteDatabase and SQLManager that every other method uses.
 * Writes (save, update, delete) read field values through getters, turn them into ContentValues
 * with addObjectToContentValues, and check the returned rowid or row count. Reads run a query,
 * create one no-arg instance per row, and fill it by calling setters with values from
 * getMethodInvokeParamsByFieldName. The two converters must agree: a Date is stored as epoch
 * milliseconds, a Boolean as an integer, and any other Serializable value as a Java-serialized
 * blob.
 */
package org.evrinia.common.database.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.evrinia.common.database.sqlite.annontation.Id;
import org.evrinia.common.database.sqlite.exception.CommonDatabaseException;
import org.evrinia.common.database.sqlite.exception.CreateForeignKeyException;
import org.evrinia.common.database.sqlite.exception.CreateTableErrorException;
import org.evrinia.common.database.sqlite.exception.NoIdException;
import org.evrinia.common.database.sqlite.exception.NoMatchTypeException;
import org.evrinia.common.database.sqlite.exception.OpenDataBaseErrorException;
import org.evrinia.common.database.sqlite.interfaces.SQLiteExecution;
import org.evrinia.common.database.sqlite.util.DBTypeConverter;
import org.evrinia.common.util.ReflectUtil;

/**
 * 对象操作类
 */
public class CommonDao {

	/**
	 * Used as the log tag for most messages, except where a method logs under the SQL text or the
	 * column name.
	 */
	private final static String tag = "Dao类";

	/**
	 * The open connection, set only by the four-argument openDB; every other method except close
	 * dereferences it without a null check.
	 */
	private SQLiteDatabase sdb = null;

	/**
	 * Builds the SQL and ContentValues for get, getByObjectByRowid, update and createTable; it is
	 * created only after the database opens successfully.
	 */
	private SQLManager sqlManager = null;

	/**
	 * 打开数据库
	 * 
	 * @param context
	 * @param databaseName
	 *            数据库名 默认放在files中
	 */
	public void openDB(Context context, String databaseName)
			throws OpenDataBaseErrorException {
		// Places the database file in the app's private files directory, in create mode.
		openDB(context.getFilesDir().getAbsolutePath(), databaseName, true);
	}

	/**
	 * 打开数据库(默认是创建模式)
	 * 
	 * @param databaseAbsolutePath
	 * @param databaseName
	 *            数据库文件名
	 */
	public void openDB(String databaseAbsolutePath, String databaseName)
			throws OpenDataBaseErrorException {
		openDB(databaseAbsolutePath, databaseName, true);
	}

	/**
	 * 打开数据库
	 * 
	 * @param databaseAbsolutePath
	 *            数据库文件绝对路径
	 * @param databaseName
	 *            数据库文件名称
	 * @param create_if_necessary
	 *            是否创建数据库
	 */
	public void openDB(String databaseAbsolutePath, String databaseName,
			boolean create_if_necessary) throws OpenDataBaseErrorException {
		// Both branches below overwrite this initial value.
		int flag = SQLiteDatabase.OPEN_READWRITE;
		if (create_if_necessary) {
			// OPEN_READWRITE alone fails if the file does not exist.
			flag = SQLiteDatabase.CREATE_IF_NECESSARY;
		} else {
			// OPEN_READWRITE is the zero flag, so CREATE_IF_NECESSARY on its own still opens the
			// database for writing.
			flag = SQLiteDatabase.OPEN_READWRITE;
		}
		openDB(databaseAbsolutePath, databaseName, null, flag);
	}

	/**
	 * 打开数据库
	 * 
	 * @param databaseAbsolutePath
	 *            数据库文件绝对路径
	 * @param databaseName
	 *            数据库文件名称
	 * @param factory
	 *            CursorFactory 指定特定的查询生成游标类
	 * @param flags
	 *            是否创建数据库
	 */
	public void openDB(String databaseAbsolutePath, String databaseName,
			SQLiteDatabase.CursorFactory factory, int flags)
			throws OpenDataBaseErrorException {
		try {
			// The path and the name are joined with a single "/", so databaseAbsolutePath should
			// not end with a separator.
			sdb = SQLiteDatabase.openDatabase(databaseAbsolutePath + "/"
					+ databaseName, factory, flags);
			sdb.execSQL("PRAGMA foreign_keys=ON;");
			sqlManager = new SQLManager();
		} catch (Exception e) {
			Log.e(tag, "打开数据库异常");
			e.printStackTrace();
			throw new OpenDataBaseErrorException(e);
		}
	}

	public void beginTransaction() {
		// Transactions do not nest here: a second begin while one is open does nothing, so the
		// first commit or rollback ends all the work.
		if (sdb.inTransaction()) {
			return;
		}
		sdb.beginTransaction();
	}

	public void commitTransaction() {
		if (sdb.inTransaction()) {
			// A transaction is kept only when it is marked successful before endTransaction;
			// rollback below skips this step.
			sdb.setTransactionSuccessful();
			sdb.endTransaction();
		}
	}

	public void rollback() {
		if (sdb.inTransaction()) {
			// Ending without setTransactionSuccessful discards every change made since
			// beginTransaction.
			sdb.endTransaction();
		}
	}

	/**
	 * 执行数据库语句
	 */
	public void execute(SQLiteExecution sqLiteExecution) {
		// Gives the callback the raw connection for work the mapper does not cover; it runs in any
		// transaction that is already open.
		sqLiteExecution.onExecute(sdb);
	}

	public Object save(Object object) {
		// Only fields declared on the class itself are mapped, not inherited ones.
		Field[] fields = object.getClass().getDeclaredFields();
		ContentValues contentValues = new ContentValues();

		for (Field f : fields) {
			if (f.isAnnotationPresent(Id.class)) {
				Id id = f.getAnnotation(Id.class);
				// Auto @Id columns are left out, so SQLite assigns the key; a non-auto id must
				// already be set on the object.
				if (id.isAuto()) {
					continue;
				}
			}
			Method getMethod = ReflectUtil.getGetMethod(object.getClass(), f);
			try {
				Object getValue = getMethod.invoke(object);
				addObjectToContentValues(f.getName(), getValue, contentValues);
			} catch (Exception e) {
				Log.e(tag, "执行对象" + object + "的get方法异常");
				e.printStackTrace();
				throw new CommonDatabaseException("执行对象" + object + "的get方法异常");
			}
		}

		// insert returns -1 when it fails, which the rowid check below turns into an exception.
		long rowid = sdb.insert(object.getClass().getSimpleName(), null,
				contentValues);
		Log.v(tag, "rowid = " + rowid);

		if (rowid <= 0) {
			throw new CommonDatabaseException("添加数据异常，返回的行号为" + rowid);
		}

		// The row is read back by rowid, so the returned object carries the generated id; the
		// caller's object is not updated.
		return getByObjectByRowid(object.getClass(), rowid);
	}

	public List queryForList(Class tableClass, String whereSQL) {
		return queryForList(tableClass, whereSQL, null, 0, 0);
	}

	public List queryForList(Class tableClass, String whereSQL, int start,
			int count) {
		return queryForList(tableClass, whereSQL, null, start, count);
	}

	public List queryForList(Class tableClass, String whereSQL,
			String[] selectionArgs) {
		return queryForList(tableClass, whereSQL, selectionArgs, 0, 0);
	}

	/**
	 * 查询对象列表
	 * 
	 * @param tableClass
	 * @param whereSQL
	 * @param selectionArgs
	 * @param start
	 * @param count
	 * @return
	 */
	public List queryForList(Class tableClass, String whereSQL,
			String[] selectionArgs, int start, int count) {
		// whereSQL is the complete statement given to rawQuery. With count 10 and start 20 it gets
		// " limit 20,10", which skips 20 rows and returns the next 10; a count of 0 means no
		// limit, and start is then ignored.
		if (count > 0) {
			whereSQL = whereSQL + " limit " + start + "," + count;
		}
		List list = new ArrayList<>();
		Log.v(tag, "SQL:" + whereSQL);
		// selectionArgs fill the "?" placeholders in order; a null array is allowed when there are
		// none.
		Cursor cursor = sdb.rawQuery(whereSQL, selectionArgs);
		try {
			while (cursor.moveToNext()) {
				Object object = null;
				try {
					// Each row needs a fresh instance, so the table class must have an accessible
					// no-argument constructor.
					object = tableClass.newInstance();
				} catch (Exception e) {
					Log.v(tag, "创建" + tableClass.getName() + "对象失败，可能是没有不带参数的构造方法");
					e.printStackTrace();
					throw new CommonDatabaseException("创建" + tableClass.getName()
							+ "对象失败，可能是没有不带参数的构造方法");
				}
				fetchCursorToObject(cursor, object);
				list.add(object);
			}
		} finally {
			// The cursor is closed even when creating or filling an object throws.
			cursor.close();
		}
		// An empty result gives an empty list, never null.
		return list;
	}

	public Object get(Class c, Object primaryKey) {
		Object object = null;
		String selectDataSQL = sqlManager.createSelectSQLByPrimaryKey(c);
		// 取一行数据
		Cursor cursor = sdb.rawQuery(selectDataSQL, new String[] { primaryKey
				+ "" });
		try {
			Log.v(selectDataSQL, "返回的 记录条数" + cursor.getCount());
			// Only the first row is read; if no row matches, null is returned.
			if (cursor.moveToNext()) {
				try {
					object = c.newInstance();
				} catch (Exception e) {
					Log.v(tag, "创建" + c.getName() + "对象失败，可能是没有不带参数的构造方法");
					e.printStackTrace();
					throw new CommonDatabaseException("创建" + c.getName()
							+ "对象失败，可能是没有不带参数的构造方法");
				}
				fetchCursorToObject(cursor, object);
			}
		} finally {
			cursor.close();
		}
		return object;
	}

	/**
	 * 根据对象的类型和rowid返回对象类型
	 * 
	 * @param c
	 * @param rowid
	 * @return
	 */
	public Object getByObjectByRowid(Class c, Long rowid) {
		Object object = null;
		// Works like get but looks the row up by SQLite rowid; save uses it to return the stored
		// row.
		String selectDataSQL = sqlManager.createSelectSQLByRowId(c);
		// 取一行数据
		Cursor cursor = sdb.rawQuery(selectDataSQL, new String[] { rowid + "" });
		try {
			Log.v(selectDataSQL, "返回的 记录条数" + cursor.getCount());
			if (cursor.moveToNext()) {
				try {
					object = c.newInstance();
				} catch (Exception e) {
					Log.v(tag, "创建" + c.getName() + "对象失败，可能是没有不带参数的构造方法");
					e.printStackTrace();
					throw new CommonDatabaseException("创建" + c.getName()
							+ "对象失败，可能是没有不带参数的构造方法");
				}

				// 遍历所有的字段
				for (String fieldName : cursor.getColumnNames()) {
					// 找到与该字段匹配的Set方法
					Method setMethod = ReflectUtil.getSetMethod(c, fieldName);
					try {
						Object invokeParams = getMethodInvokeParamsByFieldName(c
								.getDeclaredField(fieldName), setMethod, cursor);
						setMethod.invoke(object, invokeParams);
					} catch (SecurityException e) {
						Log.e(selectDataSQL, "无权限访问类" + c + "的成员变量"
								+ fieldName);
						e.printStackTrace();
						throw new CommonDatabaseException("无权限访问类" + c + "的成员变量"
								+ fieldName);
					} catch (NoSuchFieldException e) {
						Log.e(selectDataSQL, "找不到类" + c + "的成员变量" + fieldName);
						e.printStackTrace();
						throw new CommonDatabaseException("找不到类" + c + "的成员变量"
								+ fieldName);
					} catch (IllegalArgumentException e) {
						Log.e(selectDataSQL, "类" + c + "的set方法参数不正确");
						e.printStackTrace();
						throw new CommonDatabaseException("类" + c
								+ "的set方法参数不正确");
					} catch (IllegalAccessException e) {
						Log.e(selectDataSQL, "类" + c + "的" + setMethod.getName()
								+ "方法是私有的");
						e.printStackTrace();
						throw new CommonDatabaseException("类" + c + "的"
								+ setMethod.getName() + "方法是私有的");
					} catch (InvocationTargetException e) {
						Log.e(selectDataSQL, "类" + c + "的" + setMethod.getName()
								+ "方法调用错误");
						e.printStackTrace();
						throw new CommonDatabaseException("类" + c + "的"
								+ setMethod.getName() + "方法调用错误");
					}
				}
			}
		} finally {
			cursor.close();
		}
		return object;
	}

	/**
	 * 更新一个对象(必需添加主键)
	 * 
	 * @param object
	 */
	public void update(Object object) {
		// The SET columns leave out the id, and the WHERE clause binds the ids through toString().
		ContentValues contentValues = sqlManager
				.createObjectContentValuesWithoutId(object);
		StringBuffer stringBuffer = new StringBuffer();
		Field[] fields = object.getClass().getDeclaredFields();
		boolean isExistId = false;
		Object idValue = null;
		// Every @Id field adds an "and" condition and binds its own value.
		List<String> idValues = new ArrayList<String>();
		for (Field f : fields) {
			if (f.isAnnotationPresent(Id.class)) {
				// For ids userId=5 and groupId=7 this builds "userId = ? and groupId = ? " with
				// arguments ["5", "7"].
				if (isExistId) {
					stringBuffer.append(" and ");
				}
				isExistId = true;
				stringBuffer.append(f.getName());
				stringBuffer.append(" = ? ");
				Method getMethod = ReflectUtil
						.getGetMethod(object.getClass(), f);
				try {
					idValue = getMethod.invoke(object);
				} catch (Exception e) {
					Log.e(tag, "执行对象" + object + "的get方法异常");
					e.printStackTrace();
					throw new CommonDatabaseException("执行对象" + object
							+ "的get方法异常");
				}
				if (idValue == null) {
					// Stopping at the first null id leaves idValue null, so the check below throws
					// NoIdException.
					break;
				}
				idValues.add(idValue.toString());
			}
		}
		if (!isExistId || idValue == null) {
			Log.e(tag, "对象" + object + "没有主键或者主键没有值");
			throw new NoIdException();
		}
		int row = sdb.update(object.getClass().getSimpleName(), contentValues,
				stringBuffer.toString(), idValues.toArray(new String[0]));
		// Zero affected rows, for example when no row has these ids, is an error and is not
		// ignored.
		if (row <= 0) {
			throw new CommonDatabaseException("更新失败，受影响的行数为0");
		}
	}

	public void delete(Object object) {
		StringBuffer stringBuffer = new StringBuffer();
		Object idValue = null;
		boolean isExistId = false;
		Field[] fields = object.getClass().getDeclaredFields();
		// Only the first @Id field goes into the WHERE clause, because the loop breaks after
		// reading it.
		for (Field f : fields) {
			if (f.isAnnotationPresent(Id.class)) {
				isExistId = true;
				stringBuffer.append(f.getName());
				stringBuffer.append(" = ? ");
				Method getMethod = ReflectUtil
						.getGetMethod(object.getClass(), f);
				try {
					idValue = getMethod.invoke(object);
				} catch (Exception e) {
					Log.e(tag, "执行对象" + object + "的get方法异常");
					e.printStackTrace();
					throw new CommonDatabaseException("执行对象" + object
							+ "的get方法异常");
				}
				break;
			}
		}
		if (!isExistId || idValue == null) {
			Log.e(tag, "对象" + object + "没有主键或者主键没有值");
			throw new NoIdException();
		}
		Log.v(tag, "删除语句:" + stringBuffer.toString());
		// The id is bound after conversion by DBTypeConverter.
		int row = sdb.delete(object.getClass().getSimpleName(), stringBuffer
				.toString(), new String[] { DBTypeConverter
				.convertObjectToSqliteString(idValue) });
		if (row <= 0) {
			throw new CommonDatabaseException("删除失败，受影响的行数为0");
		}
	}

	/**
	 * 删除表
	 * 
	 * @param c
	 */
	public void dropTable(Class c) {
		// There is no "if exists", so dropping a missing table fails.
		String sql = "drop table " + c.getSimpleName();
		Log.v(tag, sql);
		// A failed drop is only printed and never reaches the caller.
		try {
			sdb.execSQL(sql);
		} catch (Exception e) {
			// 如果删除失败的话
			e.printStackTrace();
		}
	}

	/**
	 * 创建表
	 * 
	 * @param c
	 */
	public void createTable(Class c) throws CreateTableErrorException,
			CreateForeignKeyException {
		// The SQL is built before the try, so createCreateTableSQL's declared exceptions propagate
		// unwrapped, while a failing execSQL is wrapped below.
		String sqlString = sqlManager.createCreateTableSQL(c);
		try {
			sdb.execSQL(sqlString);
		} catch (Exception e) {
			throw new CreateTableErrorException(e);
		}
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		// The check allows close before any successful open; sdb keeps its reference afterwards.
		if (sdb != null) {
			sdb.close();
		}
	}

	/**
	 * 游标数据注入
	 * 
	 * @param cursor
	 * @param object
	 */
	private void fetchCursorToObject(Cursor cursor, Object object) {
		Class c = object.getClass();
		// 遍历所有的字段
		for (String fieldName : cursor.getColumnNames()) {
			// 找到与该字段匹配的Set方法
			Method setMethod = ReflectUtil.getSetMethod(c, fieldName);
			try {
				Object invokeParams = getMethodInvokeParamsByFieldName(c
						.getDeclaredField(fieldName), setMethod, cursor);
				setMethod.invoke(object, invokeParams);
			} catch (SecurityException e) {
				Log.e(tag, "无权限访问类" + c + "的成员变量" + fieldName);
				e.printStackTrace();
				throw new CommonDatabaseException("无权限访问类" + c + "的成员变量"
						+ fieldName);
			} catch (NoSuchFieldException e) {
				Log.e(tag, "找不到类" + c + "的成员变量" + fieldName);
				e.printStackTrace();
				throw new CommonDatabaseException("找不到类" + c + "的成员变量"
						+ fieldName);
			} catch (IllegalArgumentException e) {
				Log.e(tag, "类" + c + "的set方法参数不正确");
				e.printStackTrace();
				throw new CommonDatabaseException("类" + c + "的set方法参数不正确");
			} catch (IllegalAccessException e) {
				Log.e(tag, "类" + c + "的" + setMethod.getName() + "方法是私有的");
				e.printStackTrace();
				throw new CommonDatabaseException("类" + c + "的"
						+ setMethod.getName() + "方法是私有的");
			} catch (InvocationTargetException e) {
				Log.e(tag, "类" + c + "的" + setMethod.getName() + "方法调用错误");
				e.printStackTrace();
				throw new CommonDatabaseException("类" + c + "的"
						+ setMethod.getName() + "方法调用错误");
			}
		}
	}

	/**
	 * 把所有对象添加到ContentValues中<br>
	 * 记住：<b>请传入一个可用的对象</b>
	 * 
	 * @param name
	 * @param object
	 * @param contentValues
	 */
	public static void addObjectToContentValues(String name, Object object,
			ContentValues contentValues) {
		// A null value becomes SQL NULL, whatever the field's type.
		if (object == null) {
			contentValues.putNull(name);
		} else if (object instanceof Boolean) {
			// ContentValues stores a Boolean as 1 or 0; the reader maps any positive value back to
			// true.
			contentValues.put(name, (Boolean) object);
		} else if (object instanceof Byte) {
			contentValues.put(name, (Byte) object);
		} else if (object instanceof byte[]) {
			contentValues.put(name, (byte[]) object);
		} else if (object instanceof Double) {
			contentValues.put(name, (Double) object);
		} else if (object instanceof Float) {
			contentValues.put(name, (Float) object);
		} else if (object instanceof Integer) {
			contentValues.put(name, (Integer) object);
		} else if (object instanceof Long) {
			contentValues.put(name, (Long) object);
		} else if (object instanceof Short) {
			contentValues.put(name, (Short) object);
		} else if (object instanceof String) {
			contentValues.put(name, (String) object);
		} else if (object instanceof Date) {
			// A Date is stored as epoch milliseconds in an integer column, and the reader rebuilds
			// it with new Date(long).
			contentValues.put(name, ((Date) object).getTime());
		} else if (object instanceof Serializable) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = null;
			try {
				oos = new ObjectOutputStream(baos);
				oos.writeObject(object);
				// Flushing pushes the stream's buffered data into baos before toByteArray copies
				// it.
				oos.flush();
				contentValues.put(name, baos.toByteArray());
			} catch (IOException e) {
				Log.e(name, "写入序列化对象异常");
				e.printStackTrace();
				throw new CommonDatabaseException("写入序列化对象" + name + "异常");
			} finally {
				if (oos != null) {
					try {
						oos.close();
					} catch (IOException e) {
						Log.e(name, "关闭二进制流异常");
						e.printStackTrace();
					}
					oos = null;
					baos = null;
				}
			}
		} else {
			Log.e(tag, "写入ContentValues异常，找不到匹配的类型");
			// A value that is neither a listed type nor Serializable cannot be stored, so the
			// insert or update stops here.
			throw new NoMatchTypeException();
		}
		Log.v(tag, "SQL参数 :" + name + " -- " + object);
	}

	/**
	 * 根据游标和指定的字段获取相应的参数
	 * 
	 * @param f
	 * @param setMethod
	 * @param cursor
	 * @return
	 */
	public Object getMethodInvokeParamsByFieldName(Field f, Method setMethod,
			Cursor cursor) {
		// Class.toString gives a bare name such as "int" for primitives and "class
		// java.lang.Integer" for wrappers, so each check below matches a wrapper by equals and the
		// primitive by its name.
		Type type = f.getType();
		Log.v(tag, "获取参数" + f.getName() + " -- " + type.toString());
		// A NULL column gives null for every non-primitive field.
		if (!f.getType().isPrimitive() && cursor.isNull(cursor.getColumnIndex(f.getName()))) {
			return null;
		}
		if (type.equals(Boolean.class) || type.toString().equals("boolean")) {
			Integer value = cursor.getInt(cursor.getColumnIndex(f.getName()));
			// 1 gives true; 0 and negative values give false.
			if (value > 0) {
				return true;
			} else {
				return false;
			}
		} else if (type.equals(Byte.class) || type.toString().equals("byte")) {
			Integer value = cursor.getInt(cursor.getColumnIndex(f.getName()));
			// byteValue keeps only the low 8 bits, so a stored 300 reads back as 44.
			return value.byteValue();
		} else if (type.equals(byte[].class)) {
			return cursor.getBlob(cursor.getColumnIndex(f.getName()));
		} else if (type.equals(Double.class)
				|| type.toString().equals("double")) {
			return cursor.getDouble(cursor.getColumnIndex(f.getName()));
		} else if (type.equals(Float.class) || type.toString().equals("float")) {
			return cursor.getFloat(cursor.getColumnIndex(f.getName()));
		} else if (type.equals(Integer.class) || type.toString().equals("int")) {
			return cursor.getInt(cursor.getColumnIndex(f.getName()));
		} else if (type.equals(Long.class) || type.toString().equals("long")) {
			return cursor.getLong(cursor.getColumnIndex(f.getName()));
		} else if (type.equals(Short.class) || type.toString().equals("short")) {
			return cursor.getShort(cursor.getColumnIndex(f.getName()));
		} else if (type.equals(String.class)) {
			return cursor.getString(cursor.getColumnIndex(f.getName()));
		} else if (type.equals(Date.class)) {
			return new Date(cursor.getLong(cursor.getColumnIndex(f.getName())));
		} else {// 其它的暂定为二进制,序列化类(限制是实现Serializable)
			// Types not listed above are read as blobs written by the Serializable branch of
			// addObjectToContentValues.
			byte data[] = cursor.getBlob(cursor.getColumnIndex(f.getName()));
			// A zero-length blob cannot hold a serialized object, so it is reported as a type
			// mismatch.
			if (data == null || data.length <= 0) {
				Log.e(tag, "读取数据类型异常，找不到匹配的类型");
				throw new NoMatchTypeException();
			}
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			ObjectInputStream ois = null;
			Object object = null;
			try {
				ois = new ObjectInputStream(bais);
				// readObject needs the stored class to be loadable and compatible with its
				// serialized form, or it throws, and that is rethrown as CommonDatabaseException.
				object = ois.readObject();
			} catch (Exception e) {
				Log.e(tag, "读取序列化对象" + type + "异常");
				e.printStackTrace();
				throw new CommonDatabaseException("读取序列化对象" + type + "异常");
			} finally {
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						Log.e(tag, "关闭二进制流异常");
						e.printStackTrace();
					}
					ois = null;
					bais = null;
				}
			}
			return object;
		}
	}

}
