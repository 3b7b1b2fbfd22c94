/*
 * Holds the app's build constants and joins three of them into a version name, so getVersionName
 * returns "1.3.289_universal".
 */
package com.talrolio.android.nil.noplug;

public final class Version {
    public static final int    versionNum  = 289;
    public static final String mainVersion = "1.3";
    public static final String platform    = "universal";
    public static final String buildDate   = "Thur, 12 Feb 2015 11:13:30 CST";
    
    public static final String getVersionName(){
        return String.format("%s.%d_%s", mainVersion,versionNum,platform);
    }
}
