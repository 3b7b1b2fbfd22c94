/*
 * Sorts DataMediaFormat entries by formatName with default-locale collation by sorting only the
 * names and mapping each back to its entry.
 */
package com.talrolio.android.nil.sec.data.lib;

import com.talrolio.android.nil.ui.adapter.MediaFormatAdapter.DataMediaFormat;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class DataMediaFormatSort {
    public void sortByName(ArrayList<DataMediaFormat> dataList)
    {
        ArrayList<String> fileList=new ArrayList<String>();
        HashMap<String,DataMediaFormat>  dataMap=new HashMap<String,DataMediaFormat>();
        Comparator cmp =Collator.getInstance(Locale.getDefault());
        for(DataMediaFormat data:dataList){
            fileList.add(data.formatName);
            // Keyed by formatName. With duplicate names the map keeps the last entry, so both
            // sorted slots get that same object and the earlier entry is dropped.
            dataMap.put(data.formatName,data);
        }
        Collections.sort(fileList,cmp);
        dataList.clear();
        for(String name:fileList){
            dataList.add(dataMap.get(name));
        }
    }

}
