/*
 * Sorts DataFileBrowser entries by name using collation for the default locale, then writes the
 * sorted order back into the caller's list.
 */
package com.talrolio.android.nil.sec.data.lib;

import com.talrolio.android.nil.sec.data.DataFileBrowser;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class DataFileBrowserSort {

	
	public void sortByName(ArrayList<DataFileBrowser> dataList)
	{
		ArrayList<DataFileBrowser> list = new ArrayList<DataFileBrowser>(dataList);
		Collections.sort(list, new MyComparator());
		dataList.clear();
		dataList.addAll(list);
	}
	
	class MyComparator implements Comparator<DataFileBrowser>{

		@Override
		public int compare(DataFileBrowser object1, DataFileBrowser object2) {
			// Returns 0 when either entry is null, which leaves the pair in place under the stable
			// sort. A null name becomes the text "null" through concatenation.
			int returnInt=0;
			if(object1!=null && object2!=null){
				String str1=""+object1.name;
				String str2=""+object2.name;
				returnInt= Collator.getInstance(Locale.getDefault()).compare(str1, str2);
			}
			return returnInt;
		}
		
	}
	
}
