/*
 * Connects the app's analytics, push and deep-link interfaces to the Airship SDK. The constructor
 * builds the SDK options from the config, starts the SDK, and registers the deep-link and
 * notification listeners, so it must run before any other method here calls UAirship.shared().
 * Incoming Firebase messages and tokens are forwarded to the SDK's Firebase integration. Events
 * and screens go to SDK analytics. User info becomes a named contact with attributes, and custom
 * tags become channel tag groups. The last tag map sent is kept so that unchanged tags are not
 * written again.
 */
package com.altero.pugpigbolt.modules;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.RemoteMessage;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.android.AppUtils;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.net.analytics.Analytics;
import com.altero.pugpigbolt.net.analytics.AnalyticsProvider;
import com.altero.pugpigbolt.net.analytics.DeeplinkHandler;
import com.altero.pugpigbolt.net.analytics.Push;
import com.altero.pugpigbolt.ui.BaseActivity;
import com.altero.pugpigbolt.ui.LauncherActivity;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;
import com.urbanairship.channel.AttributeEditor;
import com.urbanairship.channel.TagGroupsEditor;
import com.urbanairship.messagecenter.MessageCenter;
import com.urbanairship.preferencecenter.PreferenceCenter;
import com.urbanairship.push.NotificationActionButtonInfo;
import com.urbanairship.push.NotificationInfo;
import com.urbanairship.push.NotificationListener;
import com.urbanairship.push.PushNotificationStatus;
import com.urbanairship.push.fcm.AirshipFirebaseIntegration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AnalyticsUrbanAirship extends AnalyticsProvider implements Push, DeeplinkHandler {

    /**
     * Key in the user info map that carries the user ID; setUserInfo uses it for the contact
     * identity and leaves it out of the attributes.
     */
    private static final String PUGPIG_USER_ID = "http://schema.pugpig.com/user/id";
    /**
     * Only custom tag keys with this prefix are sent, with the prefix stripped to form the tag
     * group name.
     */
    private static final String CUSTOM_TAGS_PREFIX = "http://schema.pugpig.com/custom_tags/";

    /**
     * Tag map last sent. It starts empty, so a first call with an empty map does no tag work, and
     * any non-empty map is written.
     */
    private Map<String, List<String>> knownCustomTags = new HashMap<>();

    public AnalyticsUrbanAirship(BoltConfig.UrbanAirshipConfig config, boolean isAggregate) {
        super(config, isAggregate);

        AirshipConfigOptions.Builder builder = new AirshipConfigOptions.Builder();

        if (!TextUtils.isEmpty(config.developmentAppKey)) {
            builder.setDevelopmentAppKey(config.developmentAppKey);
        }

        if (!TextUtils.isEmpty(config.developmentAppSecret)) {
            builder.setDevelopmentAppSecret(config.developmentAppSecret);
        }

        if (!TextUtils.isEmpty(config.productionAppKey)) {
            builder.setProductionAppKey(config.productionAppKey);
        }

        if (!TextUtils.isEmpty(config.productionAppSecret)) {
            builder.setProductionAppSecret(config.productionAppSecret);
        }

        builder.setUrlAllowList(config.whitelist);

        // Any value other than a case-insensitive "EU" selects the US site, e.g. "eu" gives EU and
        // "uk" gives US.
        String site = config.site.equalsIgnoreCase("EU") ? "EU" : "US";
        builder.setSite(site);

        // Development mode is chosen only when a development key is set and the build is in debug
        // mode; a release build, or one with no development key, runs in production.
        boolean inProductionMode = !(!TextUtils.isEmpty(config.developmentAppKey) && AppUtils.isDebugMode());
        builder.setInProduction(inProductionMode);

        builder.setAnalyticsEnabled(config.analyticsEnabled);
        builder.setProductionLogLevel(AppUtils.isDebugMode() ? Log.VERBOSE : Log.ERROR);
        builder.setDevelopmentLogLevel(AppUtils.isDebugMode() ? Log.VERBOSE : Log.ERROR);

        builder.setNotificationAccentColor(App.getTheme().getNotification_icon_colour());
        builder.setNotificationIcon(App.getTheme().notification_icon_resource_id);

        AirshipConfigOptions options = builder.build();
        options.validate();
        // Once the SDK is ready, notifications the system allows but the SDK has disabled are
        // switched on. The channel ID is logged, or "unknown" while it is still null.
        UAirship.takeOff((Application) App.getContext(), options, airship -> {

            PushNotificationStatus status = UAirship.shared().getPushManager().getPushNotificationStatus();
            if (status.getAreNotificationsAllowed() && !status.isUserNotificationsEnabled()) {
                requestPermission(null);
            }
            String channelID = UAirship.shared().getChannel().getId();
            App.getLog().i("Urban Airship channel ID " + (channelID == null ? "unknown" : channelID));
        });

        // If an activity is showing, the deep link is handled at once; otherwise it is stored for
        // the launcher to pick up. Returning true marks the link as handled here.
        UAirship.shared(airship -> airship.setDeepLinkListener(s -> {
            Uri uri = Uri.parse(s);
            final Activity activity = App.topmostActivity();
            if (activity != null) {
                App.handleDeepLink(activity, uri, new App.DeepLinkSource("AirshipMessage"));
            } else {
                LauncherActivity.futureDeepLink = uri;
            }
            return true;
        }));

        UAirship.shared().getPushManager().setNotificationListener(new NotificationListener() {
            @Override
            public boolean onNotificationForegroundAction(@NonNull NotificationInfo notificationInfo, @NonNull NotificationActionButtonInfo notificationActionButtonInfo) {
                return false;
            }

            @Override
            public void onNotificationBackgroundAction(@NonNull NotificationInfo notificationInfo, @NonNull NotificationActionButtonInfo notificationActionButtonInfo) {
            }

            @Override
            public void onNotificationDismissed(@NonNull NotificationInfo notificationInfo) {
            }

            @Override
            public boolean onNotificationOpened(@NonNull NotificationInfo notificationInfo) {
                // The "PPCampaign" extra is passed on as the campaign. Returning false leaves the
                // default open behaviour to the SDK.
                App.getAnalytics().trackNotificationOpen(notificationInfo.getMessage().getExtra("PPCampaign"));
                return false;
            }

            @Override
            public void onNotificationPosted(@NonNull NotificationInfo notificationInfo) {
            }
        });

        App.getLog().i("Urban Airship started in " + (inProductionMode ? "production" : "development") + " mode");
    }

    @Override
    public Uri getDeeplinkfromBundle(Bundle extras) {
        // Bundles never yield a deep link here; links come through the SDK's deep-link listener
        // instead.
        return null;
    }

    @Override
    public String getPushIdentifier() {
        // May be null before the SDK has created a channel, as the null check in the start-up
        // callback allows.
        return UAirship.shared().getChannel().getId();
    }

    @Override
    public String getPushUserIdentifier() {
        // No separate user identifier is reported for push; the user is identified through the
        // contact in setUserInfo.
        return null;
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        AirshipFirebaseIntegration.processMessageSync(App.getContext(), remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        AirshipFirebaseIntegration.processNewToken(App.getContext(), token);
    }

    @Override
    public boolean openUri(Context context, Uri uri) {
        if ("airship".equalsIgnoreCase(uri.getScheme())) {
            List<String> segments = uri.getPathSegments();
            if (segments != null && segments.size() == 1 && "preferencecenter".equals(uri.getHost())) {
                PreferenceCenter.shared().open(segments.get(0));
            } else if ("messages".equals(uri.getHost())) {
                MessageCenter.shared().showMessageCenter();
            }
            return true;
        }
        return false;
    }

    @Override
    public void requestPermission(BaseActivity activity) {
        App.getLog().i("Airship Requesting Push Permission");
        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
    }

    @Override
    public String retrieveValueFromPayload(RemoteMessage message, String key) {
        // Reads the data payload only and returns null when the key is absent.
        return message.getData().get(key);
    }

    @Override
    public void sendEvent(String action, String category, @Nullable String labelKey, Map<String, String> customParams) {
        // The action names the event and category is always attached. When labelKey points to a
        // non-empty value, that value is added as "param" and again under its own dimension in the
        // loop below.
        CustomEvent.Builder builder = new CustomEvent.Builder(action);
        builder.addProperty("category", category);
        if ((labelKey != null) && (TextUtils.isEmpty(customParams.get(labelKey)) == false)) {
            builder.addProperty("param", customParams.get(labelKey));
        }
        for (Map.Entry<String, String> entry : customParams.entrySet()) {
            String value = entry.getValue();
            // Null values are skipped. Keys are renamed through stringDimensionFor.
            if (value != null) {
                builder.addProperty(Analytics.Dimension.stringDimensionFor(entry.getKey()), value);
            }
        }
        UAirship.shared().getAnalytics().addEvent(builder.build());
    }

    @Override
    public void setEnabled(boolean shouldOptIn) {
    }

    @Override
    public void setScreen(Activity activity, String screen, Map<String,String> screenMap) {
        // Only the screen name is sent; the activity and screen map are not used.
        UAirship.shared().getAnalytics().trackScreen(screen);
    }

    @Override
    public void setUserInfo(Map<String, String> userInfo, Map<String, List<String>> customTags) {

        // USER
        String userID = Analytics.UserDimension.userID(userInfo);
        // The contact changes only when the user ID differs from the current named user. A null ID
        // resets the contact and any other ID identifies it, so repeated calls with the same ID do
        // nothing.
        if (Objects.equals(UAirship.shared().getContact().getNamedUserId(), userID) == false) {
            if (userID == null) {
                UAirship.shared().getContact().reset();
            } else {
                UAirship.shared().getContact().identify(userID);
            }
        }
        AttributeEditor editor = UAirship.shared().getContact().editAttributes();
        // Every entry except the user ID becomes a contact attribute under its short dimension
        // name; all of them are applied in one edit.
        for (Map.Entry<String,String> entry : userInfo.entrySet()) {
            if (PUGPIG_USER_ID.equals(entry.getKey()) == false) {
                editor.setAttribute(Analytics.UserDimension.shortDimensionFor(entry.getKey()), entry.getValue());
            }
        }
        editor.apply();

        // CUSTOM TAGS
        if (Objects.equals(knownCustomTags, customTags) == false) {
            boolean didwork = false;
            TagGroupsEditor tagGroupsEditor = UAirship.shared().getChannel().editTagGroups();
            // Every previously known group is cleared before the new tags are written. Known
            // keys without the prefix are skipped, as they were never sent.
            for (String key: knownCustomTags.keySet()) {
                if (!key.startsWith(CUSTOM_TAGS_PREFIX)) continue;
                String shortKey = key.substring(CUSTOM_TAGS_PREFIX.length());
                didwork = true;
                tagGroupsEditor.setTag(shortKey, "");
            }
            // The new map is recorded before its tags are written, so the next call compares
            // against it.
            knownCustomTags = customTags;
            for (String key: customTags.keySet()) {
                if (key.startsWith(CUSTOM_TAGS_PREFIX)) {
                    String shortKey = key.substring(CUSTOM_TAGS_PREFIX.length());
                    List<String> tagValues = customTags.get(key);
                    // Values go through a set, so duplicates collapse, e.g. ["a","a","b"] becomes
                    // the group {a, b}.
                    tagGroupsEditor.setTags(shortKey, new HashSet<>(tagValues));
                    didwork = true;
                }
            }
            // Applied only when a prefixed key was cleared or set. A map with no prefixed keys is
            // still recorded but sends nothing.
            if (didwork) {
                tagGroupsEditor.apply();
            }
        }
    }
}
