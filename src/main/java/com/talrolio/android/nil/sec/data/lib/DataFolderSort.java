/*
 * Sorts a CopyOnWriteArrayList of DataFolder entries by folder name, ignoring case but not locale.
 */
package com.talrolio.android.nil.sec.data.lib;

import com.talrolio.android.nil.sec.data.DataFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataFolderSort {

	
	public void sortByName(CopyOnWriteArrayList<DataFolder> dataList)
	{
		// The list is sorted as a plain copy and then written back. Between clear and addAll,
		// other threads reading dataList see it empty.
		ArrayList<DataFolder> list = new ArrayList<DataFolder>(dataList);
		Collections.sort(list, new MyComparator());
		
		dataList.clear();
		dataList.addAll(list);
	}
	
	class MyComparator implements Comparator<DataFolder>{

		@Override
		public int compare(DataFolder object1, DataFolder object2) {
			int returnInt=0;
			if(object1!=null && object2!=null){
				String str1 ="" + object1.getFolderName();
				String str2="" + object2.getFolderName();
				returnInt = str1.compareToIgnoreCase(str2);
			}
			return returnInt;
		}
		
	}
	
}
