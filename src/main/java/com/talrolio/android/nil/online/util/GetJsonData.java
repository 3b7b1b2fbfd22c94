/*
 * Turns JSON response strings into lists of entity objects for movies, live channels, categories,
 * lessons and online live categories. Each static method takes the raw text and returns an empty
 * list for null or empty input. Otherwise it walks one fixed array key and copies named fields
 * into a new entity for each element. Parse errors are caught and printed, so elements read before
 * a failure are still returned. Several methods filter elements by a type string or an open flag
 * before adding them.
 */
package com.talrolio.android.nil.online.util;

import android.util.Log;

import com.talrolio.android.nil.online.entity.Education;
import com.talrolio.android.nil.online.entity.LiveData;
import com.talrolio.android.nil.online.entity.OnlineLiveData;
import com.talrolio.android.nil.online.entity.RecommendData;

import java.util.ArrayList;

import com.talrolio.recommend.util.HttpPost;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetJsonData {
	
	/**
	 * Reads the array at appList.data. The appId of each entry is the caller's moviesType rather
	 * than a JSON value, which lets stored rows be filtered later by that type.
	 */
	public static ArrayList<RecommendData> getMovie(String result,int moviesType) {
		ArrayList<RecommendData> movieList=new ArrayList<RecommendData>();
		
		Log.i("getJsonData", "getMovie start ");
		
		HttpPost request = new HttpPost();
		StringBuilder entityStringBuilder = new StringBuilder();
		
		String retStr = result;
		if(null!=retStr&&!retStr.equals("")){
			try{
				JSONObject jsonRootObj= new JSONObject(retStr);
				JSONObject jsonObjectAppList=jsonRootObj.getJSONObject("appList");
				JSONArray movieListArray = jsonObjectAppList.getJSONArray("data");
				// A missing key in any element throws and ends the loop, leaving only the earlier
				// elements in the list.
				for(int i=0;i<movieListArray.length();i++){
					JSONObject ChannelObject = movieListArray.getJSONObject(i);
					RecommendData movie = new RecommendData();
					movie.setAppName(ChannelObject.getString("appName"));
					movie.setNextLevelUrl(ChannelObject.getString("nextLevelUrl"));
					movie.setAppImgUrl(ChannelObject.getString("appImgUrl"));
					movie.setAppId(moviesType);
					movieList.add(movie);
				}	
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return movieList;
	}
	
	/**
	 * Parses the root data array, and the JSON code field is stored as live_type.
	 */
	public static ArrayList<LiveData> getLiveData(String result) {
		ArrayList<LiveData> categoryList=new ArrayList<LiveData>();
		// Logs the entire raw response at info level.
		Log.i("getLiveData", "getLiveData start "+result);
		String retStr = result;
		if(null!=retStr&&!retStr.equals("")){
			try{
				JSONObject jsonRootObj= new JSONObject(retStr);
				JSONArray CategorylistArray= jsonRootObj.getJSONArray("data");
				for(int i=0;i<CategorylistArray.length();i++){
					JSONObject CategoryObject = CategorylistArray.getJSONObject(i);
					LiveData recommendData = new LiveData();
					recommendData.setLive_name(CategoryObject.getString("live_name"));
					recommendData.setWeb_url(CategoryObject.getString("web_url"));
					recommendData.setType(CategoryObject.getString("type"));
					recommendData.setLive_type(CategoryObject.getString("code"));
					// Only elements whose type is exactly web_view are kept. An element with any
					// other type is parsed and then dropped.
					if(CategoryObject.getString("type").equals("web_view"))
						categoryList.add(recommendData);					
				}	
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return categoryList;
	}
	
	/**
	 * Reads the root appList array directly, not the nested appList.data used by getMovie. It also
	 * copies paging counts, type and web_domain into each RecommendData.
	 */
	public static  ArrayList<RecommendData> getCategory(String result) {
		ArrayList<RecommendData> categoryList=new ArrayList<RecommendData>();
		Log.i("getJsonData", "getCategory start ");
		String retStr = result;
		if(null!=retStr&&!retStr.equals("")){
			try{
				JSONObject jsonRootObj= new JSONObject(retStr);
				JSONArray CategorylistArray= jsonRootObj.getJSONArray("appList");
				for(int i=0;i<CategorylistArray.length();i++){
					JSONObject CategoryObject = CategorylistArray.getJSONObject(i);
					RecommendData recommendData = new RecommendData();
					recommendData.setAppName(CategoryObject.getString("appName"));
					recommendData.setNextLevelUrl(CategoryObject.getString("nextLevelUrl"));
					recommendData.setTotalPage(CategoryObject.getInt("totalPage"));
					recommendData.setChildrenCount(CategoryObject.getInt("childrenCount"));
					recommendData.setType(CategoryObject.getString("type"));
					recommendData.web_domain = CategoryObject.getString("web_domain");
					// heightWidthScale is optional, and when it is absent the field is left unset
					// instead of throwing.
					if(CategoryObject.has("heightWidthScale"))
					{
						recommendData.heightWidthScale = CategoryObject.getDouble("heightWidthScale");
					}
					String type = CategoryObject.getString("type");
					// A case-sensitive whitelist of type values. Elements with any other type are
					// fully parsed, then discarded.
					if(type.equals("mobo_online")||type.equals("movie")||type.equals("星月坊")
							||type.equals("koolearn")||type.equals("kugou")||type.equals("memeShow")||type.equals("wishTV"))
						categoryList.add(recommendData);					
				}	
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return categoryList;
	}
	/**
	 * Each Data element becomes a category, with Id as its category id and Name as its title.
	 */
	public static  ArrayList<Education> getEdu24oLClass(String result) {
		ArrayList<Education> categoryList=new ArrayList<Education>();
		String retStr = result;
		if(null!=retStr&&!retStr.equals("")){
			try{
				JSONObject jsonRootObj= new JSONObject(retStr);
				JSONArray CategorylistArray= jsonRootObj.getJSONArray("Data");
				for(int i=0;i<CategorylistArray.length();i++){
					JSONObject CategoryObject = CategorylistArray.getJSONObject(i);
					Education education = new Education();
					education.setCategoryId(CategoryObject.getInt("Id"));
					education.setTitle(CategoryObject.getString("Name"));
					categoryList.add(education);				
				}	
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return categoryList;
	}

	/**
	 * Id becomes the product id here. SalePrice is stored as the new price and Price as the old
	 * price, both kept as strings.
	 */
	public static  ArrayList<Education> getEdu24oLLesson(String result) {
		ArrayList<Education> educationList=new ArrayList<Education>();
		String retStr = result;
		if(null!=retStr&&!retStr.equals("")){
			try{
				JSONObject jsonRootObj= new JSONObject(retStr);
				JSONArray CategorylistArray= jsonRootObj.getJSONArray("Data");
				for(int i=0;i<CategorylistArray.length();i++){
					JSONObject CategoryObject = CategorylistArray.getJSONObject(i);
					Education education = new Education();
					education.setProductId(CategoryObject.getInt("Id"));
					education.setTitle(CategoryObject.getString("Name"));
					education.setNewPrice(CategoryObject.getString("SalePrice"));
					education.setOldPrice(CategoryObject.getString("Price"));
					education.setProductType(CategoryObject.getString("ProductType"));
					educationList.add(education);				
				}	
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return educationList;
	}

	/**
	 * Unlike getEdu24oLLesson, Price is the new price here and OriginalPrice the old one, and no
	 * product type is read.
	 */
	public static  ArrayList<Education> getEdu24oLChooseLesson(String result) {
		ArrayList<Education> educationList=new ArrayList<Education>();
		String retStr = result;
		if(null!=retStr&&!retStr.equals("")){
			try{
				JSONObject jsonRootObj= new JSONObject(retStr);
				JSONArray CategorylistArray= jsonRootObj.getJSONArray("Data");
				for(int i=0;i<CategorylistArray.length();i++){
					JSONObject CategoryObject = CategorylistArray.getJSONObject(i);
					Education education = new Education();
					education.setProductId(CategoryObject.getInt("Id"));
					education.setTitle(CategoryObject.getString("Name"));
					education.setNewPrice(CategoryObject.getString("Price"));
					education.setOldPrice(CategoryObject.getString("OriginalPrice"));
					educationList.add(education);				
				}	
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return educationList;
	}

	/**
	 * type selects the JSON layout. With "2", the nesting is Data then Classes then Videos. With
	 * "6", it is Data then Discounts then Classes then Videos. With "7", Data is a flat list of
	 * Name and Url pairs. Any other value yields an empty list, and a null type throws inside the
	 * try and also returns an empty list.
	 */
	public static  ArrayList<Education> getEdu24oLPlay(String result,String type) {
		ArrayList<Education> educationList=new ArrayList<Education>();
		String retStr = result;
		if (null != retStr && !retStr.equals("")) {
			try {
				
				if(type.equals("2") || type=="2")
				{
					JSONObject jsonRootObj = new JSONObject(retStr);
					JSONArray CategorylistArray = jsonRootObj.getJSONArray("Data");
					for (int i = 0; i < CategorylistArray.length(); i++) {
						JSONObject CategoryObject = CategorylistArray.getJSONObject(i);
						JSONArray classArray = CategoryObject.getJSONArray("Classes");
						for(int j=0;j<classArray.length();j++)
						{
							JSONObject root = classArray.getJSONObject(j);
							JSONArray videoArray = root.getJSONArray("Videos");
							// Every video becomes one entry, so all videos of all classes end up
							// flattened into a single list.
							for (int k = 0; k < videoArray.length(); k++) 
							{
								JSONObject videoObject = videoArray.getJSONObject(k);
								Education education = new Education();
								education.setTitle(videoObject.getString("Title"));
								education.setListenUrl(videoObject.getString("Video"));
								education.setListenId(videoObject.getInt("Id"));
								educationList.add(education);
							}
						}
					}
				}else if(type.equals("6") || type=="6")
				{
					JSONObject jsonRootObj = new JSONObject(retStr);
					JSONArray CategorylistArray = jsonRootObj.getJSONArray("Data");
					for (int i = 0; i < CategorylistArray.length(); i++) {
							JSONObject root1 = CategorylistArray.getJSONObject(i);
							JSONArray discountArray = root1.getJSONArray("Discounts");
							for(int j=0;j<discountArray.length();j++)
							{
								JSONObject root2 = discountArray.getJSONObject(j);
								JSONArray classArray = root2.getJSONArray("Classes");
								
								// Same flattening, with one more level: each discount holds its
								// own classes.
								for(int k=0;k<classArray.length();k++)
								{
									JSONObject root3 = classArray.getJSONObject(k);
									JSONArray videoArray = root3.getJSONArray("Videos");
									for (int m = 0; m < videoArray.length(); m++) 
									{
										JSONObject videoObject = videoArray.getJSONObject(m);
										Education education = new Education();
										education.setTitle(videoObject.getString("Title"));
										education.setListenUrl(videoObject.getString("Video"));
										education.setListenId(videoObject.getInt("Id"));
										educationList.add(education);
										
									}
								}
							}
						}

					}else if(type.equals("7") || type=="7")
					{
						JSONObject jsonRootObj = new JSONObject(retStr);
						JSONArray CategorylistArray = jsonRootObj.getJSONArray("Data");
						// Type 7 entries carry no id; only the title and listen URL are set.
						for (int i = 0; i < CategorylistArray.length(); i++) {
								JSONObject CategoryObject = CategorylistArray.getJSONObject(i);
								Education education = new Education();
								education.setTitle(CategoryObject.getString("Name"));
								education.setListenUrl(CategoryObject.getString("Url"));
								educationList.add(education);

						}
						
					}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return educationList;
	}
	
	/**
	 * Reads the liveList array into OnlineLiveData objects.
	 */
	public static  ArrayList<OnlineLiveData> getOnlineLiveCategory(String result) {
		ArrayList<OnlineLiveData> categoryList=new ArrayList<OnlineLiveData>();
		String retStr = result;
		if(null!=retStr&&!retStr.equals("")){
			try{
				JSONObject jsonRootObj= new JSONObject(retStr);
				JSONArray CategorylistArray= jsonRootObj.getJSONArray("liveList");
				for(int i=0;i<CategorylistArray.length();i++){
					JSONObject CategoryObject = CategorylistArray.getJSONObject(i);
					OnlineLiveData mOnlineLiveData =new OnlineLiveData();
					mOnlineLiveData.liveName=CategoryObject.getString("liveName");
					mOnlineLiveData.type=CategoryObject.getString("type");
					mOnlineLiveData.id=CategoryObject.getInt("id");
					mOnlineLiveData.isOpen=CategoryObject.getInt("isOpen");
					// Only entries with isOpen equal to 1 are returned. For example, an entry with
					// isOpen 0 is parsed but skipped.
					if(mOnlineLiveData.isOpen==1) 
					{
						categoryList.add(mOnlineLiveData);	
					}
									
				}	
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return categoryList;
	}
	
}
