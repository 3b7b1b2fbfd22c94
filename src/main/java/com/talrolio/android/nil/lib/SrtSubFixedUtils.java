/*
 * Repairs a subtitle file in place when its first line is a negative number. It reads every line
 * into memory, replaces that line with "0", and writes the whole text back; files that need no
 * change are not rewritten.
 */
package com.talrolio.android.nil.lib;

import com.talrolio.android.nil.Global;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class SrtSubFixedUtils {

    /**
     * 只修复第一项 ，如果索引为负，修正为 0
     */
    public static void fixedSrtFile(String path) {
        FileReader fr = null;
        BufferedReader br = null;
        boolean fixed = false;
        StringBuilder sb = new StringBuilder();
        try {
            fr = new FileReader(path);
            br = new BufferedReader(fr);
            String tmp = "";
            // index counts lines read; only index 0 is checked, so a blank first line means no
            // line is checked at all.
            int index = 0;
            while ((tmp = br.readLine()) != null) {
                if (index == 0 && !"".equals(tmp)) { // 第一行
                    int tmp_index = Global.parseInt(tmp);
                    // A first line of "-1" becomes "0"; "1" is kept.
                    if (tmp_index < 0) {
                        // 第一行，修复0
                        fixed = true;
                        tmp = "0";
                    }
                }
                // Every line, the last included, gets "\n", so a rewritten file uses \n line
                // endings and ends with a newline.
                sb.append(tmp).append("\n");
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                br.close();
                fr.close();
            } catch (Exception e2) {
            }
        }

        BufferedWriter bw = null;
        // The buffered text replaces the file only when the first line was changed.
        if (fixed) {
            try {
                bw = new BufferedWriter(new FileWriter(path));
                bw.write(sb.toString());
            } catch (Exception ex) {
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (Exception ex2) {
                    }
                }
            }
        }
    }
}
