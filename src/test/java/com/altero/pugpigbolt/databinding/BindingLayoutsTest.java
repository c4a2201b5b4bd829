/*
 * Inflates each data-binding layout through DataBindingUtil with an inflater themed by the app's
 * Material theme, after Boot.app has initialised App so App.getTheme can supply the theme
 * variable. Most tests assign the result to their generated binding class, set the theme, and pass
 * bound the fields and nested views the code relies on. bound runs the pending bindings, so a
 * failing binding expression surfaces as an exception, then asserts that nothing is left pending
 * and that no listed view is null.
 */
package com.altero.pugpigbolt.databinding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.domain.BoltTheme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every data-binding layout inflates through DataBindingUtil into its binding (the mapper picks the
 * class by the root tag), finds each view the code touches, and binds the stock theme.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {
    /**
     * Built fresh in setUp for each test; its context wraps the application in the app's Material
     * theme.
     */
    private LayoutInflater inflater;
    /**
     * Read from App once Boot.app has run, and handed to every setTheme call below.
     */
    private BoltTheme theme;

    @Before
    public void setUp() {
        // Boot.app returns at once when App already has a context, so later tests in the same
        // sandbox do not start the servers or the provider again.
        Boot.app();
        theme = App.getTheme();
        // The app's theme: Material views refuse to inflate under a plain framework theme.
        inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_BoltMaterialComponents));
    }

    private <T extends ViewDataBinding> T inflate(int layoutId) {
        // Inflated without a parent and not attached, so the root stands alone; the generic return
        // is unchecked, so a call site that names the wrong binding class fails with a
        // ClassCastException at its assignment.
        T binding = DataBindingUtil.inflate(inflater, layoutId, null, false);
        // The message is the layout's resource entry name, for example activity_auth, so the
        // failing layout is named when no binding comes back.
        assertNotNull("no binding for " + inflater.getContext().getResources().getResourceEntryName(layoutId), binding);
        return binding;
    }

    /** Runs the pending bindings (theme expressions included) and checks nothing is left over. */
    private static void bound(ViewDataBinding binding, Object... views) {
        // Evaluates the binding expressions now rather than on a later frame, so one that throws
        // fails the test here.
        binding.executePendingBindings();
        assertFalse(binding.hasPendingBindings());
        // The message gives the argument's position counting from 0, so a null third view reports
        // view #2.
        for (int i = 0; i < views.length; i++) {
            assertNotNull("view #" + i, views[i]);
        }
    }

    @Test
    public void activityAnalyticsConsent() {
        ActivityAnalyticsConsentBinding b = inflate(R.layout.activity_analytics_consent);
        b.setTheme(theme);
        // Binding fields come from the layout's view ids, so removing or renaming an id breaks
        // compilation here, while bound catches a listed view that is null at run time.
        bound(b, b.analyticsConsentBody, b.analyticsConsentTitle, b.trackingConfirm, b.trackingToggle);
    }

    @Test
    public void activityAuth() {
        ActivityAuthBinding b = inflate(R.layout.activity_auth);
        b.setTheme(theme);
        // The auth fields view has no field in this binding, so it is looked up by id under the
        // root; fragment_auth, by contrast, exposes authFields directly.
        bound(b, b.authCancel, b.authForgotten, b.authHelpheading, b.authMessage, b.authNeedhelp, b.authProgress,
                b.authSubmit, b.getRoot().findViewById(R.id.auth_fields));
    }

    @Test
    public void activityContent() {
        ActivityContentBinding b = inflate(R.layout.activity_content);
        b.setTheme(theme);
        bound(b, b.alternateButton, b.appbar, b.miniAudioPlayer, b.toolbar, b.videoBackground, b.viewpager);
    }

    @Test
    public void activityCustomSettings() {
        ActivityCustomSettingsBinding b = inflate(R.layout.activity_custom_settings);
        b.setTheme(theme);
        bound(b, b.adminCodeInput, b.clearCache, b.configurationMode, b.forceBackgroundDownload, b.forceCrash,
                b.logLevelSelection, b.miniAudioPlayer, b.pushIdentifierButton, b.toolbar);
    }

    @Test
    public void activityExternalTab() {
        ActivityExternalTabBinding b = inflate(R.layout.activity_external_tab);
        b.setTheme(theme);
        bound(b, b.container, b.miniAudioPlayer, b.toolbar, b.toolbarCustomView, b.toolbarFrame);
    }

    @Test
    public void activitySavedTimeline() {
        ActivitySavedTimelineBinding b = inflate(R.layout.activity_saved_timeline);
        b.setTheme(theme);
        bound(b, b.miniAudioPlayer, b.timelineContainer, b.toolbar, b.videoBackground, b.webviewParent);
    }

    @Test
    public void activitySubscribe() {
        ActivitySubscribeBinding b = inflate(R.layout.activity_subscribe);
        b.setTheme(theme);
        bound(b, b.subscribeCancelbutton, b.subscribeFeature, b.subscribeNotes, b.subscribeSubtitle, b.subscribeTitle,
                b.subscribeToggle, b.subscribedAlready, b.subscriptionOptions, b.subscriptionSubscribedButton);
    }

    @Test
    public void activityTabcontainer() {
        ActivityTabcontainerBinding b = inflate(R.layout.activity_tabcontainer);
        b.setTheme(theme);
        bound(b, b.miniAudioPlayer, b.navigationbar, b.outerFrame, b.tabFragmentContainer);
    }

    @Test
    public void fragmentAnalyticsConsent() {
        FragmentAnalyticsConsentBinding b = inflate(R.layout.fragment_analytics_consent);
        b.setTheme(theme);
        bound(b, b.analyticsConsentBody, b.analyticsConsentButtons, b.analyticsConsentImage, b.analyticsConsentTitle,
                b.trackingConfirm, b.trackingToggle);
    }

    @Test
    public void fragmentAudioActions() {
        FragmentAudioActionsBinding b = inflate(R.layout.fragment_audio_actions);
        b.setTheme(theme);
        bound(b, b.addToQueue, b.goToParent, b.goToQueue, b.headerContainer, b.headerDuration, b.headerSubtitle,
                b.headerTitle, b.playNext, b.playNow, b.share);
    }

    @Test
    public void fragmentAuth() {
        FragmentAuthBinding b = inflate(R.layout.fragment_auth);
        b.setTheme(theme);
        bound(b, b.authCancel, b.authFields, b.authForgotten, b.authHelpheading, b.authLogo, b.authMessage,
                b.authNeedhelp, b.authProgress, b.authSubmit, b.authSubtitle, b.authTitle);
    }

    @Test
    public void fragmentContent() {
        FragmentContentBinding b = inflate(R.layout.fragment_content);
        b.setTheme(theme);
        // contentContainer is a ViewStubProxy, so the check takes its stub, which nothing has
        // inflated yet; the loading indicator sits inside the loading mask and is found from there
        // by id.
        bound(b, b.advertContainer, b.contentContainer.getViewStub(), b.loadingMask, b.paywallBannerContainer,
                b.paywallContainer, b.spacer, b.loadingMask.findViewById(R.id.loading_indicator));
    }

    @Test
    public void fragmentContentGroup() {
        FragmentContentGroupBinding b = inflate(R.layout.fragment_content_group);
        b.setTheme(theme);
        // The retry button is reached through the content error view by id, so a layout change
        // that moves it out of that view fails here.
        bound(b, b.alternateButton, b.appbarLayout, b.contentError, b.toolbar, b.viewpager,
                b.contentError.findViewById(R.id.loading_error_retry));
    }

    @Test
    public void fragmentCustomSettings() {
        FragmentCustomSettingsBinding b = inflate(R.layout.fragment_custom_settings);
        b.setTheme(theme);
        bound(b, b.adDebugModeButton, b.adminCodeInput, b.clearCache, b.clearVoucherCodes, b.configurationMode,
                b.consentResetButton, b.forceBackgroundDownload, b.forceCrash, b.logLevel, b.logLevel.getEditText(),
                b.pushIdentifierButton, b.testNotification, b.toolbar);
    }

    @Test
    public void fragmentEditTimelines() {
        FragmentEditTimelinesBinding b = inflate(R.layout.fragment_edit_timelines);
        b.setTheme(theme);
        bound(b, b.scrollContainer, b.toolbar);
    }

    @Test
    public void fragmentFeedSelectIncludesOnboarding() {
        FragmentFeedSelectBinding b = inflate(R.layout.fragment_feed_select);
        b.setTheme(theme);
        // The onboarding include comes back as a nested binding, so its own views are reached
        // through b.onboarding.
        bound(b, b.onboarding, b.toolbar, b.onboarding.onboardingContainer, b.onboarding.optionContainer,
                b.onboarding.onboardingNextbutton);
        // getBinding on the include's root must return that same nested binding object, which
        // shows the include was bound rather than inflated as plain views.
        assertSame(b.onboarding, DataBindingUtil.getBinding(b.onboarding.getRoot()));
    }

    @Test
    public void fragmentGalleryImage() {
        FragmentGalleryImageBinding b = inflate(R.layout.fragment_gallery_image);
        b.setTheme(theme);
        bound(b, b.galleryCaption, b.galleryCopyright, b.galleryCount, b.galleryImage, b.galleryProgress);
    }

    @Test
    public void fragmentImageGallery() {
        FragmentImageGalleryBinding b = inflate(R.layout.fragment_image_gallery);
        b.setTheme(theme);
        bound(b, b.imagepager);
    }

    @Test
    public void fragmentLog() {
        // Uses the generated class's own static inflate instead of the helper, so no layout id is
        // involved and the helper's null check with its entry-name message does not run.
        FragmentLogBinding b = FragmentLogBinding.inflate(inflater);
        b.setTheme(theme);
        bound(b, b.logText, b.toolbar);
    }

    @Test
    public void fragmentMeteredPaywallBanner() {
        FragmentMeteredPaywallBannerBinding b = inflate(R.layout.fragment_metered_paywall_banner);
        b.setTheme(theme);
        bound(b, b.cta, b.description);
    }

    @Test
    public void fragmentOnboarding() {
        FragmentOnboardingBinding b = inflate(R.layout.fragment_onboarding);
        // No setTheme call here: the check covers inflation, the listed views and that executing
        // the bindings leaves nothing pending.
        bound(b, b.onboardingActionbutton, b.onboardingBackgroundImage, b.onboardingBody, b.onboardingButtonspacer,
                b.onboardingContainer, b.onboardingImage, b.onboardingNextbutton, b.onboardingSkipbutton,
                b.onboardingTitle, b.optionContainer, b.tabDotsPadding);
    }

    @Test
    public void fragmentPaywall() {
        FragmentPaywallBinding b = inflate(R.layout.fragment_paywall);
        b.setTheme(theme);
        bound(b, b.paywallAlreadySubscribed, b.paywallBackground, b.paywallCancelButton, b.paywallIntroduction,
                b.paywallMessage, b.paywallPurchaseButton, b.paywallSubscribeButton);
    }

    @Test
    public void fragmentStorefrontgroup() {
        FragmentStorefrontgroupBinding b = inflate(R.layout.fragment_storefrontgroup);
        // Bound without a theme, as with fragment_onboarding; the tab bar, pager and error view
        // must still inflate.
        bound(b, b.loadingMask, b.storefrontGroup, b.storefrontgroupError, b.tabbar, b.toolbar, b.toolbarCustomView,
                b.viewpager);
    }

    @Test
    public void fragmentSubscribe() {
        FragmentSubscribeBinding b = inflate(R.layout.fragment_subscribe);
        b.setTheme(theme);
        bound(b, b.subscribeCancelbutton, b.subscribeFeature, b.subscribeNotes, b.subscribeRetryTitle,
                b.subscribeSubtitle, b.subscribeTitle, b.subscribeToggle, b.subscribedAlready, b.subscriptionFetchRetry,
                b.subscriptionOptions);
    }

    @Test
    public void fragmentTimeline() {
        FragmentTimelineBinding b = inflate(R.layout.fragment_timeline);
        // No theme is set here either; the swipe-refresh and web view must both be found in the
        // inflated tree.
        bound(b, b.loadingMask, b.paywallBannerContainer, b.swipeRefresh, b.timelineAdvertContainer, b.timelineError,
                b.toolbar, b.toolbarCustomView, b.toolbarFrame, b.webview);
    }

    @Test
    public void fragmentTimelinegroup() {
        FragmentTimelinegroupBinding b = inflate(R.layout.fragment_timelinegroup);
        b.setTheme(theme);
        bound(b, b.loadingMask, b.sectionTabbar, b.tabbar, b.timelinegroupError, b.toolbar, b.toolbarCustomView,
                b.viewpager);
    }

    @Test
    public void fragmentWebContent() {
        FragmentWebContentBinding b = inflate(R.layout.fragment_web_content);
        // Bound without a theme; the web view, its parent and the error view are the views
        // checked.
        bound(b, b.toolbar, b.webContentError, b.webview, b.webviewParent);
    }

    @Test
    public void fragmentWebview() {
        FragmentWebviewBinding b = inflate(R.layout.fragment_webview);
        b.setTheme(theme);
        bound(b, b.toolbar, b.toolbarCustomView, b.toolbarFrame, b.webViewFragmentLayout, b.webview, b.webviewError,
                b.webviewprogress);
    }

    @Test
    public void viewAudioControls() {
        ViewAudioControlsBinding b = inflate(R.layout.view_audio_controls);
        b.setTheme(theme);
        // Sixteen player controls are listed, and each must be non-null after the bindings run.
        bound(b, b.buffering, b.download, b.downloadContainer, b.downloadedIndicator, b.downloadingIndicator,
                b.nextTrack, b.playPause, b.playPauseContainer, b.playbackRate, b.previousTrack, b.share, b.skipAhead,
                b.skipBehind, b.slider, b.timeElapsed, b.trackLength);
    }

    @Test
    public void viewAudioEmptyQueue() {
        ViewAudioEmptyQueueBinding b = inflate(R.layout.view_audio_empty_queue);
        b.setTheme(theme);
        bound(b, b.emptyQueueMessage);
    }

    @Test
    public void viewAudioHeaderQueue() {
        ViewAudioHeaderQueueBinding b = inflate(R.layout.view_audio_header_queue);
        // Bound without a theme; the queue header's toggle, icons and clear button are the views
        // checked.
        bound(b, b.checkIcon, b.clearAllButton, b.downloadIcon, b.downloadToggle, b.separator, b.subtitle, b.title);
    }

    @Test
    public void viewAudioItem() {
        ViewAudioItemBinding b = inflate(R.layout.view_audio_item);
        b.setTheme(theme);
        bound(b, b.download, b.downloadFrame, b.downloading, b.duration, b.handle, b.handleSpace, b.image, b.separator,
                b.subtitle, b.title);
        // the view holder casts it to an AnimationDrawable and runs it
        assertTrue(b.downloading.getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void viewAudioNowPlaying() {
        ViewAudioNowPlayingBinding b = inflate(R.layout.view_audio_now_playing);
        b.setTheme(theme);
        bound(b, b.heading, b.image, b.imageSpace, b.playingNothingMessage, b.playingNow, b.subtitle,
                b.subtitleContainer, b.subtitleSpace, b.title, b.titleContainer, b.url, b.urlContainer);
    }

    @Test
    public void viewSettingsBanner() {
        ViewSettingsBannerBinding b = inflate(R.layout.view_settings_banner);
        // Bound without a theme; all six banner views listed must be present.
        bound(b, b.settingsBannercellActionbutton, b.settingsBannercellBody, b.settingsBannercellImage,
                b.settingsBannercellSubtitle, b.settingsBannercellTitle, b.titleContainer);
    }
}
