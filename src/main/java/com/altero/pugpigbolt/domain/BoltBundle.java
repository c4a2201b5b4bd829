/*
 * Loads the files of a content bundle, either from packaged assets when version is 0 or from a
 * downloaded copy under the app's files directory for any other version. Each lookup tries the
 * locale subfolder first and then the bundle root. The constructor picks localeTag before anything
 * else, because every path lookup builds on it. The resolve helpers then feed the loaders for
 * text, images, typefaces, localisable URLs and srcsets, and validate checks a bundle by parsing
 * its strings, config and themes.
 */
package com.altero.pugpigbolt.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Size;

import com.altero.pugpig.util.XMLDOMParser;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.io.TextStore;
import com.altero.pugpigbolt.io.TextStoreAssets;
import com.altero.pugpigbolt.net.DownloaderUtils;
import com.altero.pugpigbolt.util.BitmapUtils;
import com.altero.pugpigbolt.util.FileUtils;
import com.altero.pugpigbolt.util.IRunnableWith;
import com.altero.pugpigbolt.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

import org.w3c.dom.Node;

public class BoltBundle {

    /**
     * Http(s) URLs are downloaded and decoded asynchronously, optionally to the given size. Any
     * other value is treated as a bundle filename and loaded synchronously, so the callback then
     * runs on the caller's thread. url must be non-null.
     */
    public void getBitmapDrawable(String url, Size size, IRunnableWith<BitmapDrawable> callback){
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // the decoded bitmap is always delivered on the main thread
            App.getDownloader().download(url, (r, e) -> decodeBitmapFromResponse(r, size, (b) ->
                    new Handler(Looper.getMainLooper()).post(() -> deliverBitmapDrawable(callback, b))));
        } else {
            callback.run(getImageDrawable(url));
        }
    }

    public void getBitmapDrawable(String url, IRunnableWith<BitmapDrawable> callback) {
        getBitmapDrawable(url, null, callback);
    }

    private static void decodeBitmapFromResponse(Response r, Size size, IRunnableWith<Bitmap> callback) {
        DownloaderUtils.decodeBitmapFromResponse(r, size, callback);
    }

    /**
     * A null bitmap from a failed download or decode still reaches the callback, as a null
     * drawable. Wrapping with the app's resources lets the drawable use the display density.
     */
    private static void deliverBitmapDrawable(IRunnableWith<BitmapDrawable> callback, Bitmap bitmap) {
        BitmapDrawable drawable = null;
        if (bitmap != null) {
            drawable = new BitmapDrawable(App.getContext().getResources(), bitmap);
        }
        callback.run(drawable);
    }

    /**
     * Static slot shared across the app; nothing in this class assigns it.
     */
    public static BoltBundle activeBundle = null;

    /**
     * 0 selects packaged assets under "bundle/"; any other value names the directory
     * bundles/<version>/bundle/ under the files directory.
     */
    public int version = 0;

    /**
     * Set by setLocale and used as the subfolder name that is searched before the bundle root.
     */
    public String localeTag;
    public Locale preferredLocale;

    /**
     * The asset lookup returns "" on a miss and the file lookup returns null, so isEmpty covers
     * both.
     */
    public boolean fileExists(String filename) {
        String path;
        if (version == 0) {
            path = resolveAssetBundlePath(filename);
        } else {
            path = resolveBundlePath(filename);
        }

        return !TextUtils.isEmpty(path);
    }


    /**
     * For a downloaded bundle, a file missing from it is read from the packaged assets instead.
     */
    public  String getFileAsString(String filename) {
        String path;
        TextStore textStore;

        if (version == 0) {
            path = resolveAssetBundlePath(filename);
            textStore = new TextStoreAssets(App.getContext(), path);
        } else {
            path = resolveBundlePath(filename);

            if (path != null) {
                textStore = new TextStore(new File(path));
            } else {
                // fall back to the assets bundle
                path = resolveAssetBundlePath(filename);
                textStore = new TextStoreAssets(App.getContext(), path);
            }

        }

        return textStore.read();
    }

    /**
     * Returns null when filename is null, when the file is not found, or on an IOException.
     * Otherwise the image is scaled against the screen's pixel size.
     */
    public BitmapDrawable getImageDrawable(String filename) {
        if (filename == null) {
            return null;
        }

        String path = null;
        InputStream stream = null;
        BitmapFactory.Options options = null;

        try {
            Context context = App.getContext();

            if (version == 0) {
                path = resolveAssetBundlePath(filename);
                stream = context.getAssets().open(path);
            } else {
                path = resolveBundlePath(filename);

                if (!TextUtils.isEmpty(path)) {
                    // The file is opened twice, once to read BitmapUtils options and once to
                    // decode. Asset images are decoded with null options.
                    stream = new BufferedInputStream(new FileInputStream(path));
                    try (InputStream optionsStream = new FileInputStream(path)) {
                        options = BitmapUtils.loadBitmapOptions(optionsStream);
                    }
                }
            }

            if (stream != null) {
                int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
                int maxHeight = context.getResources().getDisplayMetrics().heightPixels;

                Bitmap bitmap = BitmapUtils.loadScaledBitmap(stream, options, maxWidth, maxHeight);
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (IOException e) {
            App.getLog().i("image load error: %s, %s", filename, e.getLocalizedMessage());
        }

        // Reached both when no stream was opened and after a caught IOException.
        App.getLog().i("image load error: %s (not in package)", filename);
        return null;
    }

    public String getNamedLocalisableUrl(String name) {
        String path = null;
        String fileScheme = null;

        name = StringUtils.getNamedLocalisableString(name);

        if (version == 0) {
            path = resolveAssetBundlePath("strings.xml");
            fileScheme = "file:///android_asset/";
        } else {
            path = resolveBundlePath("strings.xml");
            fileScheme = "file://";
        }

        if (path != null) {
            try {
                URI resolved = URI.create(path).resolve(name);
                String value = resolved.toString();
                if (value.startsWith("https://") || value.startsWith("http://")) {
                    return value;
                }
                return fileScheme + value;
            } catch (IllegalArgumentException e) {
                return "";
            }
        }

        return "";
    }

    /**
     * Rewrites each comma-separated srcset entry "url [descriptor]" so that local URLs become
     * relative to the bundle root, and then to the locale folder if they sit inside it.
     * Descriptors and http(s) URLs are copied unchanged. Any failure gives "".
     */
    public String getNamedLocalisableSrcSet(String name) {
        name = StringUtils.getNamedLocalisableString(name);
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        try {
            String bundlePath = getLocalBundlePathForVersion(version);
            String canonicalPath = (new File(bundlePath)).getCanonicalPath() + "/";
            String path = null;

            if (version == 0) {
                path = resolveAssetBundlePath("strings.xml");
            } else  {
                path = resolveBundlePath("strings.xml");
            }

            if (path != null) {
                // Directory holding strings.xml, with its trailing separator, used as the base for
                // relative entries.
                String prefixPath = path.substring(0, path.length()-"strings.xml".length());
                StringBuilder result = new StringBuilder();
                for (String url : name.split(",")) {
                    String[] parts = url.trim().split(" ");
                    // A double space splits into an empty part, so an entry like "a.png  2x" also
                    // counts as malformed; the catch below then turns the whole result into "".
                    if (parts.length != 1 && parts.length != 2) {
                        throw new IllegalArgumentException("Malformed SrcSet");
                    }
                    // prepend a comma if there is already data
                    if (result.length() > 0) {
                        result.append(',');
                    }

                    if (parts[0].startsWith("https://") || parts[0].startsWith("http://")) {
                        result.append(parts[0]); // don't touch external references
                    } else {
                        // Canonicalising folds "..", so for a downloaded bundle with strings.xml
                        // in bundle/en-gb/, "../img/a.png" becomes <bundle>/img/a.png and ends up
                        // as "img/a.png". Relative asset paths canonicalise against the working
                        // directory, which is why "/bundle/" is stripped separately.
                        String canonicalName = (new File(prefixPath + parts[0])).getCanonicalPath();
                        if (canonicalName.startsWith("/bundle/")) {
                            canonicalName = canonicalName.substring(8); // strip off leading /bundle/
                        } else if (canonicalName.startsWith(canonicalPath)) {
                            canonicalName = canonicalName.substring(canonicalPath.length()); // strip off leading absolute path to bundle
                        }
                        if (canonicalName.startsWith(localeTag + "/")) {
                            canonicalName = canonicalName.substring(localeTag.length() + 1); // strip off leading locale
                        }
                        result.append(canonicalName);
                    }
                    if (parts.length == 2) {
                        result.append(' ');
                        result.append(parts[1]);
                    }
                }
                return result.toString();
            }
        } catch (Exception e) {
            // do nothing
        }
        return "";
    }

    /**
     * Returns null when the font is in neither the locale folder nor the bundle root.
     */
    public Typeface createTypeface(String name) {
        String path;
        if (version == 0) {
            path = resolveAssetBundlePath(name);

            return !TextUtils.isEmpty(path) ? Typeface.createFromAsset(App.getContext().getAssets(), path) : null;
        } else {
            path = resolveBundlePath(name);

            return !TextUtils.isEmpty(path) ? Typeface.createFromFile(path) : null;
        }
    }

    /**
     * Locales must be set before any file lookup, because the resolve helpers read localeTag.
     */
    public BoltBundle(int version) {
        this.version = version;

        revalidateLocales();
    }

    /**
     * Re-running picks up locale folders that were added or removed since the last call.
     */
    public void revalidateLocales() {
        String[] locales = getSupportedLocaleTagsForBundle();
        setLocale(locales);
    }

    /**
     * Checks run in order, and the first failure logs and returns false. A strings file with
     * "app_name" comes first, then the config, then the theme. The dark theme is required and
     * parsed only when the config has a "darkmode" settings item.
     */
    public boolean validate() {
        Map<String, String> strings = loadLocalizedStringBundle();

        if (strings == null || strings.isEmpty() || !strings.containsKey("app_name")) {
            App.getLog().d("Bundle %d validation failed: malformed string bundle", version);
            return false;
        }

        BoltConfig config;
        try {
            config = new BoltConfig(this);
        } catch (Exception e) {
            App.getLog().d("Bundle %d validation failed: malformed configuration - %s", version, e);
            return false;
        }

        try {
            new BoltTheme(this, config, "theme.json", true);
        } catch (Exception e) {
            App.getLog().d("Bundle %d validation failed: malformed theme - %s", version, e);
            return false;
        }
        if (config.hasSettingsItem("darkmode")) {
            if (!fileExists("darkTheme.json")) {
                App.getLog().d("Bundle %d validation failed: missing dark theme and darkmode settings item is enabled", version);
                return false;
            }
            try {
                new BoltTheme(this, config, "darkTheme.json", true);
            } catch (Exception e) {
                App.getLog().d("Bundle %d validation failed: malformed dark theme - %s", version, e);
                return false;
            }
        }

        return true;
    }

    public final Map<String, String> loadLocalizedStringBundle() {
        String stringsFile = getFileAsString("strings.xml");
        return loadLocalizedStringsFromFile(stringsFile);
    }

    /**
     * Returns null when the query yields no node array, which validate treats as a failure. When
     * names repeat, the later string wins.
     */
    private static Map<String, String> loadLocalizedStringsFromFile(String stringsFile) {
        XMLDOMParser parser = new XMLDOMParser(stringsFile.getBytes());
        Node[] nodes = parser.nodesFromQuery("resources/string");
        Map<String, String> map = null;

        if (nodes != null) {
            map = new HashMap<String, String>();
            for (Node node : nodes) {
                String name = node.getAttributes().getNamedItem("name").getTextContent();
                String text = node.getTextContent();

                map.put(name, text);
            }
        }

        return map;
    }

    /**
     * Candidate tags come from the semicolon-separated locales resource, lowercased. A tag is kept
     * only if its folder holds a strings.xml, and resource order is preserved, which matters
     * because setLocale falls back to the first. With none found, "en-gb" is used even though its
     * folder was not seen.
     */
    private String[] getSupportedLocaleTagsForBundle() {
        List<String> list = new ArrayList<String>();

        Context context = App.getContext();
        String availableLocales = context.getString(R.string.locales).toLowerCase();

        for (String localeTag : availableLocales.split(";")) {
            boolean exists = false;

            if (version == 0) {
                exists = assetExistsAtPath("bundle/" + localeTag + "/strings.xml");
            } else {
                String path = getLocalBundlePathForVersion(version) + localeTag + "/strings.xml";
                exists = FileUtils.fileExistsAtPath(path);
            }

            if (exists) {
                list.add(localeTag);
            }
        }

        if (list.isEmpty()) {
            App.getLog().d("Bundle detected NO available locales: defaulting to en-gb");
            list.add("en-gb");
        } else {
            App.getLog().d("Bundle detected available locales: %s", TextUtils.join(", ", list));
        }

        return list.toArray(new String[0]);
    }

    /**
     * The bundle_locale resource wins only if it exactly matches a candidate; it is not
     * lowercased, while the candidates are. Otherwise the first candidate is used, and the list is
     * never empty here.
     */
    private void setLocale(String[] localeTags) {
        String preferredTag = null;

        Context context = App.getContext();
        String customLocale = context.getString(R.string.bundle_locale);
        if (Arrays.asList(localeTags).contains(customLocale)) {
            preferredTag = customLocale;
        }

        Locale preferred = null;

        if (preferredTag != null) {
            preferred = Locale.forLanguageTag(preferredTag);
        }

        if (preferredTag == null) {
            preferredTag = localeTags[0];
            preferred = Locale.forLanguageTag(preferredTag);
        }

        App.getLog().d("Bundle selected locale %s and device locale %s",
                preferredTag,
                preferred.toLanguageTag().toLowerCase());

        localeTag = preferredTag;
        preferredLocale = preferred;
    }

    /**
     * For "theme.json" and locale "en-gb", tries "bundle/en-gb/theme.json", then
     * "bundle/theme.json", then returns "".
     */
    private String resolveAssetBundlePath(String name) {
        String path = null;

        String localePath = "bundle/" + localeTag + "/" + name;
        if (assetExistsAtPath(localePath)) {
            path = localePath;
        } else {
            String mainPath = "bundle/" + name;
            if (assetExistsAtPath(mainPath)) {
                path = mainPath;
            }
        }

        return (path != null ? path : "");
    }

    /**
     * Same search order as the asset lookup, but returns null rather than "" on a miss.
     */
    private String resolveBundlePath(String name) {
        String path = null;

        String localePath = getLocalBundlePathForVersion(version) + localeTag + "/" + name;
        if (FileUtils.fileExistsAtPath(localePath)) {
            path = localePath;
        } else {
            String mainPath = getLocalBundlePathForVersion(version) + name;
            if (FileUtils.fileExistsAtPath(mainPath)) {
                path = mainPath;
            }
        }

        return path;
    }

    private static String getLocalBundlePathForVersion(int bundleVersion) {
        return getLocalBundleContainerPathForVersion(bundleVersion) + "bundle/";
    }



    /**
     * For version 3 this is "bundles/3/" appended to the absolute files directory; the bundle
     * files sit in its "bundle/" child.
     */
    public static String getLocalBundleContainerPathForVersion(int bundleVersion) {
        String root = App.getContext().getFilesDir().getAbsolutePath();
        return FileUtils.appendPath(root, "bundles/" + bundleVersion + "/");
    }

    /**
     * Opening and closing the asset is the existence test; any IOException counts as absent.
     */
    private boolean assetExistsAtPath(String path) {
        try {
            InputStream stream = App.getContext().getAssets().open(path);
            stream.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }


}
