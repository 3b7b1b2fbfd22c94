/*
 * Holds a sort choice as an index plus a descending flag; cloneData copies both into a new
 * instance.
 */
package com.talrolio.android.nil.sec.data;

import java.io.Serializable;

public class DataSort implements Serializable {
    public int sortTypeIndex;
    public boolean isSortDesc;

    public DataSort cloneData() {
        DataSort clone = new DataSort();
        clone.sortTypeIndex = sortTypeIndex;
        clone.isSortDesc = isSortDesc;
        return clone;
    }
}
