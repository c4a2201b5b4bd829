package com.altero.pugpigaudio.util;

import com.altero.pugpigbolt.util.JSONUtils;

import org.json.JSONObject;

/**
 * JSON helpers of the audio module; parsing is the app's (JSONUtils), so bad input gives an empty
 * object rather than an exception.
 */
public class JSONUtil {

    public static JSONObject fromString(String string) {
        // Returns whatever JSONUtils.parse returns, so a change there changes every audio caller.
        return JSONUtils.parse(string);
    }
}
