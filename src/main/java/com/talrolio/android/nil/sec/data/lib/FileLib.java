/*
 * File helpers for comparing paths, resolving canonical paths, and deleting single files, whole
 * directory trees or every video of a folder. Canonical resolution falls back to the absolute path
 * when it fails, and compareFile relies on it.
 */
package com.talrolio.android.nil.sec.data.lib;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;

import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.utils.ExtraFileLib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class FileLib {

    /**
     * Returns true if either path is null, the strings match, the canonical paths match, or the
     * files share a name and modification time. Example: /a/x.mp4 and /b/x.mp4 with equal
     * lastModified give true. Two missing files with one name also give true, because lastModified
     * is 0 for both.
     */
    public static boolean compareFile(String path1, String path2) {
        boolean result = true;
        if (path1 != null && path2 != null) {
            if (!path1.equals(path2)) {

                File file1 = new File(path1);
                File file2 = new File(path2);

                String canonicalPath1 = getCanonicalPath(file1);
                String canonicalPath2 = getCanonicalPath(file2);
                if (!canonicalPath1.equals(canonicalPath2)
                        && (!file1.getName().equals(file2.getName()) || file1.lastModified() != file2.lastModified())) {
                    result = false;
                }
            }

        }
        return result;
    }

    public static String getCanonicalPath(String filePath) {
        return getCanonicalPath(new File(filePath));
    }

    public static String getCanonicalPath(File file) {
        String filePath = file.getAbsolutePath();
        try {
            filePath = file.getCanonicalPath();
        } catch (Exception e) {
        }
        return filePath;
    }

    /**
     * Deletes depth-first. The result reflects only the final delete of file itself, so a child
     * that cannot be removed leaves the directory non-empty and makes the result false. A missing
     * file gives false.
     */
    public static boolean DeleteFile(File file) {
        boolean _delb_ok = false;
        if (file.exists()) {
            if (file.isFile()) {
                _delb_ok = file.delete();

            } else if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                // listFiles returns null on an I/O error, and a direct delete is tried then.
                if (childFile == null || childFile.length == 0) {
                    _delb_ok = file.delete();
                } else {
                    for (File f : childFile) {
                        DeleteFile(f);
                    }
                    _delb_ok = file.delete();
                }
            }
        }
        return _delb_ok;
    }

    /**
     * Returns the outcome of the last video attempted, and false for an empty list. On API 21 and
     * later, external storage documents go through the document provider; other files are deleted
     * through their canonical file.
     */
    public static boolean deleteMediaOfFolder(Activity activity, DataFolder dataFolder) {
        boolean delbOK = false;

        ArrayList<DataVideo> videoList = dataFolder.getVideoList();
        for (DataVideo dataVideo : videoList) {
            if(ExtraFileLib.isExternalStorageDocument(dataVideo.filefullpath)&& Build.VERSION.SDK_INT>=21) {
                String documentUri = ExtraFileLib.getExternalStorageDocumentUri(activity,dataVideo.filefullpath);
                if(documentUri != null && !documentUri.equals("")){
                    Uri deleteUri = Uri.parse(documentUri);
                    try {
                        delbOK=DocumentsContract.deleteDocument(activity.getContentResolver(), deleteUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }


                }
            }else {
                File file = new File(dataVideo.filefullpath);
                try {
                    delbOK = file.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                    // Ends the whole loop. The plain delete's result is not recorded, so the
                    // earlier value is returned.
                    return delbOK;
                }
                Log.e("", "" + delbOK);
            }
        }
        return delbOK;
    }

}
