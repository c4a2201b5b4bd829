package com.altero.pugpigbolt.util;

/**
 * Parsing of header and config values where a bad number should fall back, not throw.
 */
public class IntegerUtils {

    public static int parse(String string, int defaultValue) {
        if (string == null) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are ignored, so " 42 " gives 42; a number outside the int range
            // also falls back.
            return Integer.parseInt(string.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
