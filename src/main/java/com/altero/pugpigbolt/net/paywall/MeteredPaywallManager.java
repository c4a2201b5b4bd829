/*
 * Meters access to locked stories: each locked story on the "default" meter takes one slot of a
 * fixed allowance the first time it is read. Once the allowance is used up, new stories stay
 * locked while already-read ones stay open. Per-story read counts live in a dictionary persisted
 * in UserDefaults and reloaded on every check, so they survive restarts and are shared by all
 * instances. With a reset period configured, the time of the first counted read is stored, and the
 * constructor clears the counts once that period has passed. BannerFragment shows the remaining
 * allowance and follows changes through the manager's listener list.
 */
package com.altero.pugpigbolt.net.paywall;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.databinding.FragmentMeteredPaywallBannerBinding;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.ui.fragment.PaywallFragment;
import com.altero.pugpigbolt.ui.util.AnimatorListener;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.util.TimeUtils;

import java.time.Instant;
import java.util.ArrayList;

public class MeteredPaywallManager implements PaywallManager {

    @Override
    public boolean isLocked(Story story) {
        synchronized(this) {
            if (story.isLocked() == false) return false;
            // A locked story on any meter other than "default" cannot be opened by the allowance.
            if (!story.meter().equals("default")) return true;
            final var pages = unlockedPages();
            // A story already in the dictionary stays open even after the allowance is spent; e.g.
            // with totalMeter 3 and stories a, b, c recorded, a is open but a new story d is
            // locked.
            if (pages.objectForKey(story.getId()) == null &&
                pages.count() >= parameters.totalMeter) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * True only for a locked, default-metered story that already has an entry in the dictionary,
     * whatever allowance remains.
     */
    public boolean isPaywallUnlocked(Story story) {
        if (!story.isLocked()) return false;
        if (!story.meter().equals("default")) return false;
        final var pages = unlockedPages();
        return (pages.objectForKey(story.getId()) != null);
    }

    public void read(Story story) {
        synchronized(this) {
            if (!story.isLocked()) return;
            if (!story.meter().equals("default")) return;

            final String storyId = story.getId();
            final var pages = unlockedPages();
            final var count = pages.count();
            // A read is recorded only if the story was already counted or a slot remains, so once
            // the allowance is spent, reading a new story changes nothing.
            if (pages.objectForKey(storyId) != null ||
                    count < parameters.totalMeter) {
                // The reset window starts at the first read into an empty dictionary, which
                // includes the first read after clearUnlockedPages; the start is stored as epoch
                // seconds of the current moment.
                if (!TextUtils.isEmpty(parameters.resetPeriod) && count == 0) {
                    final var now = java.time.LocalDateTime.now().atZone(java.time.ZoneId.systemDefault());
                    userDefaults.setLong(now.toEpochSecond(), UserDefaultsMeterStartDateTime);
                    userDefaults.synchronize();
                }

                // The per-story value is a view count; after incrementing it, the whole dictionary
                // is written back and synchronized so the next unlockedPages call sees it.
                String existingCountString = (String)pages.objectForKey(storyId);
                int existingCount = 0;
                if (existingCountString != null) {
                    existingCount = Integer.parseInt(existingCountString);
                }
                existingCount++;
                pages.setObject(existingCount, storyId);
                userDefaults.setObject(pages, UserDefaultsMeterUnlockedPageViewsKey);
                userDefaults.synchronize();

                // Listeners fire only when a new story was added, not on a repeat read; e.g. with
                // totalMeter 3, adding the third story sends remaining 0 and total 3.
                if (count != pages.count()) {
                    for (final var listener : onUnlockedCountChangedListeners) {
                        listener.onChange(parameters.totalMeter - pages.count(), parameters.totalMeter);
                    }
                }
            }
        }
    }

    /**
     * The reset window is checked once, here: if a reset period is configured and a start time was
     * stored, the counts are cleared when that period has elapsed since it.
     */
    public MeteredPaywallManager(@NonNull BoltConfig.Paywall paywall) {
        parameters = (BoltConfig.Paywall.MeteredPaywallParameters)paywall.parameters;

        if (!TextUtils.isEmpty(parameters.resetPeriod)) {
            final long startDateTime = userDefaults.longForKey(UserDefaultsMeterStartDateTime);
            if (startDateTime > 0) {
                final var resetPeriod = TimeUtils.temporalAmountFromString(parameters.resetPeriod);
                final var startInstant = Instant.ofEpochSecond(startDateTime);
                if (
                        TimeUtils.hasElapsedAmountSinceInstant(resetPeriod, startInstant)) {
                    clearUnlockedPages();
                }
            }
        }
    }

    /**
     * Clear all unlocked pages
     */
    public void clearUnlockedPages() {
        userDefaults.setObject(new Dictionary(), UserDefaultsMeterUnlockedPageViewsKey);
        userDefaults.synchronize();
    }

    /**
     * Clamped at zero in case the stored dictionary holds more entries than totalMeter.
     */
    protected int getRemainingViews() {
        return Math.max(0,
                parameters.totalMeter - unlockedPages().count());
    }

    protected int getTotalMeter() {
        return parameters.totalMeter;
    }

    protected double getDisplayTime() { return parameters.displayTime; }

    /**
     * Reads the persisted dictionary fresh on each call; a missing entry yields an empty
     * dictionary that is not saved until read writes it.
     */
    private static Dictionary unlockedPages() {
        Dictionary pages = userDefaults.stringKeyValueDictionaryForKey(UserDefaultsMeterUnlockedPageViewsKey);
        if (pages == null) {
            pages = new Dictionary();
        }
        return pages;
    }

    @Override
    public Fragment getFragment(Story story) {
        return new PaywallFragment(story);
    }

    /**
     * Gets a banner strip for the given story
     *
     * @param story showing the banner
     * @return an instance of {@link BannerFragment}
     */
    @Override
    public Fragment getBannerFragment(Story story) {
        return BannerFragment.create(story);
    }

    /**
     * Banner strip showing how many metered views remain; tapping the strip or its CTA opens the
     * configured action URL and logs the tap.
     */
    public static class BannerFragment extends Fragment {
        private final static String STORY = "com.altero.pugpigbolt.net.paywall.MeteredPaywallManager.BannerFragment.STORY";
        private FragmentMeteredPaywallBannerBinding binding;
        Story story;

        /**
         * The story travels as its string form in the arguments bundle and is rebuilt in
         * onCreateView, so it survives fragment recreation.
         */
        public static Fragment create(Story story) {
            Fragment result = new BannerFragment();

            Bundle args = new Bundle();
            args.putString(STORY, story.toString());
            result.setArguments(args);

            return result;
        }


        private void onCTATapped(View view) {
            final String actionUrl = StringUtils.getNamedLocalisableString("metered_paywall_banner_cta_action_url");
            // With no action URL configured, the tap is only tracked.
            if (!TextUtils.isEmpty(actionUrl)) {
                final var url = Uri.parse(actionUrl);
                App.handleDeepLink(getContext(), url);
            }

            App.getAnalytics().trackMeterDisplayTapped(story);
        }

        private void updateDescription(int remaining, int total) {
            binding.description.setText(
                    StringUtils.getLocalisableString(R.string.metered_paywall_banner_description, remaining, total));
        }

        /**
         * Kept in a field so that the same instance can be removed from the manager's list in
         * onDestroyView.
         */
        final OnUnlockedCountChangedListener updateMessage = (remaining, total) -> {
            updateDescription(remaining, total);
        };

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_metered_paywall_banner, container, false);
            binding.setTheme(App.getTheme());

            final var meter = (MeteredPaywallManager)App.getPaywallManager();
            final var paywall = (MeteredPaywallManager)App.getPaywallManager();

            // Registered before the initial text is set and removed in onDestroyView, so the
            // description follows later reads while the view exists.
            paywall.onUnlockedCountChangedListeners.add(updateMessage);

            updateDescription(meter.getRemainingViews(), meter.getTotalMeter());

            binding.getRoot().setOnClickListener(this::onCTATapped);

            binding.cta.setText(StringUtils.getLocalisableString(R.string.metered_paywall_banner_cta));
            binding.cta.setOnClickListener(this::onCTATapped);

            String storyString = null;
            if (getArguments() != null) {
                storyString = getArguments().getString(STORY);
            }
            if (!TextUtils.isEmpty(storyString)) {
                story = new Story(storyString);
            }

            if (container != null) {
                // A display time above 0.01 seconds fades the container out after that many
                // seconds, then hides it; e.g. 2.5 gives a 2500 ms delay and a 500 ms fade.
                // Smaller values keep the banner shown.
                if (meter.getDisplayTime() > 0.01) {
                    container.animate()
                            .setStartDelay((long) (meter.getDisplayTime() * 1000))
                            .setDuration(500)
                            .alpha(0.0f)
                            .setListener(new AnimatorListener() {
                        @Override
                        public void onAnimationFinish() {
                            container.setVisibility(View.GONE);
                        }
                    });
                }
            }

            return binding.getRoot();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            ((MeteredPaywallManager)App.getPaywallManager()).onUnlockedCountChangedListeners.remove(updateMessage);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Clickability is restored on every resume, and every resume logs the banner as shown
            // with the current remaining count.
            binding.getRoot().setClickable(true);
            binding.cta.setClickable(true);

            App.getAnalytics().trackMeteredDisplayShown(story, ((MeteredPaywallManager)App.getPaywallManager()).getRemainingViews());
        }
    }

    private final BoltConfig.Paywall.MeteredPaywallParameters parameters;
    private static final String UserDefaultsMeterUnlockedPageViewsKey = "com.altero.bolt.meteredpaywallmanager.unlockedpageviews";
    /**
     * Start of the reset window, stored as epoch seconds.
     */
    private static final String UserDefaultsMeterStartDateTime = "com.altero.bolt.meteredpaywallmanager.startday";
    /**
     * Static, so every instance and unlockedPages share one store.
     */
    private static final UserDefaults userDefaults = new UserDefaults();

    interface OnUnlockedCountChangedListener {
        void onChange(int remaining, int total);
    }

    /**
     * Called from read with the remaining and total counts whenever a story is newly counted.
     */
    protected ArrayList<OnUnlockedCountChangedListener> onUnlockedCountChangedListeners = new ArrayList<>();
}
