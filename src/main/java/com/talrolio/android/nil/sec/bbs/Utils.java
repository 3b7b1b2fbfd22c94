/*
 * Cleans user-typed text: restrictStrings trims spaces and line feeds from both ends, then
 * collapses each run of line breaks to its last character.
 */
package com.talrolio.android.nil.sec.bbs;

public class Utils {
    /**
     * @Description 强过滤字符串（回车退格）
     */
    public static String restrictStrings(String value) {
        value = restrictStartAndEndInvalidChars(value);
        StringBuilder builder = new StringBuilder();
        // A run of '\r'/'\n' collapses to its last character. For example, "a\n\n\nb" becomes
        // "a\nb". The final character is always appended after the loop.
        for (int i = 0; i < (value.length()) - 1; i++) {
            char currentChar = value.charAt(i);
            char nextChar = value.charAt(i + 1);
            if (!(isEnterCharacter(currentChar) && isEnterCharacter(nextChar))) {
                builder.append(currentChar);
            }
        }
        // Trimming can leave an empty string, and charAt would throw on it.
        if (value.length() > 0) {
            builder.append(value.charAt((value.length()) - 1));
        }
        return builder.toString();
    }

    /**
     * @Description 是否是换行符\r\n
     */
    public static boolean isEnterCharacter(char c) {
        return c == '\n' || c == '\r';
    }

    /**
     * @Description 去除开头和结尾的空格和\n
     */
    public static String restrictStartAndEndInvalidChars(String value) {
        // Each pass removes at most one leading character and one trailing character, so "  a\n"
        // takes two passes to become "a". '\r' and tabs are not trimmed. An empty string skips the
        // loop, and a null value throws on startsWith.
        while (value.startsWith(" ") || value.endsWith(" ")
                || value.startsWith("\n") || value.endsWith("\n")) {
            if (value.startsWith(" ")) {
                value = value.replaceFirst(" ", "");
            } else if (value.startsWith("\n")) {
                value = value.replaceFirst("\n", "");
            }
            if (value.endsWith(" ") || value.endsWith("\n")) {
                value = value.substring(0, value.length() - 1);
            }
        }
        return value;
    }
}
