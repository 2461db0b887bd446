/*
 * Converts a number or a numeric string to an int and returns fallback otherwise: 3.9 gives 3,
 * "42" gives 42, and "4.2" or null gives fallback.
 */
package com.ralnevan.insight.util;

public final class TypeUtils {
    public static int toInt(Object value, int fallback) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }
}
