/*
 * Carries a user's account, profile, device, sign-in and vip state as one serializable record with
 * public fields and no logic.
 */
package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;
import java.math.BigInteger;

public class UserInfoBean implements Serializable {
    /**
     * Kept fixed so that serialized instances still read back after compatible changes; changing
     * it makes older serialized data fail to load.
     */
    private static final long serialVersionUID = -2843372068773414444L;
    public String id;
    public String user_id;
    public String user_accout;
    public String user_name;
    public String user_password;
    public String user_newpassword;
    public String user_email;
    public String user_sex;
    public String user_tel;
    /**
     * Int fields default to 0 and boolean fields to false when unset, so those values cannot be
     * told apart from absent data.
     */
    public int user_age;
    public String user_avatar_app;
    public String user_signature;
    public int user_integral;
    public int signedDays;// 当前月签到多少天
    public String code;
    public String token;
    public String oauth_type;
    public String openid;
    public String phone_model;
    public String uuid;
    public String package_name;
    public String app_version;
    public String d_v_id;
    public String phone_os;
    public String phone_version;
    public String os_language;
    public String time_zone;
    public String is_enable;
    public boolean is_associator; //2种取值,true 和false,当前用户是否为vip用户,false:不是vip用户(虚拟值)， 还有true:是vip用户(虚拟值)
    public String associator_end_time;// vip过期的时间
    /**
     * These are BigInteger arrays, so values beyond the long range are held without overflow.
     */
    public BigInteger[] media_file_played;
    public String flog;
    public BigInteger[] app_star;
    public String nickname;
    public String passwd;
    public String m;
    public String f;
    public String name;
    public String attention_id;
    public String login_state;
    public boolean hasSigned;// 是否签到
    public boolean wipe_video;
    public boolean wipe_live;
    public boolean wipe_online_school;
    public boolean wipe_tv;
    public String email;
    public String start_time;
}
