/*
 * Keeps playlists as plain-text M3U files. createM3U makes a list file under the directory that
 * PlaylistActivity.getRootPath returns. addFile2M3U and delFromM3U append to or rewrite its path
 * lines, and openM3U reads the entries back. deleteM3U, renameM3U and isM3Uexist handle the list
 * files themselves, and each static method opens and closes its own readers and writers. Only
 * scanVideo is an instance method: it walks a directory tree into the instance map hm_path, which
 * it clears at the start of every call.
 */
package com.talrolio.android.nil.entrance;

import android.content.Context;
import android.util.Log;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.ui.activity.PlaylistActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayListManager {

    /**
     * Holds scanVideo's results keyed by file name, so two same-named files in different folders
     * leave only one path. scanVideo returns this map itself, so a map a caller kept is emptied
     * and refilled by the next call on the same instance.
     */
    HashMap<String, String> hm_path = new HashMap<String, String>();

    /**
     * 遍历filepath下所有文件，指定后缀名的文件路径放入到MAP中
     *
     * @param filepath 要遍历的根文件夹
     * @param filetype 指定后缀名，比如.jpg
     */
    public HashMap<String, String> scanVideo(File filepath, String filetype) {
        if (hm_path != null) {
            hm_path.clear();
        }
        // A null root returns null rather than the already cleared map.
        if (filepath == null) {
            return null;
        } else {
            File[] files = filepath.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        // Empty or unlistable subdirectories are skipped without recursing. After
                        // the recursive call the saved entries are merged back, so a name already
                        // found in the parent replaces a subfolder entry with the same name.
                        if (files[i].listFiles() != null && files[i].listFiles().length != 0) {
                            // 递归调用会清空hm_path，先保存已找到的结果
                            HashMap<String, String> found = new HashMap<String, String>(hm_path);
                            scanVideo(files[i], filetype);
                            hm_path.putAll(found);
                        }
                    } else {
                        String name = files[i].getName();
                        // The match is a case-sensitive suffix test on the name, so with filetype
                        // ".mp4" a file "clip.MP4" is not collected.
                        if (name.endsWith(filetype)) {
                            hm_path.put(files[i].getName(), files[i].getAbsolutePath());
                        }
                    }
                }
            }
        }
        return hm_path;
    }

    /**
     * 从播放列表中删除文件
     *
     * @param filepath 删除的文件路径
     * @param m3upath  播放列表
     */
    public static boolean delFromM3U(String filepath, String m3upath) {
        if (filepath == null || m3upath == null) {
            return false;
        }
        File m3uFile = new File(m3upath);
        if (!m3uFile.exists()) {
            return false;
        }
        FileWriter writer = null;
        PrintWriter printer = null;
        ArrayList<String> al_m3u = new ArrayList<String>();
        try {
            FileReader reader = new FileReader(m3uFile);
            BufferedReader bufReader = new BufferedReader(reader);
            String line = "";
            // The whole list is read into memory first because the FileWriter opened below
            // truncates the file.
            while ((line = bufReader.readLine()) != null) {
                al_m3u.add(line);
            }
            reader.close();
            bufReader.close();
            writer = new FileWriter(m3uFile);
            printer = new PrintWriter(writer);
            for (int i = 0; i < al_m3u.size(); i++) {
                // Only lines exactly equal to filepath are dropped, compared case-sensitively with
                // no path normalisation. All other lines, the header included, are written back in
                // order.
                if (!filepath.equals(al_m3u.get(i)))
                    printer.println(al_m3u.get(i));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
                if (printer != null) {
                    printer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The result reflects only the null and existence checks; an IOException is printed and
        // the method still returns true.
        return true;
    }

    /**
     * 将文件（或文件夹中的所有文件）加入播放列表，已存在或不是媒体文件时不加入
     */
    public static boolean addFile2M3U(String filepath, String m3upath) {
        if (filepath == null || m3upath == null) {
            return false;
        }
        File m3uFile = new File(m3upath);
        if (!m3uFile.exists()) {
            return false;
        }
        File file = new File(filepath);

        // Entries are compared and stored as absolute paths, so a relative argument is resolved
        // against the working directory first.
        String filepath_real = file.getAbsolutePath();
        if (!file.exists()) {
            return false;
        }
        // Every child, file or folder, goes through this method again and their results are
        // ignored. A directory call returns true once it could be listed.
        if (file.isDirectory()) {
            File tempList[] = file.listFiles();
            if (tempList == null) {
                return false;
            }
            for (File tempf : tempList) {
                if (tempf != null) {
                    addFile2M3U(tempf.getPath(), m3upath);
                }
            }
        } else {
            FileWriter writer = null;
            BufferedWriter bufWriter = null;
            //合并后的文件内容
            StringBuffer sb = new StringBuffer();
            //所有播放列表的内容
            ArrayList<String> al_m3u = new ArrayList<String>();
            try {
                FileReader reader = new FileReader(m3uFile);
                BufferedReader bufReader = new BufferedReader(reader);
                String line = bufReader.readLine();
                // Three layouts are handled: an empty file, a file whose first line is the header,
                // and a file without one. With the header only the following lines are kept for
                // the duplicate check, and sb stays empty.
                if (line == null) {
                    sb.append("#EXTM3U" + "\r\n");
                } else if ("#EXTM3U".equalsIgnoreCase(line)) {
                    while ((line = bufReader.readLine()) != null) {
                        al_m3u.add(line);
                    }
                } else {
                    // A list without the header gets it on top, above its existing entries.
                    sb.append("#EXTM3U" + "\r\n");
                    for (; line != null; line = bufReader.readLine()) {
                        al_m3u.add(line);
                        sb.append(line + "\r\n");
                    }
                }

                reader.close();
                bufReader.close();

                //循环找不到就写入
                int i;
                // The duplicate check ignores case: if "/sdcard/Music/a.mp3" is listed, adding
                // "/SDCARD/music/A.MP3" breaks here and returns false below. In the headerless
                // layout the first line is compared too.
                for (i = 0; i < al_m3u.size(); i++) {
                    if (filepath_real.equalsIgnoreCase(al_m3u.get(i))) {
                        break;
                    }

                }
                if (i >= al_m3u.size()) {
                    // Files that MediaLibrary.checkIsMedia rejects are not written and give false;
                    // the finally block still runs with writer null.
                    if (MediaLibrary.checkIsMedia(filepath_real)) {
                        // Appended to a list that has its header, written anew otherwise.
                        writer = new FileWriter(m3uFile, sb.length() == 0);
                        bufWriter = new BufferedWriter(writer);
                        // For an empty list, sb becomes "#EXTM3U\r\n" plus the path and overwrites
                        // the file. For a list starting with "#EXTM3U", sb holds only the path and
                        // "\r\n" and is appended.
                        sb.append(filepath_real + "\r\n");
                        bufWriter.write(sb.toString());
                        bufWriter.flush();
                    } else {
                        return false;
                    }

                } else {
                    return false;
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                    }
                    if (bufWriter != null) {
                        bufWriter.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     *
     * 根据树形列表路径创建播放列表
     */
    public static String createM3U(String m3uName, String filepath, Context context) {
        if (m3uName == null || filepath == null || context == null) {
            return null;
        }
        // A directory argument yields a list holding only the header; its contents are not added
        // by this method.
        boolean isDirectory = false;
        File tempFile = new File(filepath);
        if (tempFile.isDirectory()) {
            isDirectory = true;
        }

        FileWriter writer = null;
        PrintWriter printer = null;
        String m3uPath_rootm3u = "";
        // If the root path is null nothing is created and the empty string is returned instead of
        // a path.
        String m3uDirPath = PlaylistActivity.getRootPath(context);
        if (m3uDirPath != null) {
            File m3uDirDir = new File(m3uDirPath);
            if (!m3uDirDir.exists()) {
                m3uDirDir.mkdirs();
            }
            // The ".m3u" extension is appended here: name "mix" under root R gives R/mix.m3u.
            m3uPath_rootm3u = m3uDirPath + File.separator + m3uName + ".m3u";
            File m3uFile = new File(m3uPath_rootm3u);
            // An existing list with that name is left untouched and its path is returned, so a
            // second call never overwrites entries.
            if (!m3uFile.exists()) {
                try {
                    m3uFile.createNewFile();
                    writer = new FileWriter(m3uFile, false);
                    printer = new PrintWriter(writer);
                    // println ends lines with the platform separator while addFile2M3U writes
                    // "\r\n"; the readLine-based readers accept both.
                    printer.println("#EXTM3U");
                    if (!isDirectory) {
                        printer.println(filepath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (printer != null)
                            printer.close();
                        if (writer != null)
                            writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return m3uPath_rootm3u;
    }

    /**
     * 打开播放列表
     *
     * @param filepath 播放列表路径
     * @return 列表中包含的所有媒体文件
     */
    public static ArrayList<String> openM3U(String filepath) {
        // Returns null when the file does not exist, and an empty list when it exists but holds no
        // entries.
        ArrayList<String> al = null;
        File file = new File(filepath);
        if (!file.exists()) {
            return al;
        }
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        al = new ArrayList<String>();
        try {
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis, "utf-8");
            br = new BufferedReader(isr);
            String line = "";
            while ((line = br.readLine()) != null) {
                Log.v("hxMobo", line);
                // Lines under three characters and every line starting with "#" are skipped. So
                // "#EXTM3U", "" and "ab" are dropped while "/sdcard/a.mp3" is kept; lines are not
                // trimmed.
                if (line.length() < 3) {
                    continue;
                }

                if (line.startsWith("#")) {
                    continue;
                }
                al.add(line);

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fis.close();
                isr.close();
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return al;
    }


    /**
     * 删除一个播放列表文件
     */
    public static boolean deleteM3U(String m3uPath) {
        File m3uFile = new File(m3uPath);
        if (!m3uFile.exists()) {
            return false;
        }
        // The delete result is not checked, so true only means the file existed.
        m3uFile.delete();
        // The companion name is the whole path plus ".dat", so "R/mix.m3u" pairs with
        // "R/mix.m3u.dat".
        File ftime = new File(m3uPath + ".dat");//同时删除对应的.dat文件
        if (ftime.exists()) {
            ftime.delete();
        }
        return true;
    }

    /**
     * 播放列表重命名
     */
    public static boolean renameM3U(String m3uPath, String m3unewName, Context context) {
        if (m3uPath == null || m3unewName == null || context == null) {
            return false;
        }
        File m3uFile = new File(m3uPath);
        // The new name is used as given under the root with no ".m3u" appended, so callers pass
        // the full file name. The source may be anywhere, but the target is always in the root.
        String m3uPath_new = PlaylistActivity.getRootPath(context) + File.separator
                + m3unewName;
        // Only exact string equality is caught, so a different spelling of the same path passes.
        if (m3uPath == null || m3uPath.equals(m3uPath_new)) {
            return false;
        }
        File m3uFile_new = new File(m3uPath_new);
        // The boolean from renameTo is ignored, so true is returned even if nothing was renamed.
        m3uFile.renameTo(m3uFile_new);
        return true;
    }

    /**
     * 判断播放列表是否存在
     */
    public static boolean isM3Uexist(String m3uName, Context context) {
        if (m3uName == null) {
            return false;
        }
        // As in renameM3U, the name must include its extension, such as "mix.m3u", whereas
        // createM3U takes it without.
        String m3uPath = PlaylistActivity.getRootPath(context) + File.separator + m3uName;
        if (m3uPath != null) {
            File m3uFile = new File(m3uPath);
            if (m3uFile.exists()) {
                return true;
            }
        }
        return false;
    }
}
