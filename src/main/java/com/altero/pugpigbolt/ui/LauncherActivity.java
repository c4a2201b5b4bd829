package com.altero.pugpigbolt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.net.firebase.AppFirebaseMessagingService;
import com.altero.pugpigbolt.ui.tabs.TabContainerActivity;
import com.altero.pugpigbolt.viewmodel.OnboardingFlowViewModel;

/**
 * The app's entry: the launcher icon, notification taps and UrlActivity when it starts the app
 * come here. Once App is ready it takes the reader through the steps of OnboardingFlowViewModel
 * that the config asks for, then opens the tab container with the link it was given, if any.
 */
public class LauncherActivity extends BaseActivity {

    /** Boolean extra: started from a notification (AppUtils.getNotificationPendingIntent). */
    public static final String FROM_NOTIFICATION = "FROM_NOTIFICATION";
    /** String extra: that notification's campaign, for analytics. */
    public static final String NOTIFICATION_CAMPAIGN = "NOTIFICATION_CAMPAIGN";

    /**
     * A link that came while there was no activity to open it in (an Airship message); the next
     * start opens it when it brings no link of its own.
     */
    public static Uri futureDeepLink;

    private static final String FLOW_HOST_TAG = "onboarding_flow";

    private AppBroadcastReceiver appReadyReceiver;

    /** The NavHost of the flow's steps, made when the first step is shown. */
    private NavController flowNavController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final boolean isNewStart = savedInstanceState == null;
        if (App.isReady()) {
            onAppReady(isNewStart);
        } else {
            appReadyReceiver = AppBroadcastReceiver.register(this, AppBroadcastReceiver.Action.AppIsReady,
                    bundle -> onAppReady(isNewStart));
        }
    }

    @Override
    protected void onDestroy() {
        if (appReadyReceiver != null) {
            appReadyReceiver.unregister();
            appReadyReceiver = null;
        }
        super.onDestroy();
    }

    private void onAppReady(final boolean isNewStart) {
        // Counted once per tap, not again when the activity is recreated.
        if (isNewStart && getIntent().getBooleanExtra(FROM_NOTIFICATION, false)) {
            App.getAnalytics().trackNotificationOpen(getIntent().getStringExtra(NOTIFICATION_CAMPAIGN));
        }

        // The step screens get the same view model through the activity and report to it.
        final OnboardingFlowViewModel flow = new ViewModelProvider(this).get(OnboardingFlowViewModel.class);
        flow.getState().observe(this, this::onFlowStateChanged);
    }

    private void onFlowStateChanged(@NonNull final OnboardingFlowViewModel.State state) {
        switch (state) {
            case AnalyticsProviderConsent:
                showStep(NavGraphDirections.actionGlobalConsentWall());
                break;
            case AnalyticsConsent:
                showStep(NavGraphDirections.actionGlobalAnalyticsConsent());
                break;
            case Onboarding:
                showStep(NavGraphDirections.actionGlobalOnboarding());
                break;
            case Complete:
                openContainer();
                break;
        }
    }

    /**
     * The steps are dialog destinations of the app's navigation graph, so they are shown in a
     * NavHost of their own. Its graph starts at the first step itself, so no screen of the app is
     * built behind the dialogs; a NavHost restored with the activity gets its own stack back.
     */
    private void showStep(@NonNull final NavDirections directions) {
        if (flowNavController != null) {
            flowNavController.navigate(directions);
            return;
        }

        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentByTag(FLOW_HOST_TAG);
        if (host == null) {
            host = new NavHostFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, host, FLOW_HOST_TAG)
                    .setPrimaryNavigationFragment(host)
                    .commitNow();
        }
        flowNavController = host.getNavController();

        final NavGraph graph = flowNavController.getNavInflater().inflate(R.xml.nav_graph);
        graph.setStartDestination(graph.getAction(directions.getActionId()).getDestinationId());
        flowNavController.setGraph(graph, directions.getArguments());
    }

    /**
     * App.handleDeepLink starts the container with the link; without a link the container is
     * started as it is.
     */
    private void openContainer() {
        Uri link = getIntent().getData();
        if (link == null) {
            // A tap on a notification that FCM showed itself brings the message's data as extras.
            link = AppFirebaseMessagingService.processLaunchNotification(getIntent().getExtras());
        }
        if (link == null) {
            link = futureDeepLink;
        }
        futureDeepLink = null;

        if (!App.handleDeepLink(this, link)) {
            startActivity(new Intent(this, TabContainerActivity.class));
        }
        finish();
    }
}
