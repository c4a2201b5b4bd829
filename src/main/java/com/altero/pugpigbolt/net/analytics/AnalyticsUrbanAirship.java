/*
 * Connects the app's analytics, push and deep-link interfaces to the Airship SDK. The constructor
 * builds the SDK options from the supplied config and starts the SDK. It also enables user
 * notifications, sends Airship deep links to LauncherActivity.futureDeepLink and reports
 * notification opens back to the app's analytics. After that, FCM messages and tokens are passed
 * to the Airship Firebase integration, events and screens go to Airship analytics, and setUserInfo
 * syncs tag groups, the named user and contact attributes. The only state kept between calls is
 * knownCustomTags, the map from the previous setUserInfo call, which the next call uses to reset
 * those groups.
 */
package com.altero.pugpigbolt.net.analytics;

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
import com.incisivemedia.postandroid.R;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.ui.LauncherActivity;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.actions.DeepLinkListener;
import com.urbanairship.analytics.CustomEvent;
import com.urbanairship.channel.AttributeEditor;
import com.urbanairship.channel.TagGroupsEditor;
import com.urbanairship.preferencecenter.PreferenceCenter;
import com.urbanairship.push.NotificationActionButtonInfo;
import com.urbanairship.push.NotificationInfo;
import com.urbanairship.push.NotificationListener;
import com.urbanairship.push.fcm.AirshipFirebaseIntegration;

import j$.util.Objects;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Implementation of analytics for Urban Airship.
 */
public class AnalyticsUrbanAirship extends AnalyticsProvider implements Push, AnalyticsUserInfo, DeeplinkHandler {

    /**
     * Holds the exact map reference passed to the last setUserInfo call, keyed by full tag key. It
     * starts empty, so the first call has nothing to reset.
     */
    @NonNull
    private Map<String, List<String>> knownCustomTags = new HashMap<>();

