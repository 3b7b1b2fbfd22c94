/*
 * Creates and opens the local SQLite database whose single table caches recommendation items,
 * tagged by a numeric type, for MoviesItemService.
 */
package com.talrolio.recommend.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{
	
	private static final String DB_NAME="mobo_online_movie";
	
	public DBHelper(Context context) {
		// 参数说明  1.上下文 2.数据库名称 3.游标工厂 4.版本号
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The moviestype column is the key that MoviesItemService filters and deletes by.
		String sql="create table tb_moviesItem( _id integer primary key autoincrement ,  name text , url text , imgUrl text , moviestype integer);";
		db.execSQL(sql);
	}

	/**
	 * Because the version passed to super stays 1, this is not invoked for databases this helper
	 * created.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				
	}

}
