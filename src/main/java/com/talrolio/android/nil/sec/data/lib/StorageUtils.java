/*
 * Lists the storage volumes that are currently mounted by calling the StorageManager methods
 * getVolumePaths and getVolumeState through reflection. LocalVideoScanLib uses the result as its
 * scan roots. Any reflection or invocation failure is caught and turned into null instead of an
 * exception.
 */
package com.talrolio.android.nil.sec.data.lib;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class StorageUtils {

    /**
     * Get the paths of all mounted storage volumes.
     *
     * @param context
     * @return
     */
    public static String[] getPrimaryStoragePath(Context context) {
        Method getVolumePathsMethod;
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths");
            String[] paths = (String[]) getVolumePathsMethod.invoke(sm);
            if (paths != null && paths.length > 0) {
                ArrayList<String> possibleList = new ArrayList<String>();
                for (int i = 0; i < paths.length; i++) {
                    String state = getStorageState(context, paths[i]);
                    // Only volumes in the Environment.MEDIA_MOUNTED state are kept.
                    if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
                        possibleList.add(paths[i]);
                    }
                }
                String[] ss = new String[possibleList.size()];
                for (String tmpPath : possibleList) {
                    ss[possibleList.indexOf(tmpPath)] = tmpPath;
                }
                return ss;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Returns the volume state string for the path, or null if the reflective lookup or call
     * fails.
     */
    public static String getStorageState(Context context, String path) {
        String s = null;
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumeStateMethod = StorageManager.class.getMethod("getVolumeState", String.class);
            return (String) getVolumeStateMethod.invoke(sm, path);
        } catch (Exception e) {

        }
        return s;
    }
}
