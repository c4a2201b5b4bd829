package com.altero.pugpig.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Ports of the NSString helpers the shared Pugpig code was written against. Unknown encodings give
 * null rather than an exception, as the NSString methods give nil.
 */
public class StringUtils {

    public static byte[] stringDataUsingEncoding(String string, String encoding) {
        try {
            // A null string throws; only an unknown encoding gives null.
            return string.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String stringWithData(byte[] data, String encoding) {
        try {
            return new String(data, encoding);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Splits on the literal separator and keeps empty components, as componentsSeparatedByString:
     * does (so "a,,b" gives three parts).
     */
    public static ArrayList<String> componentsSeparatedByString(String string, String separator) {
        // Pattern.quote makes separators such as "." or "|" literal. Limit -1 keeps trailing empty
        // parts, so "a," gives "a" and "".
        return new ArrayList<>(Arrays.asList(string.split(Pattern.quote(separator), -1)));
    }

    /**
     * Stored numbers come back as strings; anything that does not parse gives the default.
     */
    public static long longFromString(String string, long defaultValue) {
        if (string == null) {
            return defaultValue;
        }
        try {
            // Surrounding whitespace is ignored. Values outside the long range give the default.
            return Long.parseLong(string.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
