/*
 * Stores, deletes and pages through cached RecommendData rows in tb_moviesItem, keyed by the
 * moviestype column. Each method opens its own database through DBHelper and closes it before
 * returning. The list add wraps all inserts in one transaction. list turns a page number into a
 * LIMIT offset and count. A caller typically calls deleteAll for a type, adds that type's fresh
 * items, then reads them back page by page with list.
 */
package com.talrolio.recommend.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talrolio.recommend.entity.RecommendData;

import java.util.ArrayList;
import java.util.List;

public class MoviesItemService {
	
	private DBHelper dbHelper;
	
	public MoviesItemService(Context context){
		dbHelper=new DBHelper(context);
	}
	
	public void add(RecommendData item){
		String sql="insert into tb_moviesItem (name,url,imgUrl,moviestype) values(?,?,?,?) ;";
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		// The item's app id is what gets stored as moviestype.
		db.execSQL(sql,new Object[]{item.getAppName(),item.getNextLevelUrl(),item.getAppImgUrl(),item.getAppId()});
		db.close();
	}
	
	public void deleteAll(int moviestype){
		String sql="delete from tb_moviesItem where moviestype = ?";
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		db.execSQL(sql,new Object[]{moviestype});
		db.close();
	}
	
	public void add(List<RecommendData> items){
			String sql="insert into tb_moviesItem (name,url,imgUrl,moviestype) values(?,?,?,?) ;";
			SQLiteDatabase db=dbHelper.getWritableDatabase();
			// All inserts commit together when endTransaction follows setTransactionSuccessful.
			// This is also faster than one implicit transaction per row.
			db.beginTransaction();
			for(RecommendData item : items){
				db.execSQL(sql,new Object[]{item.getAppName(),item.getNextLevelUrl(),item.getAppImgUrl(),item.getAppId()});			
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
	
	}
	
	
	/**
	 * divideNum is the total row count for the type, and pages hold 20 rows. Example: with
	 * divideNum 45, totalPage 3 and currentPage 3, offset is 40 and itemSize is 45 − 40 = 5. With
	 * totalPage 1, the single page covers all divideNum rows from offset 0.
	 */
	public ArrayList<RecommendData> list(int moviestype,int totalPage,int currentPage,int divideNum){
		ArrayList<RecommendData> items= new ArrayList<RecommendData>();
		int offset=0;
		int pageSize=20;
		int itemSize=divideNum;
		try {
			if(totalPage==1){
				pageSize=divideNum;
			}
			offset=pageSize*(currentPage-1);
			if(currentPage==totalPage){
				itemSize=divideNum-pageSize*(totalPage-1);
			}else{
				itemSize=pageSize;
			}
			
			String sql="select name,url,imgUrl,moviestype from tb_moviesItem where moviestype = ? limit ?,? ";
			SQLiteDatabase db=dbHelper.getReadableDatabase();
			// All three arguments are bound as strings, including the LIMIT offset and count.
			Cursor cursor=db.rawQuery(sql, new String[]{moviestype+"",offset+"",itemSize+""});
			Log.i("本地获取", "offset=="+offset+"===offset2=="+(offset+itemSize));
			while(cursor.moveToNext()){
				
				
				RecommendData item=new RecommendData();
				String name =cursor.getString(0);
				String url =cursor.getString(1);
				String imgUrl =cursor.getString(2);
				// The type comes from the parameter rather than the fourth column. The WHERE
				// clause makes the two equal.
				Integer movietype=moviestype;
				
				
				item.setAppName(name);
				item.setNextLevelUrl(url);
				item.setAppImgUrl(imgUrl);
				item.setAppId(movietype);
				
				items.add(item);
				
			}
			
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}
	
	

}
