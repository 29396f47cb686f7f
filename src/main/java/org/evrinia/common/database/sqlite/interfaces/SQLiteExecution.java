/*
 * Callback that receives an already open database and runs custom work on it.
 */
package org.evrinia.common.database.sqlite.interfaces;

import android.database.sqlite.SQLiteDatabase;

/**
 * 自定义数据库操作，由CommonDao.execute传入打开的数据库
 */
public interface SQLiteExecution {

	public void onExecute(SQLiteDatabase db);
}
