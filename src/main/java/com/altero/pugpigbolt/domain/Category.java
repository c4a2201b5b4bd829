package com.altero.pugpigbolt.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An Atom-style category of a feed or story: a scheme naming what kind of label it is (e.g.
 * "http://schema.pugpig.com/attributes") and a term, its value.
 */
public class Category {

    /**
     * scheme and term are never null when built by fromJSONArray, since optString gives "" for a
     * missing key.
     */
    public final String scheme;
    public final String term;

    public Category(String scheme, String term) {
        this.scheme = scheme;
        this.term = term;
    }

    /**
     * Never null and skipping entries that are not objects, so callers can loop over the result
     * and compare scheme without checks. A missing scheme or term is "".
     */
    public static List<Category> fromJSONArray(JSONArray array) {
        List<Category> categories = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    categories.add(new Category(json.optString("scheme"), json.optString("term")));
                }
            }
        }
        return categories;
    }

    /**
     * A term may hold several flags or settings, comma separated, e.g. "hidden,private" or
     * "a=1,b"; each becomes a key, with the text after "=" (or "") as its value.
     */
    public Map<String, String> fields() {
        Map<String, String> fields = new HashMap<>();
        // split drops trailing empty pieces, and the empty pieces it keeps are skipped below. For
        // example, "hidden, a=1," gives {hidden="", a="1"}, and an empty term gives an empty map.
        for (String field : term.split(",")) {
            String trimmed = field.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            // Only the first "=" splits, so "a=b=c" gives key "a" and value "b=c". A key repeated
            // later in the term replaces the earlier value.
            int equals = trimmed.indexOf('=');
            if (equals < 0) {
                fields.put(trimmed, "");
            } else {
                fields.put(trimmed.substring(0, equals).trim(), trimmed.substring(equals + 1).trim());
            }
        }
        return fields;
    }
}
