/*
 * Holds per-brand ad switches from the server and decides whether ads show for a given phone name.
 */
package com.talrolio.android.nil_release.net.bean;

import java.util.ArrayList;

public class PhoneAdStateBean {
    public static final String phone_name_of_huawei = "huawei";
    public static final String phone_name_of_xiaomi = "xiaomi";
    public static final String phone_name_of_meizu = "meizu";

    public boolean ret;
    public String error;
    public ArrayList<PhoneAdState> data = new ArrayList<>();

    // 用来判断某手机是否显示广告的方法
    public boolean checkAdStateOf(String phoneName) {
        if (data != null) {
            for (PhoneAdState phoneAdState : data
                    ) {
                // The first entry whose code equals phoneName exactly decides the result. With no
                // match, or when data is null, the result is true. Example: data holding only
                // xiaomi as inactive gives false for xiaomi and true for huawei.
                if (phoneAdState.code != null && phoneAdState.code.equals(phoneName)) {
                    return phoneAdState.is_active;
                }
            }
        } else {
            return true;
        }

        return true;
    }

    public class PhoneAdState {
        public String code;
        public String name;
        public boolean is_active;
        public String remark;
    }

}
