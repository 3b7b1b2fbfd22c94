/*
 * Turns JSON response strings into lists of RecommendData. getMovie reads the objects under
 * appList.data and tags each with the given type. getCategory reads the top-level appList array,
 * numbers the entries by position and places the last one specially. Both methods return an empty
 * list for null or empty input. If any parse step throws, both return whatever was collected
 * before the failure instead of propagating it.
 */
package com.talrolio.recommend.util;

import android.util.Log;

import com.talrolio.recommend.entity.RecommendData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetJsonData {

	/**
	 * Expects {"appList":{"data":[{appName,nextLevelUrl,appImgUrl},...]}}. If an entry lacks one
	 * of these keys, parsing stops there, and the earlier entries are still returned.
	 */
	public static ArrayList<RecommendData> getMovie(String result, int moviesType) {
		ArrayList<RecommendData> movieList = new ArrayList<RecommendData>(); // 返回的数据
		Log.i("getJsonData", "getMovie start ");
		HttpPost httpPost = new HttpPost();
		StringBuilder sb = new StringBuilder();
		try {
			String retStr = result;
			Log.i("getMovie", "返回结果retStr=====" + retStr);
			if (retStr != null && !retStr.equals("")) {
				JSONObject jsonObject = new JSONObject(retStr);
				jsonObject = jsonObject.getJSONObject("appList");
				JSONArray movieListArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < movieListArray.length(); i++) {
					JSONObject ChannelObject = movieListArray.getJSONObject(i);

					RecommendData movie = new RecommendData();
					movie.setAppName(ChannelObject.getString("appName"));
					movie.setNextLevelUrl(ChannelObject
							.getString("nextLevelUrl"));
					movie.setAppImgUrl(ChannelObject.getString("appImgUrl"));
					// The app id field here carries the caller's type, which MoviesItemService
					// stores in the moviestype column.
					movie.setAppId(moviesType);
					movieList.add(movie);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return movieList;

	}

	public static ArrayList<RecommendData> getCategory(String result) {
		ArrayList<RecommendData> categoryList = new ArrayList<RecommendData>(); // 返回的数据
		Log.i("getJsonData", "getCategory start ");

		try {
			String retStr = result;
			Log.i("getCategory", "返回结果retStr=====" + retStr);
			if (retStr != null && !retStr.equals("")) {
				JSONObject jsonObject = new JSONObject(retStr);
				JSONArray CategorylistArray = jsonObject
						.getJSONArray("appList");

				for (int i = 0; i < CategorylistArray.length(); i++) {
					JSONObject CategoryObject = CategorylistArray
							.getJSONObject(i);

					RecommendData recommendData = new RecommendData();
					// Ids are 1-based positions in the JSON array, so the third entry gets id 3.
					recommendData.setAppId(i + 1);
					recommendData.setAppName(CategoryObject
							.getString("appName"));
					recommendData.setNextLevelUrl(CategoryObject
							.getString("nextLevelUrl"));
					recommendData.setTotalPage(CategoryObject
							.getInt("totalPage"));
					recommendData.setChildrenCount(CategoryObject
							.getInt("childrenCount"));
					recommendData.setXingyufengIndex(CategoryObject
							.has("xingyufengIndex") ? CategoryObject
							.getInt("xingyufengIndex") : 0);
					// Without the key, heightWidthScale keeps whatever value RecommendData gives
					// it by default.
					if (CategoryObject.has("heightWidthScale"))
						recommendData.heightWidthScale = CategoryObject
								.getDouble("heightWidthScale");

					// Every entry except the last is appended in order.
					if (i != CategorylistArray.length() - 1) {
						categoryList.add(recommendData);
					} else {
						/* 最后一项仅在为星悦坊时插入到其指定位置 */
						if (CategoryObject.getString("nextLevelUrl").equals(
								"xingyuefang"))
							categoryList.add(
									recommendData.xingyufengIndex,
									recommendData);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return categoryList;
	}
}
