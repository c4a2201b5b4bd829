/*
 * Sends analytics events, screen views and user properties to Firebase Analytics, and turns
 * Firebase Cloud Messaging pushes into local notifications. Event and screen data arrive as string
 * maps; keys go through escapedKey and values through escapedValue so that they fit Firebase's
 * naming and length limits, and buildEventBundle then copies the non-null entries into a Bundle.
 * The FCM token is stored by onNewToken and returned as the push identifier, which stays null
 * until that call.
 */
package com.altero.pugpigbolt.modules;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.android.AppUtils;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.net.analytics.Analytics;
import com.altero.pugpigbolt.net.analytics.AnalyticsProvider;
import com.altero.pugpigbolt.net.analytics.Push;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsFirebase extends AnalyticsProvider implements Push {
    /**
     * Name limit applied by escapedKey; escapedValue also uses it when it keeps the end of a
     * value.
     */
    private static final int MAX_KEY_LENGTH = 40;
    private static final int MAX_VALUE_LENGTH = 100;

    private final FirebaseAnalytics firebaseAnalytics;

    private String firebaseFCMToken;

    public AnalyticsFirebase(BoltConfig.FirebaseConfig config, boolean isAggregate) {
        super(config, isAggregate);

        firebaseAnalytics = FirebaseAnalytics.getInstance(App.getContext());
    }

    /**
     * Each dimension id is turned into its string name before escaping; entries whose escaped key
     * is empty or whose value is null are skipped, and an entry whose escaped key repeats an
     * earlier one overwrites it.
     */
    private void addDimensions(Map<String, String> bundle, Map<String, String> dimensions) {
        for (Map.Entry<String, String> entry : dimensions.entrySet()) {
            String key = escapedKey(Analytics.Dimension.stringDimensionFor(entry.getKey()));
            String val = entry.getValue();

            if (!key.isEmpty() && (val != null)) {
                bundle.put(key, escapedValue(val, false));
            }
        }
    }

    private Bundle buildEventBundle(Map<String, String> values) {
        Bundle b = new Bundle();
        for (String key : values.keySet()) {
            String value = values.get(key);
            if (value != null) b.putString(key, value);
        }

        return b;
    }

    // Firebase names may only contain letters, digits and underscores, must not
    // start with an underscore and are limited to 40 characters.
    // Keys with the reserved prefixes `google_`, `ga_` and `firebase` are left as they are.
    private static String escapedKey(String key)
    {
        if (key.startsWith("google_") || key.startsWith("ga_") || key.startsWith("firebase"))
            return key;

        // The two schema URI prefixes are shortened to KGU_ and KGT_, and the other prefix checked
        // here to KG, before characters are escaped, so that the 40-character cut removes less of
        // the distinctive tail.
        if (key.startsWith("http://schema.pugpig.com/custom_analytics/")) {
            key = "KGU_" + key.substring("http://schema.pugpig.com/custom_analytics/".length());
        } else if (key.startsWith("http://schema.pugpig.com/custom_tags/")) {
            key = "KGT_" + key.substring("http://schema.pugpig.com/custom_tags/".length());
        } else if (key.startsWith("pugpig")) {
            key = "KG" + key.substring("pugpig".length());
        }

        StringBuilder escaped = new StringBuilder(key.length());

        // Each non-alphanumeric character becomes an underscore, and underscores are dropped until
        // the first character has been kept, so "-my key" becomes "my_key".
        for (int i = 0; i < key.length(); i++) {
            char ch = key.charAt(i);
            if (!Character.isLetterOrDigit(ch)) ch = '_';
            if (ch == '_' && escaped.length() == 0) continue;
            escaped.append(ch);
        }

        key = escaped.toString();
        // The cut is made after escaping, so the limit applies to the final name.
        if (key.length() > MAX_KEY_LENGTH) key = key.substring(0, MAX_KEY_LENGTH);
        return key;
    }

    /**
     * With startAtEnd the last 40 characters are kept, so a 50-character label loses its first 10;
     * otherwise the first 100 are kept, and shorter values come back unchanged.
     */
    private static String escapedValue(String value, boolean startAtEnd) {
        String r = value;

        if (startAtEnd) {
            r = (value.length() > MAX_KEY_LENGTH) ? value.substring(value.length() - MAX_KEY_LENGTH) : r;
        } else {
            r = (value.length() > MAX_VALUE_LENGTH) ? value.substring(0, MAX_VALUE_LENGTH) : r;
        }

        return r;
    }

    @Override
    public Uri getDeeplinkfromBundle(Bundle extras) {
        if (extras != null) {
            // Reads the same "deepLink" data key that onMessageReceived uses.
            String deeplink = extras.getString("deepLink");
            if (deeplink != null) return Uri.parse(deeplink);
        }

        // Deeplink not required
        return null;
    }

    @Override
    public String getPushIdentifier() {
        return firebaseFCMToken;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        App.getLog().i("KGFirebaseMessagingService: From: %s", remoteMessage.getFrom());

        String title = null;
        String body = null;
        String deepLink = null;
        String pushCampaignName = null;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> messageData = remoteMessage.getData();
            App.getLog().i("KGFirebaseMessagingService: Message data payload: %s", messageData);

            // A title or body in the data payload overrides the notification payload, so a message
            // that carries only data can still produce a notification.
            if (messageData.get("title") != null) {
                title = messageData.get("title");
            }

            if (messageData.get("body") != null)  {
                body = messageData.get("body");
            }

            deepLink = messageData.get("deepLink");
            pushCampaignName = messageData.get("PPCampaign");
        }

        // A notification is shown only when both title and body were found; otherwise the message
        // is only logged.
        if (title != null && body != null) {
            Uri deepLinkURI = null;

            if (deepLink != null) {
                deepLinkURI = Uri.parse(deepLink);
            }

            sendNotification(title, body, deepLinkURI, pushCampaignName);
        }
    }

    @Override
    public void onNewToken(String s) {
        firebaseFCMToken = s;
    }

    @Override
    public void sendEvent(String action, String category, String param, Map<String, String> dimensions) {
        Map<String, String> dict = new HashMap<>();

        // The label is the value of the dimension named by param, and an empty value adds no
        // label.
        if ((param != null) && (!TextUtils.isEmpty(dimensions.get(param)))) {
            // Audio events keep the end of the label when it has to be shortened.
            boolean discrete = action.equals("BoltAudioPlay") || action.equals("BoltAudioPause");
            String label = dimensions.get(param);
            dict.put("KGLabel", escapedValue(label, discrete));
        }

        if (!TextUtils.isEmpty(category)) {
            dict.put("category", escapedValue(category, false));
        }

        // Dimensions are added after the label and category, so a dimension whose escaped name is
        // "KGLabel" or "category" overwrites them.
        addDimensions(dict, dimensions);

        Bundle bundle = buildEventBundle(dict);

        // The action is escaped like a key, so "Bolt Audio-Play" is logged as "Bolt_Audio_Play".
        firebaseAnalytics.logEvent(escapedKey(action), bundle);
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void setScreen(Activity activity, String screenTitle, Map<String, String> dimensions) {
        Map<String, String> bundle = new HashMap<>();

        // The title is cut to 100 characters and sent as both screen_name and screen_class in a
        // screen_view event.
        screenTitle = escapedValue(screenTitle, false);
        bundle.put("screen_name", screenTitle);
        bundle.put("screen_class", screenTitle);
        addDimensions(bundle, dimensions);

        Bundle b = buildEventBundle(bundle);
        firebaseAnalytics.logEvent("screen_view", b);
    }

    @Override
    public void setUserInfo(Map<String, String> analyticsInfo, Map<String, List<String>> tagInfo) {
        // The user id key sets the Firebase user id; every other key becomes a user property named
        // by its escaped short dimension name.
        for (Map.Entry<String, String> dim : analyticsInfo.entrySet()) {
            String key = dim.getKey();
            switch (key) {
                case "http://schema.pugpig.com/user/id": {
                    firebaseAnalytics.setUserId(dim.getValue());
                    break;
                }
                default:
                    firebaseAnalytics.setUserProperty(escapedKey(UserDimension.shortDimensionFor(dim.getKey())), dim.getValue());
            }
        }
    }

    private void sendNotification(String title, String textBody, Uri deepLink, String pushCampaignName) {
        App.getLog().i("Firebase custom notification: %s %s ; %s", title, textBody, deepLink);

        // Always uses notification id 101, with a pending intent that AppUtils builds from the
        // deep link and the campaign name.
        AppUtils.showNotification(App.getContext(), 101, title, textBody, null, AppUtils.getNotificationPendingIntent(deepLink, pushCampaignName));
    }
}
