/*
 * Null-tolerant helpers around org.json. Most getters return an empty JSONObject, an empty
 * JSONArray or a default instead of null, and parse and put errors are logged or swallowed rather
 * than thrown. The three-argument string overload for objects backs integer. The list and set
 * converters differ in ordering and in how they handle empty entries.
 */
package com.altero.pugpigbolt.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altero.pugpigbolt.App;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONUtils {
    /**
     * Names are collected first because this constructor takes an explicit name list; null input
     * or a constructor failure gives a new empty object.
     */
    public static JSONObject clone(@Nullable JSONObject jsonObject) {
        if (jsonObject != null) {
            ArrayList<String> safenames = new ArrayList<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                safenames.add(keys.next());
            }

            try {
                return new JSONObject(jsonObject, safenames.toArray(new String[]{}));
            } catch (JSONException ignored) {
            }
        }
        return new JSONObject();
    }

    /**
     * An index out of range or an element that is not an array is logged and gives a new empty
     * array.
     */
    public static JSONArray getJSONArray(JSONArray array, int index) {
        try {
            return array.getJSONArray(index);
        } catch (JSONException e) {
            App.getLog().w("Get json array error: %s", e.getLocalizedMessage());
            return new JSONArray();
        }
    }

    /**
     * A missing or non-object value gives a new object that is not attached to parent, so writes
     * to it never reach parent.
     */
    @NonNull
    public static JSONObject getJSONObject(JSONObject parent, String key) {
        JSONObject object = parent.optJSONObject(key);
        if (object == null) {
            object = new JSONObject();
        }
        return object;
    }

    public static ArrayList<String> getStringArrayList(@Nullable JSONArray array) {
        ArrayList<String> result = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                result.add(array.optString(i));
            }
        }
        return result;
    }

    /**
     * Rebuilds the array through a list to shift elements: [A, B] with index 1 becomes [A, X, B],
     * and index 5 appends to give [A, B, X]. A negative index throws IndexOutOfBoundsException
     * from the list.
     */
    public static void insert(JSONArray array, JSONObject item, int index) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }

        if (index > list.size()) {
            list.add(item);
        } else {
            list.add(index, item);
        }

        try {
            for (int i = 0; i < list.size(); i++) {
                array.put(i, list.get(i));
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * The value is read as text and then parsed, so "42" and 42 both give 42, while 4.2, a missing
     * key or JSON null give defaultValue.
     */
    public static int integer(JSONObject object, String key, int defaultValue)
    {
        String s = string(object, key, null);
        if (s != null) {
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    public static boolean isEmpty(@Nullable JSONObject jsonObj) {
        return jsonObj == null || jsonObj.length() == 0;
    }

    @NonNull
    @NotNull
    public static JSONArray optJSONArray(@NonNull @NotNull JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            array = new JSONArray();
        }
        return array;
    }
    @NonNull
    @NotNull
    public static JSONObject optJSONObject(@NonNull @NotNull JSONObject json, String key) {
        JSONObject jsonObject = json.optJSONObject(key);
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Null or invalid input gives a new empty object; the log shows at most the first 128
     * characters of the input.
     */
    @NonNull
    public static JSONObject parse(@Nullable String data) {
        JSONObject jsonObject = null;

        if (data != null) {
            try {
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                App.getLog().w("parse error: %s (%s...)", e.getLocalizedMessage(), data.substring(0, Math.min(data.length(), 128)));
            }
        }

        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    @NonNull
    public static JSONArray parseArray(@NonNull String data) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(data);
        } catch (JSONException e) {
            App.getLog().w("parse error: %s (%s...)", e.getLocalizedMessage(), data.substring(0, Math.min(data.length(), 128)));
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    /**
     * Errors from put, such as a negative index, are swallowed and the array is left as it was.
     */
    public static void put(JSONArray jsonArray, int index, Object value) {
        try {
            jsonArray.put(index, value);
        } catch (JSONException ignored) {
        }
    }

    public static void put(JSONObject jsonObject, String name, Object value) {
        if (jsonObject != null) {
            try {
                jsonObject.put(name, value);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * Delegates with "" as the default, so an out-of-range index or JSON null gives "".
     */
    public static String string(JSONArray array, int index) {
        //noinspection UnnecessaryLocalVariable
        String value = string(array, index, "");
        return value;
    }

    private static String string(JSONArray array, int index, String defaultValue) {
        String value = defaultValue;

        // The range and isNull checks return the default before optString is reached.
        if ((array != null) && (0 <= index) && (index < array.length()) && (!array.isNull(index))) {
            value = array.optString(index, defaultValue);
        }
        return value;
    }

    public static String string(JSONObject jsonObject, String name) {
        String value = string(jsonObject, name,"");
        return value;
    }

    public static String string(JSONObject jsonObject, String name, String defaultValue) {
        String value = defaultValue;
        if (jsonObject != null) {
            // isNull is true for both a missing key and JSON null, so both give defaultValue.
            if (!jsonObject.isNull(name)) {
                value = jsonObject.optString(name, defaultValue);
            }
        }
        return value;
    }

    /**
     * Keeps first-seen order, drops duplicates and skips empty strings.
     */
    public static LinkedHashSet<String> toLinkedHashSet(JSONArray from) {
        LinkedHashSet<String> result = new LinkedHashSet<>();
        if (from != null) {
            for (int i = 0; i < from.length(); i++) {
                String val = from.optString(i);
                if (!TextUtils.isEmpty(val)) result.add(val);
            }
        }
        return result;
    }

    public static String[] toStringArray(JSONArray from) {
        return toStringArray(from, null);
    }

    /**
     * Elements for which optString returns the null fallback are skipped, or throw
     * IllegalArgumentException with errorMessage when it is given.
     */
    public static String[] toStringArray(JSONArray from, String errorMessage) {
        List<String> result = new ArrayList<>();
        if (from != null) {
            for (int i = 0; i < from.length(); i++) {
                String val = from.optString(i, null);
                if (val != null) {
                    result.add(val);
                } else {
                    if (errorMessage != null) {
                        throw new IllegalArgumentException(errorMessage);
                    }
                }
            }
        }
        return result.toArray(new String[]{});
    }

    /**
     * Same filtering as toLinkedHashSet but without order, and the array must not be null.
     */
    public static Set<String> toStringSet(@NonNull JSONArray from) {
        Set<String> result = new HashSet<>();
        for (int i = 0; i < from.length(); i++) {
            String val = from.optString(i);
            if (!TextUtils.isEmpty(val)) result.add(val);
        }
        return result;
    }

    @Nullable
    public static String unstringifyRawString(@NonNull String data) {
        String result = null;
        try {
            Object jsonValue = new JSONTokener(data).nextValue();
            if (jsonValue instanceof String) {
                result = (String) jsonValue;
            }
        } catch (JSONException ignored) {
        }

        return result;
    }
}
