/*
 * Lenient number parsing that trims whitespace and returns the given default instead of throwing.
 */
package com.garralin.cloudquery_jxydxz.util;

public class StringUtil {
    public static long getLong(String value, long defValue) {
        try {
            // Any failure, including null input or text such as "4.2" passed to getInt, yields
            // defValue. "  42 " parses to 42.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static int getInt(String value, int defValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static double getDouble(String value, double defValue) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
