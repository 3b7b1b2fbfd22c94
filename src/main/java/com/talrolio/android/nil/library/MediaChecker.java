/*
 * Maps a lowercase file path to a play mode: the first suffix in Global.typeArray that the path
 * ends with picks the value at the same index of Global.typeSelectArray.
 */
package com.talrolio.android.nil.library;

import com.talrolio.android.nil.Global;

public class MediaChecker {
    /**
     * 根据文件路径选择播放模式
     *
     * @param lowerFilepath 已转为小写的文件路径
     */
    public static int getMediaProcess(String lowerFilepath) {
        for (int i = 0; i < Global.typeArray.size(); i++) {
            String s = Global.typeArray.get(i);
            if (s != null && lowerFilepath.endsWith(s)) {
                // A matching suffix with no mode entry at its index is skipped, and scanning
                // continues with the next suffix.
                if (i < Global.typeSelectArray.size()) {
                    return Global.typeSelectArray.get(i);
                }
            }
        }
        // Returned when no suffix has a usable match.
        return 0;
    }
}
