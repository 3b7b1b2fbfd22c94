/*
 * Creates the SQLite database behind the movie cache, with table tb_moviesItem for per-type movie
 * entries and table tb_category for category rows. The schema version is 3, and onUpgrade does
 * nothing, so an already existing database keeps its tables as they are.
 */
package com.talrolio.android.nil.online.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private final static String DB_NAME = "mobo_online_movie.db";
	
	public DBHelper(Context context) {
		super(context,DB_NAME,null,3);
	}
	
	public void onCreate(SQLiteDatabase db) {
		
		String sql = "CREATE TABLE IF NOT EXISTS tb_moviesItem( _id integer primary key autoincrement , " +
				" name text , url text , imgUrl text , moviestype integer);";
		db.execSQL(sql);
		// onCreate runs only when the database file is first created, so this table has no IF NOT
		// EXISTS guard.
		db.execSQL("CREATE TABLE tb_category (id integer primary key autoincrement"
				+ ", name varchar(60),web_domain varchar(60), url varchar(60), "
				+ "page integer, children integer, type varchar(60), height double)");
	}
	public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {
	
	}

}
