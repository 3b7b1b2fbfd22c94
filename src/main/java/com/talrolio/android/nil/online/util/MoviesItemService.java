/*
 * Stores and reads RecommendData rows in the database opened by DBHelper. A dataType of 0 selects
 * table tb_category, and any other value selects tb_moviesItem, filtered by moviestype. deleteAll
 * clears the chosen rows, the list-taking add inserts a batch, and list reads rows back, paging
 * movie rows with limit and offset.
 */
package com.talrolio.android.nil.online.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talrolio.android.nil.online.entity.RecommendData;

import java.util.ArrayList;
import java.util.List;

public class MoviesItemService {

	private DBHelper dbHelper;
	
	public MoviesItemService(Context context) {
		this.dbHelper = new DBHelper(context);
	}
	/**
	 * Inserts one movie row, storing the item's appId as moviestype.
	 */
	public void add(RecommendData moviesItem){
		String sql = "insert into tb_moviesItem (name,url,imgUrl,moviestype) values(?,?,?,?) ;";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(sql, new Object[]{moviesItem.getAppName(),moviesItem.getNextLevelUrl(),moviesItem.getAppImgUrl(),moviesItem.getAppId()});
		db.close();
		
	}
	
	/**
	 * With dataType 0, the whole of tb_category is emptied and moviestype is ignored. Otherwise
	 * only movie rows of that type are deleted. Errors are printed, not thrown.
	 */
	public void deleteAll(int moviestype,int dataType)
	{
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			
			synchronized(db)
			{
				if(dataType == 0 )
				{
					String sql = "delete from tb_category";
					db.execSQL(sql, new Object[]{});
					
				}else
				{
					String sql = "delete from tb_moviesItem where moviestype = ?";
					db.execSQL(sql, new Object[]{moviestype});
					
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
	/**
	 * Inserts the whole list inside one transaction, which is marked successful only after every
	 * row is written. For dataType 0, the category's paging, type, scale and domain are stored.
	 */
	public void add(List<RecommendData> moviesItems,int dataType) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			
			synchronized(db)
			{
				for (RecommendData moviesItem : moviesItems) {
					
					if(dataType ==0)
					{
						String sql = "insert into tb_category (name,url,page,children,type,height,web_domain) values(?,?,?,?,?,?,?) ;";
						db.execSQL(sql, new Object[] { moviesItem.getAppName(),
								moviesItem.getNextLevelUrl(),
								moviesItem.getTotalPage(),
								moviesItem.getChildrenCount(),
								moviesItem.getType(),
								moviesItem.heightWidthScale,
								moviesItem.web_domain });
						
					}else
					{
						String sql = "insert into tb_moviesItem (name,url,imgUrl,moviestype) values(?,?,?,?) ;"; 
						db.execSQL(sql, new Object[] { moviesItem.getAppName(),
								moviesItem.getNextLevelUrl(),
								moviesItem.getAppImgUrl(),
								moviesItem.getAppId() });
					}
					
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

	}

	/**
	 * Page size is totalCount when there is one page and 20 otherwise, and the last page shrinks
	 * to the remainder. For example, totalCount 45, totalPage 3 and currentPage 3 give offset 40
	 * and pageCount 45 - 2*20 = 5.
	 */
	public ArrayList<RecommendData> list(int moviestype,int totalPage, int currentPage,int totalCount,int dataType) {
		ArrayList<RecommendData> recommendItems = new ArrayList<RecommendData>();
		
		int pageCount;
		if(totalPage == 1)
		{
			pageCount = totalCount;
		}else
		{
			pageCount = 20;
		}
		int offset = pageCount * (currentPage - 1);
		if(currentPage == totalPage)
		{
			pageCount = totalCount - (totalPage-1) * pageCount;
		}
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if(dataType == 0)
			{
				// Category rows are returned all at once, and the paging values are ignored for
				// dataType 0.
				String sql = "select name, url, page, children, type, height,web_domain from tb_category";
				Cursor c = db.rawQuery(sql, null);
				while (c.moveToNext()) {
					RecommendData moviesItem = new RecommendData();
					moviesItem.setAppName(c.getString(0));
					moviesItem.setNextLevelUrl(c.getString(1));
					moviesItem.setTotalPage(c.getInt(2));
					moviesItem.setChildrenCount( c.getInt(3));
					moviesItem.setType(c.getString(4));
					moviesItem.heightWidthScale = c.getDouble(5);
					moviesItem.web_domain = c.getString(6);
					recommendItems.add(moviesItem);
				}
				c.close();
				
			}else
			{
				// SQLite's "limit ?,?" form takes the offset first, then the row count.
				String sql = "select name,url,imgUrl,moviestype from tb_moviesItem where moviestype = ? limit ?,? ";
				Cursor c = db.rawQuery(sql,
						new String[] {moviestype+"", offset + "", pageCount + "" });
				while (c.moveToNext()) {
					RecommendData moviesItem = new RecommendData();
					String name = c.getString(0);
					String url = c.getString(1);
					String imgUrl = c.getString(2);
					// Taken from the argument, which matches the stored value because the where
					// clause filters on it.
					Integer movietype = moviestype;
					moviesItem.setAppName(name);
					moviesItem.setNextLevelUrl(url);
					moviesItem.setAppImgUrl(imgUrl);
					moviesItem.setAppId(movietype);
					recommendItems.add(moviesItem);
				}
				c.close();
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recommendItems;
	}
}
