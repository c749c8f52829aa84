package com.sun.web.admin.util;

/**
 * Path helpers for file names that may come with backslashes.
 */
public class SlashUtil {

    /**
     * Turns backslashes into slashes and repeated slashes into one, so
     * "C:\\ws\\\\https-a" gives "C:/ws/https-a".
     *
     * @param s a path
     * @return the path with single forward slashes, or null for null
     */
    public static String de_slashes(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = (s.charAt(i) == '\\') ? '/' : s.charAt(i);
            if (c != '/' || sb.length() == 0 || sb.charAt(sb.length() - 1) != '/') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Doubles each backslash, so that the path can stand inside a JavaScript
     * string.
     *
     * @param s a path
     * @return the path with doubled backslashes, or null for null
     */
    public static String doubleSlashes(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\\') {
                sb.append('\\');
            }
            sb.append(s.charAt(i));
        }
        return sb.toString();
    }
}
