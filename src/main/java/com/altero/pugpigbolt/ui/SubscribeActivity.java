/*
 * Builds a subscription purchase screen from theme settings and localisable strings. It shows one
 * purchase button, with optional small print, per active subscription id. When several
 * subscription levels exist it also shows a level toggle and a merged feature list. onCreate binds
 * the purchase options first, then the levels, then selects a level, restored by name from saved
 * state or taken from the group's initial level. Selecting a level restyles the toggle, recolours
 * the feature rows and filters which purchase containers stay visible. A listener keyed by this
 * activity's hashCode re-runs the toggle and option checks whenever auth changes, and onDestroy
 * removes it.
 */
package com.altero.pugpigbolt.ui;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.button.MaterialButton;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.databinding.ActivitySubscribeBinding;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.net.Auth;
import com.altero.pugpigbolt.ui.util.Display;
import com.altero.pugpigbolt.util.MarkdownLinkParser;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.util.ThemeUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class SubscribeActivity extends BaseActivity {
    /**
     * Bundle key under which onSaveInstanceState stores the selected level's name and onCreate
     * reads it back; it is only ever used as a key.
     */
    private static final String SELECTED_LEVEL_NAME = "com.altero.pugpigbolt.ui.SubscribeActivity.HELLO";

    private ActivitySubscribeBinding binding = null;
    /**
     * Assigned only by bindSubscriptionLevels, so onDestroy treats a non-null value as proof that
     * the auth listener was registered in onCreate.
     */
    private BoltConfig.SubscriptionLevelGroup subscriptionLevelGroup = null;
    /**
     * Stays null until onSubscriptionLevelSelected runs; while it is null,
     * revalidateSubscriptionLevelOptions shows every purchase container.
     */
    private BoltConfig.SubscriptionLevel selectedLevel = null;
    final BoltTheme theme = App.getTheme();
    final Auth auth = App.getAuth();
    /**
     * Icon and label of each feature row, in display order; the label's tag holds the feature key
     * that onSubscriptionLevelSelected checks against the selected level's granted features.
     */
    final ArrayList<Pair<ImageView, TextView>> features = new ArrayList<>();

    /**
     * Adds one toggle button per level and one row per distinct granted feature, then themes the
     * subscribed button; selection itself happens later in onCreate.
     */
    private void bindSubscriptionLevels(BoltConfig.SubscriptionLevelGroup subscriptionLevelGroup) {
        this.subscriptionLevelGroup = subscriptionLevelGroup;

        // display subscription of subscriptions (if more than 1 available)
        // displays features of each (if available)
        final LinkedHashSet<String> features = new LinkedHashSet<>();

        // With a single level the loop never runs, so no features are collected and the feature
        // panel below is hidden along with the toggle.
        if (subscriptionLevelGroup.subscriptionLevels.size() > 1) {
            // Index 0 is the unchecked state and index 1 the checked state; the colour arrays
            // below must list their unchecked colour first to line up.
            final int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked},  // unchecked
                    new int[]{android.R.attr.state_checked}    // checked
            };
            final int[] backgroundColours = new int[]{
                    theme.getSubscribe_background_colour(),
                    theme.getSubscribe_levels_selected_background_colour()};
            final int[] fontColours = new int[]{
                    theme.getSubscribe_levels_font_colour(),
                    theme.getSubscribe_levels_selected_font_colour()};

            final int minHeight = Display.dpToPixels(60);
            final int iconSize = Display.dpToPixels(30);

            for (BoltConfig.SubscriptionLevel subscriptionLevel : subscriptionLevelGroup.subscriptionLevels) {

                MaterialButton subscriptionLevelButton = new MaterialButton(
                        new ContextThemeWrapper(this, R.style.Theme_BoltMaterialComponents),
                        null, R.attr.boltOutlineButton);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1f;
                subscriptionLevelButton.setLayoutParams(params);

                // The view id is the level's list position, e.g. the third level gets id 2, so
                // that subscribeToggle.check(index) in onSubscriptionLevelSelected targets this
                // button; indexOf returns the first equal entry.
                subscriptionLevelButton.setId(subscriptionLevelGroup.subscriptionLevels.indexOf(subscriptionLevel));
                // revalidateSubscriptionLevelToggle reads this name back to spot the subscribed
                // level and to build the button's label key.
                subscriptionLevelButton.setTag(subscriptionLevel.name);

                subscriptionLevelButton.setMinHeight(minHeight);
                subscriptionLevelButton.setIconSize(iconSize);
                subscriptionLevelButton.setAllCaps(false);
                subscriptionLevelButton.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START);
                subscriptionLevelButton.setIconTint(null);  // so the icon doesn't take the textColor
                subscriptionLevelButton.setIconPadding(0);
                subscriptionLevelButton.setTypeface(theme.getSubscribe_levels_font());

                subscriptionLevelButton.setTextColor(new ColorStateList(states, fontColours));
                subscriptionLevelButton.setBackgroundTintList(new ColorStateList(states, backgroundColours));
                subscriptionLevelButton.setSingleLine(true);

                // the unchecked stroke keeps the button's own unchecked stroke colour where it has one
                int uncheckedStateColour = theme.getSubscribe_levels_selected_background_colour();
                // Reads the stroke the outline style supplied; if it has no unchecked entry,
                // getColorForState falls back to the selected background colour, which the checked
                // state always uses.
                if (subscriptionLevelButton.getStrokeColor() != null) {
                    uncheckedStateColour = subscriptionLevelButton.getStrokeColor().getColorForState(new int[]{-android.R.attr.state_checked}, theme.getSubscribe_levels_selected_background_colour());
                }
                final int checkedStateColour = theme.getSubscribe_levels_selected_background_colour();

                subscriptionLevelButton.setStrokeColor(new ColorStateList(states,
                        new int[]{uncheckedStateColour, checkedStateColour}));

                // Clicks go through onSubscriptionLevelSelected, which checks the button by index
                // and ignores a repeat click on the current level.
                subscriptionLevelButton.setOnClickListener(v -> onSubscriptionLevelSelected(subscriptionLevel));

                binding.subscribeToggle.addView(subscriptionLevelButton);

                // The LinkedHashSet merges features across levels in order of first appearance;
                // levels granting [a, b] and [b, c] give three rows a, b, c.
                features.addAll(subscriptionLevel.grantedFeatures);
            }

            // Sets each button's text or subscribed icon now that every button exists.
            revalidateSubscriptionLevelToggle();
        } else {
            // if we have only the subscription, no need to show the toggle
            binding.subscribeToggle.setVisibility(View.GONE);
        }

        // if there are features to show we do so as a list in the placeholder panel using
        // icons and descriptions retrieved from the localisable strings
        if (!features.isEmpty()) {
            final int padding = Display.dpToPixels(10);
            final int iconSize = Display.dpToPixels(35);
            final int iconEndMargin = Display.dpToPixels(15);
            final int lineSize = Display.dpToPixels(1);

            // Indexed copy used only to tell whether a row is the last one.
            final ArrayList<String> featuresList = new ArrayList<>(features);

            for (String feature : new ArrayList<>(features)) {
                ImageView featureImageView = new ImageView(this);

                LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                imageViewParams.setMarginEnd(iconEndMargin);
                featureImageView.setLayoutParams(imageViewParams);
                featureImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                TextView textView = new TextView(this);
                textView.setTag(feature);
                textView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                // A feature "news" looks up "subscribe_subscription_feature_news_description".
                final String localizedFeatureKey = String.format("subscribe_subscription_feature_%s_description", feature);
                final String featureDescription = StringUtils.getNamedLocalisableString(localizedFeatureKey);
                textView.setText(featureDescription);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTypeface(theme.getSubscribe_levels_features_font());

                LinearLayout linear = new LinearLayout(this);

                linear.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                linear.setOrientation(LinearLayout.HORIZONTAL);
                linear.setBackgroundColor(theme.getSubscribe_levels_features_background_colour());
                linear.setGravity(Gravity.CENTER_VERTICAL);
                linear.setPadding(padding, padding, padding, padding);
                linear.addView(featureImageView);
                linear.addView(textView);

                binding.subscribeFeature.addView(linear);

                // The image is left empty here; onSubscriptionLevelSelected sets the drawable and
                // text colour for the chosen level.
                this.features.add(new Pair<>(featureImageView, textView));

                // if it's not the last item, add a line
                if (featuresList.indexOf(feature) != featuresList.size() - 1) {
                    View dividerView = new View(this);

                    dividerView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            lineSize));

                    dividerView.setBackgroundColor(ResourcesCompat.getColor(getResources(), android.R.color.darker_gray, null));

                    binding.subscribeFeature.addView(dividerView);
                }
            }
        } else {
            // if there's no feature to display, just get rid of this
            binding.subscribeFeature.setVisibility(View.GONE);
        }

        // Only text and tint are set here; revalidateSubscriptionLevelOptions decides whether this
        // button is visible.
        binding.subscriptionSubscribedButton.setText(StringUtils.getLocalisableString(R.string.subscribe_subscription_subscribed));
        binding.subscriptionSubscribedButton.setBackgroundTintList(ColorStateList.valueOf(theme.getSubscribe_subscribed_background_colour()));
    }

    /**
     * Each container is tagged with its subscription id so that revalidateSubscriptionLevelOptions
     * can hide ids absent from the selected level's subs.
     */
    private void bindSubscriptionOptions() {
        // create buttons for all of the subscription options
        final int minHeight = Display.dpToPixels(54);
        final int buttonGap = Display.dpToPixels(14);

        for (int ii = 0; ii < auth.getActiveSubscriptionIds().size(); ++ii) {
            final String subscriptionId = auth.getActiveSubscriptionIds().get(ii);

            LinearLayout linear = new LinearLayout(this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            // Every container except the last gets the gap below it, so three ids give two 14dp
            // gaps.
            if (ii != auth.getActiveSubscriptionIds().size() - 1)
                params.bottomMargin = buttonGap;

            linear.setTag(subscriptionId);
            linear.setLayoutParams(params);
            linear.setOrientation(LinearLayout.VERTICAL);

            MaterialButton button = new MaterialButton(new ContextThemeWrapper(this, R.style.Theme_BoltMaterialComponents),
                    null, R.attr.purchaseButton);
            button.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setMinHeight(minHeight);
            button.setTextColor(theme.getSubscribe_subscribe_button_tint_colour(subscriptionId));
            button.setBackgroundTintList(ColorStateList.valueOf(theme.getSubscribe_subscribe_button_background_colour(subscriptionId)));
            button.setTypeface(theme.getSubscribe_subscribe_button_font(subscriptionId));
            button.setIcon(null);

            // An id "monthly" looks up "subscribe_to_monthly", with the auth pricing substitutions
            // filled in.
            final String subscribeToKey = String.format("subscribe_to_%s", subscriptionId);
            final String buttonText = StringUtils.getNamedLocalisableStringWithSubstitutions(subscribeToKey, auth.productPricingSubstitutions());

            button.setText(buttonText);
            // The purchase flow is started with this activity, and the screen then finishes
            // straight away whatever the purchase outcome.
            button.setOnClickListener(v -> {
                // subscribing!
                auth.storeSubscribe(this, subscriptionId);

                // one way or another, the current layer will be discarded
                finish();
            });

            linear.addView(button);

            // add subscription small print (where configured)
            final String smallPrint = StringUtils.getNamedLocalisableStringWithSubstitutions(String.format("thereafter_for_%s", subscriptionId), App.getAuth().productPricingSubstitutions());
            if (!TextUtils.isEmpty(smallPrint)) {
                final TextView smallPrintSubscriptionView = new TextView(this);
                smallPrintSubscriptionView.setGravity(Gravity.CENTER_HORIZONTAL);

                final BoltTheme.FontStyle smallPrintFontstyle = theme.getSubscribe_subcribe_small_print_fontstyle(subscriptionId);

                smallPrintSubscriptionView.setText(smallPrintFontstyle.transform(smallPrint));
                smallPrintSubscriptionView.setTextColor(theme.getSubscribe_subscribe_small_print_colour(subscriptionId));
                smallPrintSubscriptionView.setTypeface(theme.getSubscribe_subscribe_small_print_font(subscriptionId));
                smallPrintFontstyle.apply(smallPrintSubscriptionView, 12);

                linear.addView(smallPrintSubscriptionView);
            }

            binding.subscriptionOptions.addView(linear);
        }
    }

    /**
     * The comparison is by reference, so a repeat click on the current level leaves the views
     * untouched.
     */
    private void onSubscriptionLevelSelected(BoltConfig.SubscriptionLevel subscriptionLevel) {
        if (selectedLevel != null && subscriptionLevel == selectedLevel) {
            // nothing to do
            return;
        }

        // swap the features that we're showing
        selectedLevel = subscriptionLevel;

        // The index matches the id given to the button in bindSubscriptionLevels, so the right
        // toggle child becomes checked.
        binding.subscribeToggle.check(subscriptionLevelGroup.subscriptionLevels.indexOf(selectedLevel));

        // each control needs its font updated for the checked state
        for (int ii = 0; ii < binding.subscribeToggle.getChildCount(); ++ii) {
            MaterialButton button = (MaterialButton) binding.subscribeToggle.getChildAt(ii);

            Typeface font = button.isChecked() ? theme.getSubscribe_levels_selected_font() : theme.getSubscribe_levels_font();
            button.setTypeface(font);
        }

        for (Pair<ImageView, TextView> feature : features) {
            final ImageView imageView = feature.first;
            final TextView textView = feature.second;
            final String tag = (String) textView.getTag();

            // A feature is granted when the selected level lists its key; with no theme entry for
            // that key the icon is cleared, whichever way it went.
            final boolean included = selectedLevel.grantedFeatures.contains(tag);
            final BoltTheme.SubscribeFeatureTheme themeDetails = theme.subscribe_levels_feature_theme.get(tag);

            textView.setTextColor(included ? theme.getSubscribe_levels_features_font_colour() : theme.getSubscribe_levels_features_not_granted_font_colour());
            imageView.setImageDrawable(themeDetails != null ? (included ? themeDetails.getGranted_image() : themeDetails.getNot_Granted_image()) : null);
        }

        // Option visibility depends on the new selectedLevel, so this must follow the assignment
        // above.
        revalidateSubscriptionLevelOptions();
    }

    /**
     * Ignores a missing url; otherwise it records a login selection from the subscription screen
     * and hands the url to the app's deep-link handling.
     */
    private void onThirdPartyLogin(final String url) {
        if (url == null) {
            return;
        }

        App.getAnalytics().trackLoginSelected(null, "Subscription");
        App.handleDeepLink(this, Uri.parse(url), null, true);
    }

    /**
     * If the user is subscribed to the level on show, only the subscribed button appears.
     * Otherwise each container shows when its id is in selectedLevel.subs, or when no level is
     * selected. For example, with subscribed level A and A selected, every purchase container is
     * hidden.
     */
    private void revalidateSubscriptionLevelOptions() {
        final BoltConfig.SubscriptionLevel subscribedLevel = auth.getCurrentlySubscribedLevel();

        // if there's a subscription level, and it's the subscription being shown, then we should
        // show the subscribed button and no other
        final boolean showSubscribedButton = subscribedLevel != null && (subscribedLevel == selectedLevel);
        binding.subscriptionSubscribedButton.setVisibility(showSubscribedButton ? View.VISIBLE : View.GONE);

        // if we are not showing the subscribed button, then we shouldn't show any subscription
        // which is part of a different subscription level
        for (int ii = 0; ii < binding.subscriptionOptions.getChildCount(); ++ii) {
            View view = binding.subscriptionOptions.getChildAt(ii);

            final String productId = (String) view.getTag();
            final boolean showButton = !showSubscribedButton &&
                    (selectedLevel == null || selectedLevel.subs.contains(productId));

            view.setVisibility(showButton ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The button whose tag equals the subscribed level's name shows the subscribed image and no
     * text. Every other button shows the "subscribe_subscription_level_<name>" string and no icon,
     * so a change of subscription swaps them both ways.
     */
    private void revalidateSubscriptionLevelToggle() {
        final BoltConfig.SubscriptionLevel subscribedLevel = auth.getCurrentlySubscribedLevel();

        for (int ii = 0; ii < binding.subscribeToggle.getChildCount(); ++ii) {
            MaterialButton button = (MaterialButton) binding.subscribeToggle.getChildAt(ii);
            String levelName = (String) button.getTag();

            final boolean hasSubscribedLevel = subscribedLevel != null && subscribedLevel.name.equals(levelName);
            if (hasSubscribedLevel) {
                button.setIcon(theme.getSubscribe_subscribed_image());
                button.setText(null);
            } else {
                button.setIcon(null);
                button.setText(StringUtils.getNamedLocalisableString(String.format("subscribe_subscription_level_%s", levelName)));
            }
        }
    }

    /**
     * Run on each auth change so that both the toggle labels and the visible options follow the
     * current subscription.
     */
    private void revalidateSubscriptionLevels() {
        revalidateSubscriptionLevelToggle();
        revalidateSubscriptionLevelOptions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before any of the binding fields below are touched.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_subscribe);
        binding.setTheme(theme);

        ThemeUtils.themeStatusBar(getWindow(), theme.getSubscribe_background_colour());

        binding.subscribeTitle.setText(theme.subscribe_title_fontstyle.transform(StringUtils.getLocalisableString(R.string.subscribe_title)));
        theme.subscribe_title_fontstyle.apply(binding.subscribeTitle, 20);

        final String subtitle = StringUtils.getLocalisableString(R.string.subscribe_subtitle);
        // The subtitle view is made visible and styled only when the string is non-empty.
        if (!TextUtils.isEmpty(subtitle)) {
            binding.subscribeSubtitle.setVisibility(View.VISIBLE);
            binding.subscribeSubtitle.setText(theme.subscribe_subtitle_fontstyle.transform(subtitle));
            theme.subscribe_subtitle_fontstyle.apply(binding.subscribeSubtitle, 18);
        }

        // users eligible for third-party sign-in get an already subscribed message with a sign-in link
        final String subscribedAuthMessage = StringUtils.getLocalisableString(R.string.subscription_already_subscribed_third_party_auth_available);
        // Both a non-empty message and third-party sign-in eligibility are needed to show it; link
        // taps pass their uri to onThirdPartyLogin.
        if (!TextUtils.isEmpty(subscribedAuthMessage) && auth.isEligibleForThirdPartySignIn()) {
            binding.subscribedAlready.setVisibility(View.VISIBLE);
            binding.subscribedAlready.setTypeface(theme.getSubscribe_already_subscribed_font());
            theme.getSubscribe_already_subscribed_fontstyle().apply(binding.subscribedAlready, 14);
            binding.subscribedAlready.setTextColor(theme.getSubscribe_already_subscribed_colour());
            binding.subscribedAlready.setText(MarkdownLinkParser.spannedStringFromMarkdownString(this, null, subscribedAuthMessage, MarkdownLinkParser.LinkBehaviour.app, theme.getSubscribe_already_subscribed_linkColour(), uri -> onThirdPartyLogin(uri.toString())));
            // The movement method is what makes the parsed links respond to taps.
            binding.subscribedAlready.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The notes are transformed by the label font style before markdown parsing; an empty
        // result leaves the notes view untouched.
        final Spanned notesText = MarkdownLinkParser.spannedStringFromMarkdownString(this, theme.subscribe_label_fontstyle.transform(StringUtils.getLocalisableString(R.string.subscribe_notes_android)), MarkdownLinkParser.LinkBehaviour.app, theme.getSubscribe_label_linkColour());
        if (!TextUtils.isEmpty(notesText)) {
            binding.subscribeNotes.setVisibility(View.VISIBLE);

            binding.subscribeNotes.setText(notesText);
            binding.subscribeNotes.setMovementMethod(LinkMovementMethod.getInstance());
            theme.subscribe_label_fontstyle.apply(binding.subscribeNotes, 14);
        }

        binding.subscribeCancelbutton.setText(StringUtils.getLocalisableString(R.string.subscribe_cancel));
        binding.subscribeCancelbutton.setOnClickListener(v -> {
            // Cancel is recorded as a fixed subscription choice before the screen closes.
            App.getAnalytics().trackSubscriptionChosen("com.altero.ppsubscriptioncancelled");
            finish();
        });

        // Options must exist before the level selection below, because
        // revalidateSubscriptionLevelOptions hides or shows them by tag.
        bindSubscriptionOptions();

        // this will bind subscription levels
        BoltConfig.SubscriptionLevelGroup subscriptionLevelGroup = auth.getSubscriptionLevelGroup();
        // Without a level group there is no toggle, no feature list and no listener, and every
        // purchase container stays visible as created.
        if (subscriptionLevelGroup != null) {
            bindSubscriptionLevels(subscriptionLevelGroup);

            // and then set the selected level
            String level = savedInstanceState != null ? (savedInstanceState.getString(SELECTED_LEVEL_NAME)) : null;
            // A saved name is matched against the level names; a name that is no longer present
            // falls back to the initial level.
            BoltConfig.SubscriptionLevel selectedLevel = level != null ?
                    subscriptionLevelGroup.subscriptionLevels.stream().filter(subscriptionLevel -> level.equals(subscriptionLevel.name)).findFirst().orElse(subscriptionLevelGroup.initialLevel) :
                    subscriptionLevelGroup.initialLevel;

            // The field is still null here, so the early return cannot fire and the full selection
            // is applied.
            onSubscriptionLevelSelected(selectedLevel);

            // start listening on auth changed; in case the currently subscribed text changes
            auth.addOnAuthChanged(hashCode(), userStatus -> revalidateSubscriptionLevels());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Mirrors the condition under which the listener was added, using the same hashCode key.
        if (subscriptionLevelGroup != null) {
            auth.removeOnAuthChanged(hashCode());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        App.getAnalytics().setScreen(this, "/Account/Subscribe");
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is stored when no level was selected, and onCreate then falls back to the
        // initial level.
        if (selectedLevel != null) {
            outState.putString(SELECTED_LEVEL_NAME, selectedLevel.name);
        }
    }
}
