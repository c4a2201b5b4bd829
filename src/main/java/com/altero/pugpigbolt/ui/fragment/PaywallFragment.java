/*
 * Shows the paywall screen and keeps its text and buttons in step with the current Auth state.
 * onCreateView inflates the binding, sets fixed labels and click handlers, and runs bindView. It
 * also registers an auth-change listener, keyed by this fragment's hashCode, that reruns bindView.
 * onDestroyView removes that listener and clears the binding, and every bind method checks the
 * binding before touching views. onResume rebinds again. When the parent fragment is a
 * PaywallDialogFragment, the full-screen mask is not applied, and the purchase and subscribe
 * buttons pop the parent's back stack after acting.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.FragmentKt;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.databinding.FragmentPaywallBinding;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.domain.FeedReference;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.net.Auth;
import com.altero.pugpigbolt.util.MarkdownLinkParser;
import com.altero.pugpigbolt.util.StringUtils;

/**
 * A fragment used to show the paywall UI.
 */

public class PaywallFragment extends Fragment {
    /**
     * This is null before onCreateView and after onDestroyView, and each bind method returns early
     * while it is null, so a rebind outside the view's lifetime does nothing.
     */
    private FragmentPaywallBinding binding = null;
    /**
     * Stays null when the no-argument constructor is used; the purchase button is then hidden, and
     * the subscribe button skips its feed check.
     */
    private Story story;

    /**
     * This paywall is designed to be used via Navigation, so needs a no-arg constructor
     */
    public PaywallFragment() {
    }

    /**
     * This constructor allows code that needs more control over the paywall to still use the fragment
     *
     * @param story The story relating to the initiation of this paywall.
     */
    public PaywallFragment(Story story) {
        this.story = story;
    }

