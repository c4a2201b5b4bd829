/*
 * Wraps an audio source Uri and a JSON metadata object under a string id, with getters that read
 * known metadata keys and a map of analytics dimensions built once in the constructor. The item is
 * Parcelable: writeToParcel writes the id, the Uri and the metadata as JSON text, and the Parcel
 * constructor reads them back in that same order.
 */
package com.altero.pugpigaudio.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.altero.pugpigaudio.util.JSONUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

public class AudioItem implements Parcelable {

    /**
     * Returned by getDuration when the length key is missing, empty or not a whole number.
     */
    public final static long NO_DURATION = -1;

    public static final String METADATA_TITLE          = "title";
    public static final String METADATA_SUBTITLE       = "subtitle";
    public static final String METADATA_DURATION       = "length";
    public static final String METADATA_IMAGE_URI      = "image_uri";
    public static final String METADATA_USER_DEFINED_URL      = "url_source";

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in);
        }

        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    /**
     * Filled only when the item is constructed, so later edits to the metadata object are not
     * reflected here.
     */
    private final HashMap<String, String> analyticDimensions = new HashMap<>();

    private final String id;
    private final Uri sourceUri;
    private final JSONObject metadata;

    public AudioItem(Uri sourceUri, JSONObject metadata) {
        this(UUID.randomUUID().toString(), sourceUri, metadata);
    }

    protected AudioItem(Parcel in) {
        // The read order must match writeToParcel exactly, or the fields would be read into the
        // wrong places.
        this(in.readString(), (Uri) in.readParcelable(Uri.class.getClassLoader()), JSONUtil.fromString(in.readString()));
    }

    public AudioItem(String id, Uri sourceUri, JSONObject metadata) {
        this.id = id;
        this.sourceUri = sourceUri;
        this.metadata = metadata;

        updateAnalyticDimensionsFromMetadata();
    }

    /**
     * Copies only the five known keys, each as a string through optString, so
     * {"title":"A","length":120,"foo":"x"} gives {title=A, length=120} and drops foo.
     */
    private void updateAnalyticDimensionsFromMetadata() {
        analyticDimensions.clear();

        Iterator<String> keys = metadata.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            switch (key) {
                case METADATA_TITLE:
                case METADATA_DURATION:
                case METADATA_IMAGE_URI:
                case METADATA_USER_DEFINED_URL:
                case METADATA_SUBTITLE:
                    analyticDimensions.put(key, metadata.optString(key));
                    break;
            }
        }
    }

    public AudioItem copy() {
        // The copy gets a fresh random id but holds the same JSONObject reference, so metadata
        // changes made through either item show in both.
        return new AudioItem(sourceUri, metadata);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the live map rather than a copy, so callers that change it change this item's
     * dimensions.
     */
    public HashMap<String, String> getAnalyticDimensions() {
        return analyticDimensions;
    }

    public long getDuration() {
        // optString gives "" for an absent key and turns a number into text, so 180 or "180"
        // yields 180 while "3m" prints a stack trace and yields NO_DURATION.
        String duration = metadata.optString(METADATA_DURATION);
        if (!TextUtils.isEmpty(duration)) {
            try {
                return Long.parseLong(duration);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return NO_DURATION;
    }

    public String getId() {
        return id;
    }

    public Uri getImageUri() {
        // An absent or empty value gives null rather than an empty Uri.
        String uri = metadata.optString(METADATA_IMAGE_URI);
        if (!TextUtils.isEmpty(uri)) {
            return Uri.parse(uri);
        }
        return null;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    /**
     * optString returns an empty string for an absent key, so these getters give "" instead of
     * null.
     */
    public String getSubtitle() {
        return metadata.optString(METADATA_SUBTITLE);
    }

    public String getTitle() {
        return metadata.optString(METADATA_TITLE);
    }

    public String getUserDefineUrl() {
        return metadata.optString(METADATA_USER_DEFINED_URL);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(sourceUri, flags);
        dest.writeString(metadata.toString());
    }
}
