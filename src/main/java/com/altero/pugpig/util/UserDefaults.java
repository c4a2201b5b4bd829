package com.altero.pugpig.util;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * A port of NSUserDefaults over the app's one SharedPreferences file. Values that preferences
 * cannot hold (lists and dictionaries) are stored as JSON strings.
 *
 * Writes made through one instance are collected and only saved by {@link #synchronize()}, so
 * values that belong together (e.g. a feed order and its enabled flags) are saved in one go.
 */
public class UserDefaults {

    /**
     * Set by App before anything reads it; code that needs plain preference calls uses it directly.
     */
    public static SharedPreferences settings;

    /**
     * Null between synchronize calls. The getters read settings directly, so a value set here is
     * not seen by them until synchronize.
     */
    private SharedPreferences.Editor pending;

    private SharedPreferences.Editor editor() {
        if (pending == null) {
            // settings must be set before the first write; each new editor starts with no changes.
            pending = settings.edit();
        }
        return pending;
    }

    public void synchronize() {
        if (pending != null) {
            // apply changes the in-memory preferences at once and writes to disk in the
            // background.
            pending.apply();
            // Cleared so the next write starts a new editor rather than adding to one already
            // applied.
            pending = null;
        }
    }

    public void remove(String key) {
        editor().remove(key);
    }

    /**
     * A null value removes the key, as setting nil does on iOS.
     */
    public void setObject(String value, String key) {
        if (value == null) {
            editor().remove(key);
        } else {
            editor().putString(key, value);
        }
    }

    public void setObject(ArrayList<String> value, String key) {
        if (value == null) {
            editor().remove(key);
        } else {
            // For example, a list of "a" and "b" is stored as the text ["a","b"].
            editor().putString(key, new JSONArray(value).toString());
        }
    }

    /**
     * Stored as a JSON object; list values become JSON arrays, anything else its string form.
     */
    public void setObject(Dictionary value, String key) {
        if (value == null) {
            editor().remove(key);
            return;
        }
        JSONObject json = new JSONObject();
        try {
            for (String k : value.allKeys()) {
                Object v = value.objectForKey(k);
                // Non-list values keep only their text, e.g. an Integer 3 becomes "3" and null
                // becomes "null".
                json.put(k, v instanceof ArrayList ? new JSONArray((ArrayList<?>) v) : String.valueOf(v));
            }
        } catch (JSONException e) {
            // only thrown for a null key, which a HashMap entry from setObject cannot have
        }
        editor().putString(key, json.toString());
    }

    public void setBool(boolean value, String key) {
        editor().putBoolean(key, value);
    }

    public void setInt(int value, String key) {
        editor().putInt(key, value);
    }

    public void setLong(long value, String key) {
        editor().putLong(key, value);
    }

    public String stringForKey(String key) {
        // Preferences keep the type a key was written with, so read each key with the getter that
        // matches its setter.
        return settings.getString(key, null);
    }

    public boolean boolForKey(String key) {
        return settings.getBoolean(key, false);
    }

    public boolean boolForKeyWithDefault(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }

    public int intForKey(String key) {
        // Unset reads as 0, the same as a stored 0.
        return settings.getInt(key, 0);
    }

    public long longForKey(String key) {
        return settings.getLong(key, 0);
    }

    /**
     * Null when nothing (or nothing readable) is stored, so callers can tell "unset" from empty.
     */
    public ArrayList<String> stringsForKey(String key) {
        JSONArray array = parseArray(settings.getString(key, null));
        // A stored empty list gives an empty list, not null.
        return array == null ? null : strings(array);
    }

    /**
     * Every value comes back as an ArrayList&lt;String&gt;, the form its readers take: a JSON array
     * (category values) as its items, anything else as a list of its string form.
     */
    public Dictionary dictionaryForKey(String key) {
        JSONObject json = parseObject(settings.getString(key, null));
        if (json == null) {
            return null;
        }
        Dictionary result = new Dictionary();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String k = keys.next();
            JSONArray array = json.optJSONArray(k);
            if (array != null) {
                result.setObject(strings(array), k);
            } else {
                // A plain value k:"x" comes back as k to ["x"]. The copy into an ArrayList lets
                // callers add to it, which the singleton list does not allow.
                result.setObject(new ArrayList<>(Collections.singletonList(json.optString(k))), k);
            }
        }
        return result;
    }

    /**
     * Every value comes back as a string, whatever type it was stored from (e.g. a view count).
     */
    public Dictionary stringKeyValueDictionaryForKey(String key) {
        JSONObject json = parseObject(settings.getString(key, null));
        if (json == null) {
            return null;
        }
        Dictionary result = new Dictionary();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String k = keys.next();
            // A stored 3 comes back as "3"; a value that is a JSON array comes back as its JSON
            // text.
            result.setObject(json.optString(k), k);
        }
        return result;
    }

    private static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            result.add(array.optString(i));
        }
        return result;
    }

    private static JSONArray parseArray(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            // Text that does not parse reads as unset, the same as a missing key.
            return null;
        }
    }

    private static JSONObject parseObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
