package com.altero.pugpig.util;

import java.util.HashMap;
import java.util.Set;

/**
 * A small port of NSMutableDictionary, kept so the code shared with the iOS reader reads the same
 * on both platforms. Keys are strings; values are whatever the caller stores (strings, numbers, or
 * lists of strings for category values).
 */
public class Dictionary {

    /**
     * The backing map, public because callers hand it on as the Serializable extra of an
     * authorisation broadcast.
     */
    public final HashMap<String, Object> map = new HashMap<>();

    /**
     * Argument order follows setObject:forKey:, value first. A null value removes the key.
     */
    public void setObject(Object value, String key) {
        // Values set through this method are never null, so a null from objectForKey means the key
        // is absent.
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    public Object objectForKey(String key) {
        return map.get(key);
    }

    public void removeObjectForKey(String key) {
        map.remove(key);
    }

    public Set<String> allKeys() {
        // This is the map's live key view, not a copy. Removing a key from it removes the entry.
        return map.keySet();
    }

    public int count() {
        return map.size();
    }
}
