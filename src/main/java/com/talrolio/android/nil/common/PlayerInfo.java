/*
 * Describes the running app build and the device it runs on. A lazily created shared instance
 * reads the package's version data and the device build fields once, then maps the package name to
 * a variant label. The is-methods answer variant and device checks from those cached values. Any
 * failure during construction is swallowed, leaving the affected fields unset.
 */
package com.talrolio.android.nil.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talrolio.android.nil.common.util.OSUtils;
import com.sivit.utils.SystemPropertiesInvoke;

import java.util.Locale;

public class PlayerInfo {
    public static final String PACKAGE_NAME_UNIVERSAL = "com.talrolio.android.nil";
    public static final String PACKAGE_NAME_NOAD = "com.talrolio.android.nil.noad";
    public static final String PACKAGE_NAME_NOPLUG = "com.talrolio.android.nil.noplug";
    public static final String PACKAGE_NAME_X86 = "com.talrolio.android.nil.x86";
    public static final String PACKAGE_NAME_X86_NOPLUG = "com.talrolio.android.nil.x86.noplug";
    public static final String PLAYER_VERSION_NAME_UNIVERSAL = "universal";
    public static final String PLAYER_VERSION_NAME_UNIVERSAL_FOR_HUAWEI = "universal_for_huawei";
    public static final String PLAYER_VERSION_NAME_UNIVERSAL_FOR_ZHICHELIAN = "universal_for_zhichelian";
    public static final String PLAYER_VERSION_NAME_NOAD = "noad";
    public static final String PLAYER_VERSION_NAME_NOPLUG = "noplug";
    public static final String PLAYER_VERSION_NAME_X86 = "x86";
    public static final String PLAYER_VERSION_NAME_X86_NOPLUG = "x86_noplug";

    public String versionName;
    public int versionCode;
    public String playerVersionName;

    public String publishTime = "Thur, 4 July 2018 09:33:00 CST";

    private String device;
    private String brand;
    private String model;

    private static PlayerInfo playerInfo;

    /**
     * The first caller's context builds the single instance; contexts passed later are ignored and
     * the cached values are returned.
     */
    public static PlayerInfo getPlayerInfo(Context context) {
        if (playerInfo == null) {
            playerInfo = new PlayerInfo(context);
        }
        return playerInfo;
    }

    public PlayerInfo(Context context) {
        // The publish time string is swapped for a localized form when the default language code
        // contains zh; this is checked only once, at construction.
        String locale = Locale.getDefault().getLanguage();
        if (locale.contains("zh")) {
            publishTime = "2018年7月4日 09:33:30";
        }
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            // Flag 0 asks for basic package data only; if this lookup throws, the device fields
            // below are never read and stay null.
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;

            device = Build.DEVICE;
            brand = Build.BRAND;
            model = Build.MODEL;

            // Package names not in this chain leave playerVersionName null, so isUniversal,
            // isNoad, isNoplug, isX86 and isX86Noplug, which call equals on it, need one of these
            // packages.
            if (packageName.equals(PACKAGE_NAME_UNIVERSAL)) {
                playerVersionName = PLAYER_VERSION_NAME_UNIVERSAL;
                String zhichelian = SystemPropertiesInvoke.getString(
                        "persist.sys.parking.enable", "");
                // For example, an empty property value keeps the universal label, while any
                // non-empty value selects the other universal variant.
                if (!zhichelian.equals("")) {
                    playerVersionName = PLAYER_VERSION_NAME_UNIVERSAL_FOR_ZHICHELIAN;
                }
            } else if (packageName.equals(PACKAGE_NAME_NOAD)) {
                playerVersionName = PLAYER_VERSION_NAME_NOAD;
            } else if (packageName.equals(PACKAGE_NAME_NOPLUG)) {
                playerVersionName = PLAYER_VERSION_NAME_NOPLUG;
            } else if (packageName.equals(PACKAGE_NAME_X86)) {
                playerVersionName = PLAYER_VERSION_NAME_X86;
            } else if (packageName.equals(PACKAGE_NAME_X86_NOPLUG)) {
                playerVersionName = PLAYER_VERSION_NAME_X86_NOPLUG;
            }
        } catch (Exception e) {
        }
    }

    public boolean isUniversal() {
        return (playerVersionName.equals(PLAYER_VERSION_NAME_UNIVERSAL));
    }

    public boolean isUniversalForHuawei() {
        // Comparing from the constant side makes this return false instead of throwing when no
        // label was assigned.
        return PLAYER_VERSION_NAME_UNIVERSAL_FOR_HUAWEI.equals(playerVersionName);
    }

    public boolean isUniversalForZhiCheLian() {
        return PLAYER_VERSION_NAME_UNIVERSAL_FOR_ZHICHELIAN.equals(playerVersionName);
    }

    public boolean isOppoOrVivo() {
        // Matches case-insensitively on either brand or model containing either substring; a null
        // field just skips its checks.
        return (brand != null && brand.toLowerCase().contains("vivo")) || (model != null && model.toLowerCase().contains("vivo")) || (brand != null && brand.toLowerCase().contains("oppo")) || (model != null && model.toLowerCase().contains("oppo"));
    }

    public boolean isHuawei() {
        // True if the ROM detector reports the matching type, or if any of three case-insensitive
        // substring checks on brand, model or device hits; for example, a device string of HWABC
        // matches through hw.
        return (OSUtils.getRomType().equals(OSUtils.ROM_TYPE.EMUI) || (brand != null && brand.toLowerCase().contains("honor")) || (model != null && model.toLowerCase().contains("frd")) || (device != null && device.toLowerCase().contains("hw")));
    }

    public boolean isNoad() {
        return (playerVersionName.equals(PLAYER_VERSION_NAME_NOAD));
    }

    public boolean isNoplug() {
        return (playerVersionName.equals(PLAYER_VERSION_NAME_NOPLUG));
    }

    public boolean isNoplugForHaier() {
        return false;
    }

    public boolean isX86() {
        return (playerVersionName.equals(PLAYER_VERSION_NAME_X86));
    }

    public boolean isX86Noplug() {
        return (playerVersionName.equals(PLAYER_VERSION_NAME_X86_NOPLUG));
    }
}
