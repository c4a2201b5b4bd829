package com.altero.pugpigbolt.modules;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.net.analytics.AnalyticsProvider;
import com.altero.pugpigbolt.net.analytics.CommandHandler;
import com.altero.pugpigbolt.util.ThemeUtils;

import java.util.List;
import java.util.Map;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.requestlist.RequestListActivity;

/**
 * The Zendesk help desk. It takes no analytics: it is a provider so that App creates it from the
 * config's AnalyticsZendesk section, and so that the reader's name and email reach the help desk
 * with their requests. The settings menu's zendesk_helpdesk and zendesk_tickets items run it as
 * commands.
 */
public class AnalyticsZendesk extends AnalyticsProvider implements CommandHandler {
    /** The settings item types, which are the commands the items send. */
    private static final String COMMAND_HELPDESK = "zendesk_helpdesk";
    private static final String COMMAND_TICKETS = "zendesk_tickets";

    /** The package of the SDK's screens, which get the theme's zendesk toolbar colours. */
    private static final String SDK_PACKAGE = "zendesk.";

    public AnalyticsZendesk(BoltConfig.ZendeskConfig config, boolean isAggregate) {
        super(config, isAggregate);

        // Support is initialised with the Zendesk instance, so Zendesk must be initialised first.
        // An anonymous identity is set at once so the help desk can open before any setUserInfo
        // call.
        Zendesk.INSTANCE.init(App.getContext(), config.url, config.appId, config.clientId);
        Zendesk.INSTANCE.setIdentity(new AnonymousIdentity.Builder().build());
        Support.INSTANCE.init(Zendesk.INSTANCE);

        // The SDK's screens are its own activities, themed by a style of its own; the theme's
        // colours, which can change with the bundle, are put on their toolbars as they start.
        ((Application) App.getContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // onActivityStarted runs after onCreate has built the action bar, and again each time
            // the screen returns. The bundle's current colours are therefore applied whenever an
            // SDK screen is shown.
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // The trailing dot keeps the match to the zendesk package itself. The app's own
                // activities are never recoloured.
                if (activity.getClass().getName().startsWith(SDK_PACKAGE)) {
                    applyToolbarColours(activity);
                }
            }

            @Override public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityResumed(@NonNull Activity activity) { }
            @Override public void onActivityPaused(@NonNull Activity activity) { }
            @Override public void onActivityStopped(@NonNull Activity activity) { }
            @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) { }
            @Override public void onActivityDestroyed(@NonNull Activity activity) { }
        });
    }

    private static void applyToolbarColours(Activity activity) {
        // The colours are read from the theme on every start, not kept, so a bundle change shows
        // the next time an SDK screen appears.
        int background = App.getTheme().getZendesk_toolbar_background_colour();
        int foreground = App.getTheme().getZendesk_toolbar_icon_colour();
        ThemeUtils.themeStatusBar(activity.getWindow(), background);

        // Activities that are not AppCompat, or have no action bar, get only the status bar
        // colour.
        ActionBar actionBar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(background));
            // The title colour is set through a span over the whole title, because the action bar
            // is given text rather than a text colour.
            SpannableString title = new SpannableString(activity.getTitle());
            title.setSpan(new ForegroundColorSpan(foreground), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(title);
        }
    }

    @Override
    public void executeCommand(Activity activity, String command) {
        // Any other command is ignored.
        if (COMMAND_HELPDESK.equals(command)) {
            HelpCenterActivity.builder().show(activity);
        } else if (COMMAND_TICKETS.equals(command)) {
            RequestListActivity.builder().show(activity);
        }
    }

    @Override
    public void sendEvent(String action, String category, String param, Map<String, String> dimensions) {
    }

    /**
     * Turning analytics off leaves the help desk working, since this provider sends nothing.
     */
    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void setScreen(Activity activity, String name, Map<String, String> dimensions) {
    }

    /**
     * The signed-in reader's name and email go with their requests; signed out, both are null and
     * the identity is anonymous again.
     */
    @Override
    public void setUserInfo(Map<String, String> userInfo, Map<String, List<String>> topics) {
        // Each call builds a fresh identity that replaces the previous one. Null name and email
        // leave it anonymous.
        Zendesk.INSTANCE.setIdentity(new AnonymousIdentity.Builder()
                .withNameIdentifier(UserDimension.stringValue(UserDimension.name, userInfo))
                .withEmailIdentifier(UserDimension.stringValue(UserDimension.email, userInfo))
                .build());
    }
}