    /**
     * Each credential is set only when non-empty, so a missing key or secret leaves the builder's
     * own default in place.
     */
    public AnalyticsUrbanAirship(@NonNull final BoltConfig.UrbanAirshipConfig config) {
        super(config);
        final AirshipConfigOptions.Builder optionsBuilder = new AirshipConfigOptions.Builder();
        if (!TextUtils.isEmpty(config.developmentAppKey)) {
            optionsBuilder.setDevelopmentAppKey(config.developmentAppKey);
        }
        if (!TextUtils.isEmpty(config.developmentAppSecret)) {
            optionsBuilder.setDevelopmentAppSecret(config.developmentAppSecret);
        }
        if (!TextUtils.isEmpty(config.productionAppKey)) {
            optionsBuilder.setProductionAppKey(config.productionAppKey);
        }
        if (!TextUtils.isEmpty(config.productionAppSecret)) {
            optionsBuilder.setProductionAppSecret(config.productionAppSecret);
        }
        // A configured sender id only produces a warning and has no other effect.
        if (!TextUtils.isEmpty(config.fcmSenderId)) {
            App.getLog().w("Urban Airship can no longer set a custom fcmSenderId");
        }
        // Any site value other than "EU" (case ignored) selects US. For example "eu" gives "EU",
        // and "" or "AU" give "US".
        optionsBuilder.setSite(config.site.equalsIgnoreCase("EU") ? "EU" : "US");
        // Production mode is always on, so the production key and secret are the ones used
        // whatever the config says.
        optionsBuilder.setInProduction(true);

        optionsBuilder.setAnalyticsEnabled(config.analyticsEnabled);

        // Debug logging switches the SDK log level between DEBUG and ERROR only.
        optionsBuilder.setDevelopmentLogLevel(config.debugLogging ? Log.DEBUG : Log.ERROR);
        optionsBuilder.setNotificationAccentColor(App.getTheme().getNotification_icon_colour());
        optionsBuilder.setNotificationIcon(R.drawable.notification_icon);
        optionsBuilder.setSuppressAllowListError(true);
        // takeOff comes before every UAirship.shared() call that follows.
        UAirship.takeOff((Application)App.getContext(), optionsBuilder.build());
        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
        // The ready callback registers the deep-link listener once the SDK is ready. The listener
        // stores the link for LauncherActivity and returns true, so Airship treats the link as
        // handled and does not open it itself.
        UAirship.shared(new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
                airship.setDeepLinkListener(new DeepLinkListener() {
                    @Override
                    public boolean onDeepLink(@NonNull String deepLink) {
                        LauncherActivity.futureDeepLink = Uri.parse(deepLink);
                        return true;
                    }
                });
            }
        });

        UAirship.shared().getPushManager().setNotificationListener(new NotificationListener() {
            @Override
            public void onNotificationPosted(@NonNull NotificationInfo notificationInfo) {
            }

            @Override
            public boolean onNotificationOpened(@NonNull NotificationInfo notificationInfo) {
                // Passes the "PPCampaign" extra of the pushed message to the app's analytics.
                // Returning false leaves Airship's default open behaviour in place.
                App.getAnalytics().trackNotificationOpen(notificationInfo.getMessage().getExtra("PPCampaign"));
                return false;
            }

            @Override
            public boolean onNotificationForegroundAction(@NonNull NotificationInfo notificationInfo, @NonNull NotificationActionButtonInfo actionButtonInfo) {
                return false;
            }

            @Override
            public void onNotificationBackgroundAction(@NonNull NotificationInfo notificationInfo, @NonNull NotificationActionButtonInfo actionButtonInfo) {
            }

            @Override
            public void onNotificationDismissed(@NonNull NotificationInfo notificationInfo) {
            }
        });
        App.getLog().i("Urban Airship started in production mode");

        // The channel id can be null before channel registration completes, so the log shows
        // "unknown" in that case.
        String channelId = UAirship.shared().getChannel().getId();
        if (channelId == null) channelId = "unknown";
        App.getLog().i("Urban Airship channel ID " + channelId);
    }

    @Nullable
    @Override
    public Uri getDeeplinkfromBundle(@Nullable Bundle data) {
        // Always returns null, because Airship deep links arrive through the listener set in the
        // constructor.
        return null;
    }

    @Nullable
    @Override
    public String getPushIdentifier() {
        return UAirship.shared().getChannel().getId();
    }

    @Override
    public void onMessageReceived(@NonNull final RemoteMessage message) {
        // Processes the FCM message synchronously on the calling thread.
        AirshipFirebaseIntegration.processMessageSync(App.getContext(), message);
    }

    @Override
    public void onNewToken(@NonNull final String token) {
        AirshipFirebaseIntegration.processNewToken(App.getContext(), token);
    }

    @Override
    public boolean openUri(@NonNull final Context context, @NonNull final Uri uri) {
        if ("airship".equalsIgnoreCase(uri.getScheme())) {
            List<String> segs = uri.getPathSegments();
            if (segs != null && segs.size() == 1 && "preferencecenter".equals(uri.getHost())) {
                PreferenceCenter.shared().open(segs.get(0));
            }
            return true;
        }
        return false;
    }

    @Override
    public void sendEvent(@NonNull final String action, @Nullable String label, @NonNull final Analytics.AnalyticsParam param, @NonNull final Map<String, String> extraDimensions) {
        // The action becomes the event name. The label is stored as "category" and param.value as
        // "param". Extra dimension keys are renamed through stringDimensionFor, and entries with
        // null values are skipped.
        final CustomEvent.Builder builder = new CustomEvent.Builder(action);
        if (label != null) {
            builder.addProperty("category", label);
        }
        if (param.value != null) {
            builder.addProperty("param", param.value);
        }

        for (Map.Entry<String, String> entry : extraDimensions.entrySet()) {
            final String value = entry.getValue();
            if (value != null) {
                builder.addProperty(Analytics.Dimension.stringDimensionFor(entry.getKey()), value);
            }
        }
        UAirship.shared().getAnalytics().addEvent(builder.build());
    }

    @Override
    public void setEnabled(final boolean analyticsEnabled) {
        // no-op
    }

    @Override
    public void setScreen(@NonNull final Activity activity, @Nullable final String screenName, @Nullable final Map<String, String> extraDimensions) {
        // Only the screen name is sent; the extra dimensions are ignored.
        UAirship.shared().getAnalytics().trackScreen(screenName);
    }

    @Override
    public void setUserInfo(@NonNull final Map<String, String> keyValues, @NonNull final Map<String, List<String>> customTags) {
        // This comparison is made before knownCustomTags is replaced, so it compares the previous
        // tags with the new ones.
        final boolean tagsChanged = !Objects.equals(knownCustomTags, customTags);

        final String userID = AnalyticsUserInfo.UserDimension.userID(keyValues);

        // Clear out existing tags
        boolean dirty = false;
        final TagGroupsEditor tagEditor = UAirship.shared().getChannel().editTagGroups();
        // Every previously known tag group is reset before the new tags are written. Those keys
        // were stored unfiltered, so only custom-tag keys are cut at the same offset as below.
        for (String key : knownCustomTags.keySet()) {
            if (!key.startsWith("http://schema.pugpig.com/custom_tags/")) continue;
            final String tagGroup = key.substring(37);
            tagEditor.setTag(tagGroup, "");
            dirty = true;
        }
        // The reference is replaced only after the reset loop, so that loop walks the previous
        // keys.
        knownCustomTags = customTags;
        // Keys without the custom-tags prefix are kept in knownCustomTags but are never sent to
        // Airship.
        for (String key : customTags.keySet()) {
            if (key.startsWith("http://schema.pugpig.com/custom_tags/")) {
                final String tagGroup = key.substring(37);
                final List<String> values = customTags.get(key);
                // The values are placed in a set, so duplicate tags in one list collapse to a
                // single tag.
                tagEditor.setTags(tagGroup, new HashSet<String>(values));
                dirty = true;
            }
        }
        // Apply is called only when the tags changed and a group was cleared or set, so an empty
        // map on both sides makes no edit.
        if (dirty && tagsChanged) {
            tagEditor.apply();
        }

        // Update user
        if (!Objects.equals(UAirship.shared().getContact().getNamedUserId(), userID)) {
            UAirship.shared().getContact().identify(userID);
        }

        // Attributes
        final AttributeEditor editor = UAirship.shared().getContact().editAttributes();
        // Every key/value pair is written on every call, with keys shortened through
        // shortDimensionFor. apply runs even when nothing has changed.
        for (Map.Entry<String, String> entry : keyValues.entrySet()) {
            editor.setAttribute(AnalyticsUserInfo.UserDimension.shortDimensionFor(entry.getKey()), entry.getValue());
        }
        editor.apply();
    }
}
