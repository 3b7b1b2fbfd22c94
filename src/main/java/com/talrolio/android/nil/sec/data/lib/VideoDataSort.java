/*
 * Sorts lists of DataVideo in place by one of five keys picked with the integer constants below.
 * The name key goes through sortByName. It sorts a copy with MyComparator, which compares names
 * made only of digits (at most 8) as numbers and all other names with a Chinese-locale Collator.
 * If that sort throws, it retries with plain collation, then writes the copy back in forward or
 * reverse order. Every other key sorts the caller's list directly with a DataVideoComparator,
 * which holds the key and the direction.
 */
package com.talrolio.android.nil.sec.data.lib;

import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.utils.GlobalUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 排序
 */
public class VideoDataSort {

    /**
     * Index values passed to sortBy; the comparator tests them with ==, and an index matching none
     * of them leaves every comparison at 0, so the stable sort keeps the list's order.
     */
    public static int SORT_BY_LAST_MODIFIED = 0;//最后修改时间
    public static int SORT_BY_FILENAME = 1;//名称
    public static int SORT_BY_LENGTH = 2;//长度
    public static int SORT_BY_SIZE = 3;//大小
    public static int SORT_BY_NUM = 4;//剧集

    public void sortByName(ArrayList<DataVideo> dataList) {
        this.sortByName(dataList, false);
    }

    /**
     * Sorts a copy so that dataList is rewritten only after a sort has finished; descending is
     * made by reading the ascending result backwards, not by flipping the comparator.
     */
    public void sortByName(ArrayList<DataVideo> dataList, boolean isDesc) {
        ArrayList<DataVideo> fileList = new ArrayList<DataVideo>();
        fileList.addAll(dataList);
        try {
            // Mixing numeric and collation order can form a cycle: 9 < 10 as numbers, "10" < "10a"
            // and "10a" < "9" by collation. The sort may then throw, and the catch re-sorts with
            // collation alone, which gives one consistent order.
            Collections.sort(fileList, new MyComparator());
        } catch (Exception e) {
            e.printStackTrace();
            Collections.sort(fileList, new MyComparatorByName());
        }
        dataList.clear();
        if (!isDesc) {
            for (DataVideo dataVideo : fileList) {
                dataList.add(dataVideo);
            }
        } else {
            // Walks the sorted copy from the end, so equal names also come out in reverse of their
            // ascending order.
            for (int i = fileList.size() - 1; i >= 0; i--) {
                dataList.add(fileList.get(i));
            }
        }

    }

    /**
     * Names are routed to sortByName for its digit-aware order and retry. Other keys sort dataList
     * in place with no copy and no fallback.
     */
    public void sortBy(ArrayList<DataVideo> dataList, int index, boolean isDesc) {
        if (index == SORT_BY_FILENAME) {
            this.sortByName(dataList, isDesc);
        } else {
            Collections.sort(dataList, new DataVideoComparator(index, isDesc));
        }
    }

    /**
     * Key and direction are fixed when the comparator is built. sortBy never builds one with
     * SORT_BY_FILENAME, so that branch runs only if it is constructed directly with that index.
     */
    class DataVideoComparator implements Comparator<DataVideo> {
        int sortIndex = 0;
        Pattern pattern;
        /**
         * Matches any single non-digit, so deleting all matches keeps only a name's digits in
         * order: "S01E02.mkv" becomes "0102" and "Ep12.avi" becomes "12".
         */
        String regEx="[^0-9]";
        /**
         * Reassigned on every compare call, so one instance must not serve two sorts at the same
         * time.
         */
        Matcher matcher;
        boolean isDesc;


        public DataVideoComparator(int index, boolean isDesc) {
            super();
            this.sortIndex = index;
            this.isDesc = isDesc;
            // Only the episode key reads pattern; for other keys it stays null.
            if (sortIndex==SORT_BY_NUM) {
                pattern = Pattern.compile(regEx);
            }
        }

