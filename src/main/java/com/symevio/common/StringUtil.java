/*
 * String helpers for blank checks, {n}-placeholder formatting and stripping a file extension.
 */
package com.symevio.common;

public class StringUtil {
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().equals("null") || str.trim().length() <= 0;
    }

    public static String format(String format, final Object... args) {
        return String.format(format.replaceAll("\\{[0-9]\\}", "%s"), args);
    }

    public static String removeExtension(String path) {
        // "a.b.txt" becomes "a.b", while a name that starts with a dot, such as ".cfg", stays
        // whole.
        if(path.indexOf(".") > 0) {
            return path.substring(0, path.lastIndexOf("."));
        }
        return path;
    }
}
