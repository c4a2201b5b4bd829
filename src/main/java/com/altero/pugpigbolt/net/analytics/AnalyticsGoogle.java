/*
 * Sends events and screen views to a Google Analytics tracker created in the constructor from the
 * configured tracking id. Dimension maps are turned into numbered custom dimensions through
 * Analytics.Dimension.numericDimensionFor, except for purchase events, which carry an ecommerce
 * product and a purchase action built from internal dimension values instead. When advertising-id
 * collection is allowed, the id is fetched once on a background thread and only logged.
 */
package com.altero.pugpigbolt.net.analytics;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.domain.BoltConfig;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsGoogle extends AnalyticsProvider {
    private final Tracker tracker;

    /**
     * Parses the number after the first '#', so "dim#20" gives 20, while a number below 18, a
     * missing '#' or non-numeric text gives -1.
     */
    private static int customDimensionIndex(String key) {
        int indexOfHash = key.indexOf("#");

        if (indexOfHash != -1) {
            String indexOnly = key.substring(indexOfHash+1);

            try {
                int r = Integer.parseInt(indexOnly);
                if (r >= 18) return r;
            } catch (NumberFormatException e) {}
        }
        return -1;
    }

    /**
     * Dimensions without a numeric index are dropped; the result is keyed by index, so two names
     * that map to the same index keep only one value.
     */
    private static Map<Integer, String> dimensionsToCustomDimensions(Map<String, String> dimensions) {
        Map<Integer, String> r = new HashMap<>();

        for (Map.Entry<String, String> dim : dimensions.entrySet()) {
            int numericIndex = Analytics.Dimension.numericDimensionFor(dim.getKey());

            if (numericIndex != -1) {
                r.put(numericIndex, dim.getValue());
            }
        }

        return r;
    }

    public AnalyticsGoogle(BoltConfig.GoogleConfig googleConfig) {
        super(googleConfig);

        Context context = App.getContext();
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        App.getLog().i("Google Analytics tracker id: %s", googleConfig.UA);
        tracker = analytics.newTracker(googleConfig.UA);
        tracker.setAppVersion(AnalyticsDispatcher.getAppVersion(context));
        tracker.enableAdvertisingIdCollection(googleConfig.allowIDFA);
        if (googleConfig.allowIDFA) {
            // getAdvertisingIdInfo blocks and may not be called on the main thread, so it runs on
            // a new thread.
            new Thread(() -> {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    App.getLog().i("Advertising ID (IDFA): %s (limited ? %s)", adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
                } catch (Exception e) {
                    App.getLog().i("Failed to get Advertising ID (IDFA): %s", e.getLocalizedMessage());
                }
            }).start();
        }
    }

    @Override
    public void sendEvent(String action, String category, Analytics.AnalyticsParam param, Map<String, String> conversationIDCustomDimension) {
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
        event.setAction(action);
        event.setCategory(category);
        // param itself has to be non-null here; only its value is optional.
        if (param.value != null) event.setLabel(param.value);

        // Purchase events use param.value as the product id and take the transaction id, price and
        // store from the dimension map; custom dimensions are not attached to these events.
        if (action.equals("BoltSubscriptionPurchase") || action.equals("BoltSinglePurchase")) {
            Product product = new Product();
            ProductAction product_action = new ProductAction(ProductAction.ACTION_PURCHASE);

            String __productID = param.value;
            String __productTitle = App.getAuth().storeSubscriptionTitle(__productID);
            String __transactionID = Analytics.Dimension.stringValue("internalTransactionId", conversationIDCustomDimension);
            Double __priceAmount = Analytics.Dimension.doubleValue("internalPriceAmount", conversationIDCustomDimension);
            String __storeProvider = Analytics.Dimension.stringValue("internalStoreProvider", conversationIDCustomDimension);

            product
                    .setId(__productID)
                    .setName(__productTitle)
                    .setQuantity(1)
                    .setCategory("Subscription");

            // Price and revenue are set only when the price dimension yields a non-null value.
            if (__priceAmount != null) product.setPrice(__priceAmount);

            if (__transactionID != null) product_action.setTransactionId(__transactionID);

            if (__storeProvider != null) product_action.setTransactionAffiliation(__storeProvider);

            if (__priceAmount != null) product_action.setTransactionRevenue(__priceAmount);

            event.addProduct(product).setProductAction(product_action);
            event.setAction(action);
        } else {
            Map<Integer, String> customDimensions = dimensionsToCustomDimensions(conversationIDCustomDimension);
            for (int key : customDimensions.keySet()) { event.setCustomDimension(key, customDimensions.get(key)); }
        }

        tracker.send(event.build());
    }

    @Override
    public void setEnabled(boolean enabled) { /* NOT IMPLEMENTED */ }

    @Override
    public void setScreen(Activity activity, String screenTitle, Map<String, String> conversationIDCustomDimension) {
        Tracker myTracker = tracker;

        // The screen name is set on the shared tracker, so it also applies to hits sent after this
        // one.
        myTracker.setScreenName(screenTitle);
        HitBuilders.ScreenViewBuilder screenEvent = new HitBuilders.ScreenViewBuilder();

        Map<Integer, String> customDimensions = dimensionsToCustomDimensions(conversationIDCustomDimension);

        for (int key : customDimensions.keySet()) {
            screenEvent.setCustomDimension(key, customDimensions.get(key));
        }

        myTracker.send(screenEvent.build());
    }
}
