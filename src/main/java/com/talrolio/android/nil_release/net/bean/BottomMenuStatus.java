/*
 * Holds the server's list of enabled bottom menu entries and answers whether a given menu code is
 * among them.
 */
package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BottomMenuStatus implements Serializable {
    public boolean ret;
    public String error;
    public ArrayList<BottomMenuStatus.BottomMenu> data;

    /**
     * Codes compared against each entry's code in checkStatusOf.
     */
    public static final String menu_code_index = "index";
    public static final String menu_code_network = "network";
    public static final String menu_code_local = "local_videos";
    public static final String menu_code_tv = "tv";
    public static final String menu_code_live = "live";
    public static final String menu_code_me = "me";

    /**
     * Compares code case-insensitively with each entry, skipping null entries and null codes; code
     * itself must not be null. When data is null, only local_videos and network count as enabled,
     * and these are matched exactly.
     */
    public boolean checkStatusOf(String code) {
        if (data != null) {
            for (BottomMenuStatus.BottomMenu bottomMenu : data
                    ) {
                if (bottomMenu != null && bottomMenu.code != null && bottomMenu.code.toLowerCase().equals(code.toLowerCase())) {
                    return true;
                }
            }
        } else {
            return code.equals(BottomMenuStatus.menu_code_local) || code.equals(BottomMenuStatus.menu_code_network) ? true : false;
        }
        return false;
    }

    public class BottomMenu implements Serializable {
        public int id;
        public String name;
        public String code;
        public int prioritize;
        public String remark;
    }
}