    /**
     * Binds, or rebinds the already subscribed text
     */
    private void bindAlreadySubscribed() {
        if (binding == null) return;
        App.getTheme().getPaywall_already_subscribed_fontstyle().apply(binding.paywallAlreadySubscribed, 16);
        Auth auth = App.getAuth();
        // Shown only when Auth exists and reports eligibility for third-party sign-in; otherwise
        // it is GONE and takes no layout space.
        boolean visible = auth != null && auth.isEligibleForThirdPartySignIn();
        binding.paywallAlreadySubscribed.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds, or rebinds the intro
     */
    private void bindIntro() {
        if (binding == null) return;
        Auth auth = App.getAuth();
        // The upgrade wording is used only when no third-party subscription is active and an
        // upgrade is available; a null Auth falls back to the standard introduction.
        boolean upgrade = auth != null && !auth.isThirdPartySubscriptionActive() && auth.isSubscriptionUpgradeAvailable();
        binding.paywallIntroduction.setText(StringUtils.getLocalisableString(upgrade ? R.string.paywall_upgrade_introduction : R.string.paywall_introduction));
    }

    /**
     * Binds, or rebinds the paywall message
     */
    private void bindMessage() {
        if (binding == null) return;
        Auth auth = App.getAuth();
        String message = null;
        if (auth != null) {
            // A non-empty upgrade message takes priority over the general subscription message.
            if (TextUtils.isEmpty(auth.getPaywallUpgradeMessage())) {
                message = auth.subscriptionMessage();
            } else {
                message = auth.getPaywallUpgradeMessage();
            }
        }

        if (!TextUtils.isEmpty(message)) {
            binding.paywallMessage.setText(message);
            binding.paywallMessage.setVisibility(View.VISIBLE);

        } else {
            // The text is cleared as well as hidden, so an empty or null message from either
            // source leaves nothing behind from an earlier bind.
            binding.paywallMessage.setText(null);
            binding.paywallMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Binds, or rebinds the purchase options, including the button visibility
     */
    private void bindPurchaseOptions() {
        if (binding == null) return;
        boolean visible = false;
        // The purchase button needs a story, an Auth with the store enabled, a product id for the
        // story's feed, and a non-empty price for that product; if any step fails, visible stays
        // false and the button is GONE.
        if ((story != null) && (App.getAuth() != null) && App.getAuth().isStoreEnabled()) {
            String productId = App.getAuth().storeProductId(story.getFeedId());
            String price = !TextUtils.isEmpty(productId) ? App.getAuth().storePrice(productId) : null;
            if (!TextUtils.isEmpty(price)) {
                visible = true;
                BoltTheme.FontStyle fontStyle = App.getTheme().getPaywall_purchase_button_fontstyle();
                binding.paywallPurchaseButton.setText(fontStyle.transform(StringUtils.getLocalisableString(R.string.paywall_purchase, price)));
                fontStyle.apply(binding.paywallPurchaseButton, 14);
                // Captured once at bind time, so the click handler uses the parent type as it was
                // when the listener was set.
                boolean inDialog = (getParentFragment() instanceof PaywallDialogFragment);
                binding.paywallPurchaseButton.setOnClickListener(v -> {
                    if (story == null) return;
                    App.getAnalytics().trackSinglePurchaseSelected(productId, story);
                    // The feed is looked up asynchronously by id, and both the purchase and the
                    // dialog close run only inside that callback, once the feed is available.
                    App.getCatalogFeed().getFeedByFeedId(story.getFeedId(), f -> {
                        App.getAuth().storePurchase(getActivity(), f);
                        if (inDialog) {
                            close();
                        }
                    });
                });
            }
        }
        binding.paywallPurchaseButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds, or rebinds the subscription options, including the button visibility
     */
    private void bindSubscriptionOptions() {
        if (binding == null) return;
        Auth auth = App.getAuth();
        boolean visible = auth != null && auth.isEligibleForStoreSubscriptionPurchase();
        if (visible) {
            // Chooses the string key by whether an upgrade is available, then fills it with the
            // product pricing substitutions.
            String key = auth.isSubscriptionUpgradeAvailable() ? "paywall_subscription_upgrade" : "paywall_action";
            String action = StringUtils.getNamedLocalisableStringWithSubstitutions(key, App.getAuth().productPricingSubstitutions());
            BoltTheme.FontStyle fontStyle = App.getTheme().getPaywall_subscribe_button_fontstyle();
            binding.paywallSubscribeButton.setText(fontStyle.transform(action));
            fontStyle.apply(binding.paywallSubscribeButton, 14);

            // An empty resolved string hides the button even when Auth says a store subscription
            // can be bought.
            visible = !TextUtils.isEmpty(action);

            if (visible) {
                // This lookup is synchronous. With no story, or when no feed is found, feed is
                // null and the button stays visible, so the button is hidden only for a known feed
                // without subscriptions.
                FeedReference feed = story != null ? App.getCatalogFeed().getFeedByFeedIdSynchronously(story.getFeedId()) : null;
                visible = (feed == null || feed.hasSubscriptions());
            }

            if (visible) {
                binding.paywallSubscribeButton.setOnClickListener(v -> {
                    App.getAnalytics().trackSubscriptionClicked();
                    // Inside a dialog, the parent is popped first, and navigation to subscribe
                    // then runs from this fragment's own controller.
                    if (getParentFragment() instanceof PaywallDialogFragment)
                        close();
                    FragmentKt.findNavController(this).navigate(NavGraphDirections.actionGlobalSubscribe());
                });
            }
        }
        binding.paywallSubscribeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds, or rebinds the complete view
     */
    private void bindView() {
        // Each helper returns early on a null binding, so calling bindView after onDestroyView
        // changes nothing.
        bindIntro();
        bindMessage();
        bindAlreadySubscribed();
        bindPurchaseOptions();
        bindSubscriptionOptions();
    }

    private void close() {
        // Pops the parent fragment's navigation back stack; with no parent fragment this does
        // nothing.
        Fragment popTo = getParentFragment();
        if (popTo != null) {
            FragmentKt.findNavController(popTo).popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_paywall, container, false);
        binding.setTheme(App.getTheme());
        // The purchase label starts empty and is filled only by bindPurchaseOptions once a price
        // is found.
        binding.paywallPurchaseButton.setText("");
        // This default label is replaced by bindSubscriptionOptions whenever the user is eligible
        // for a store subscription.
        binding.paywallSubscribeButton.setText(StringUtils.getLocalisableString(R.string.paywall_subscribe));
        String alreadySubscribedMarkdown = StringUtils.getLocalisableString(R.string.paywall_already_subscribed_third_party_login);
        App.DeepLinkSource source = new App.DeepLinkSource("Paywall", story);
        Context context = getContext();
        if (context != null) {
            // The markdown is turned into link spans only when a Context is available; without
            // one, no text is set here.
            binding.paywallAlreadySubscribed.setText(MarkdownLinkParser.spannedStringFromMarkdownString(context, source, alreadySubscribedMarkdown, MarkdownLinkParser.LinkBehaviour.app, App.getTheme().getPaywall_already_subscribed_linkColour()));
        }
        // LinkMovementMethod makes the spans produced by the markdown parser respond to taps.
        binding.paywallAlreadySubscribed.setMovementMethod(LinkMovementMethod.getInstance());
        binding.paywallCancelButton.setText(StringUtils.getLocalisableString(R.string.paywall_cancel));


        // A standalone paywall gets the full-screen mask colour, while inside the dialog the
        // background is left unchanged.
        if (!(getParentFragment() instanceof PaywallDialogFragment)) {
            binding.paywallBackground.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.fullscreen_mask_color, null));
        }
        // Tapping the background closes the paywall without the dismissal analytics event; only
        // the cancel button records that event.
        binding.paywallBackground.setOnClickListener(view -> close());
        binding.paywallCancelButton.setOnClickListener(view -> {
            App.getAnalytics().trackPaywallDismissed(story);
            close();
        });
        bindView();

        // The listener is keyed by this fragment's hashCode, and the same key removes it in
        // onDestroyView.
        App.getAuth().addOnAuthChanged(this.hashCode(), (o) -> bindView());

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        App.getAuth().removeOnAuthChanged(this.hashCode());
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on resume picks up any change in Auth or store state since the last bind.
        bindView();
    }
}