        @Override
        public int compare(DataVideo lhs, DataVideo rhs) {
            int result = 0;
            if (sortIndex == SORT_BY_FILENAME) {
                if (isDesc) {
                    // String.compareTo orders by UTF-16 code units, and the sign is negated for
                    // descending.
                    result = -lhs.fileName.compareTo(rhs.fileName);
                } else {
                    result = lhs.fileName.compareTo(rhs.fileName);
                }
            } else if (sortIndex == SORT_BY_LENGTH) {
                if (isDesc) {
                    // Uses the raw difference of the durations, e.g. lhs 3000 and rhs 5000
                    // ascending gives -2000, so lhs comes first.
                    result = (int) (rhs.videoFullTime - lhs.videoFullTime);
                } else {
                    result = (int) (lhs.videoFullTime - rhs.videoFullTime);
                }
            } else if (sortIndex == SORT_BY_LAST_MODIFIED) {
                //最后修改时间
                long diff = rhs.lastModifyTime - lhs.lastModifyTime;
                // The descending difference is replaced for ascending; the long is then reduced to
                // -1, 0 or 1 instead of being cast.
                if (!isDesc) {
                    diff = lhs.lastModifyTime - rhs.lastModifyTime;
                }
                if (diff > 0)
                    return 1;
                else if (diff < 0)
                    return -1;
                else
                    return 0;
            } else if (sortIndex == SORT_BY_SIZE) {
                // Equal sizes return 0 before direction is considered; otherwise only the sign is
                // set.
                if (rhs.fileSize == lhs.fileSize) {
                    return 0;
                } else if (isDesc) {
                    if (rhs.fileSize > lhs.fileSize) {
                        result = 1;
                    } else {
                        result = -1;
                    }
                } else if (lhs.fileSize > rhs.fileSize) {
                    result = 1;
                } else {
                    result = -1;
                }
            }else if (SORT_BY_NUM==sortIndex) {
                // Reduces both names to their digit strings and parses them for a numeric compare.
                matcher = pattern.matcher(lhs.fileName);
                String num1=matcher.replaceAll("").trim();
                matcher=pattern.matcher(rhs.fileName);
                String num2=matcher.replaceAll("").trim();
                int numb1 = GlobalUtils.parseInt(num1);
                int numb2 = GlobalUtils.parseInt(num2);
                // A zero parse result from a digit string longer than nine characters is treated
                // as unparseable, and the strings are compared instead.
                if (numb1 == 0&&num1.length()>9 || numb2 == 0&&num2.length()>9 ) { // 数字过长无法解析时按字符串比较
                    // An unparseable string sorts after one that parsed to a positive number, e.g.
                    // "12345678901" vs "7" gives 1. Otherwise the digit strings are compared
                    // lexicographically. The flip below then reverses this for descending.
                    if (numb1 == 0 && numb2 > 0) {
                        result= 1;
                    } else if (numb2 == 0 && numb1 > 0) {
                        result= -1;
                    }else{
                        result=num1.compareTo(num2);
                    }
                    if (isDesc) {
                        result=-result;
                    }
                } else {
                    // Subtracts the parsed numbers: "Ep2" vs "Ep10" gives 2 - 10 = -8 ascending,
                    // so Ep2 precedes Ep10, unlike string order.
                    if (!isDesc)
                        result=   GlobalUtils.parseInt(num1)- GlobalUtils.parseInt(num2);
                    else
                        result=  GlobalUtils.parseInt(num2)- GlobalUtils.parseInt(num1);
                }
            }
            // Reached for the filename, length and episode keys; an unknown key still returns 0.
            return result;
        }
    }

    /**
     * Compares two all-digit names (at most 8 characters) as longs, e.g. "2" before "10", and all
     * other names with a Chinese-locale Collator. A null element compares equal to everything.
     */
    class MyComparator implements Comparator<DataVideo> {

        public int compare(DataVideo object1, DataVideo object2) {
            int compare = 0;
            if (object1 != null && object2 != null) {
                String name1 = object1.fileName;
                String name2 = object2.fileName;
                if (isNumeric(name1) && isNumeric(name2)) {
                    try {
                        // Any parse failure is swallowed and leaves compare at 0. The 8-character
                        // cap from isNumeric keeps the values far inside the long range.
                        Long value1 = Long.valueOf(String.valueOf(name1).trim());
                        Long value2 = Long.valueOf(String.valueOf(name2).trim());
                        if (value1.longValue() != value2.longValue()) {
                            compare = value1.longValue() > value2.longValue() ? 1 : -1;
                        }
                    } catch (Exception e) {
                    }
                } else {
                    compare = Collator.getInstance(Locale.CHINESE).compare(name1, name2);
                }
            }
            return compare;
        }

    }

    /**
     * Pure collation, used as the fallback when the mixed comparator's sort throws.
     */
    class MyComparatorByName implements Comparator<DataVideo> {

        public int compare(DataVideo object1, DataVideo object2) {
            int compare = 0;
            if (object1 != null && object2 != null) {
                String name1 = object1.fileName;
                String name2 = object2.fileName;
                compare = Collator.getInstance(Locale.CHINESE).compare(name1, name2);
            }
            return compare;
        }

    }

    /**
     * The length test runs first, so "123456789" is rejected and compared by collation. Shorter
     * strings qualify only if every character is an ASCII digit.
     */
    public static boolean isNumeric(String str) {
        if (str.length() > 8)//超过8位不视为纯数字
            return false;
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

}
