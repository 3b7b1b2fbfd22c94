/*
 * Sorts a DataFileBrowser list in place by case-insensitive character comparison of names, not by
 * locale collation as DataFileBrowserSort does. A null entry compares equal to anything, and a
 * null name sorts as "null".
 */
package com.talrolio.android.nil.sec.data.lib;

import com.talrolio.android.nil.sec.data.DataFileBrowser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileBrowserSort {

	
	public void sortByName(ArrayList<DataFileBrowser> dataList)
	{
		Collections.sort(dataList, new MyComparator());
	}
	
	class MyComparator implements Comparator<DataFileBrowser>{

		@Override
		public int compare(DataFileBrowser object1, DataFileBrowser object2) {
			int returnInt=0;
			if(object1!=null && object2!=null){
				String str1=""+object1.name;
				String str2=""+object2.name;
				returnInt=str1.compareToIgnoreCase(str2);
			}
			return returnInt;
		}
		
	}
	
}
