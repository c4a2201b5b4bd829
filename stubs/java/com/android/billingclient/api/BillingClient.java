/*
 * Stand-in for the Google Play Billing Library (com.android.billingclient:billing), not the real
 * library: there is no Play Store billing service here. It has only the members that
 * GooglePlayAuthorisation, Auth and PricingPhaseExtension.kt call. Its store sells the products of
 * products.json beside it and answers unpaid; see BillingClient.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * The app's line to the store. The store lives in this process: connecting always succeeds; it
 * describes the products of products.json (its catalogue, read once); the reader owns nothing, and
 * a purchase flow shows no purchase sheet, so the reader leaves it having bought nothing
 * (USER_CANCELED). Only a test's own call gives the reader a purchase (purchaseForTest) or takes
 * the billing service away (disconnectForTest). Answers arrive on the main thread, as the library
 * delivers them.
 */
public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /**
         * Told the outcome of every purchase flow.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Nothing is paid for here, so no purchase is ever pending.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // A missing purchases listener is accepted here, whereas the library's build() throws.
            return new BillingClient(listener);
        }
    }

    /** The store's catalogue, read from products.json on first use. */
    private static List<ProductDetails> catalogue;
    /** What the reader owns: only purchaseForTest adds to it. */
    private static final List<Purchase> owned = new CopyOnWriteArrayList<>();
    /** The clients whose connection is up, which purchaseForTest tells. */
    private static final List<BillingClient> connected = new CopyOnWriteArrayList<>();

    private final PurchasesUpdatedListener listener;
    private BillingClientStateListener stateListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The store is in this process, so the client binds to no service and needs no context.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        stateListener = listener;
        if (!connected.contains(this)) {
            connected.add(this);
        }
        answer(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /**
     * A flow for a product the store does not sell, an offer the product does not have or a
     * subscription to replace that the reader does not own is refused at once; any other starts,
     * and the reader leaves it having bought nothing.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected.contains(this)) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList) {
            if (!catalogue().contains(item.productDetails)) {
                return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
            }
            List<ProductDetails.SubscriptionOfferDetails> offers = item.productDetails.getSubscriptionOfferDetails();
            if (offers != null && offers.stream().noneMatch(offer -> offer.getOfferToken().equals(item.offerToken))) {
                return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
            }
        }
        if (params.subscriptionUpdateParams != null && find(params.subscriptionUpdateParams.oldPurchaseToken) == null) {
            return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED);
        }
        answer(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails product : catalogue()) {
            if (params.productList.stream().anyMatch(wanted -> product.getProductId().equals(wanted.productId) && product.productType.equals(wanted.productType))) {
                found.add(product);
            }
        }
        BillingResult result = result();
        answer(() -> listener.onProductDetailsResponse(result, result.getResponseCode() == BillingResponseCode.OK ? found : Collections.emptyList()));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> found = ownedOfType(params.productType);
        BillingResult result = result();
        answer(() -> listener.onQueryPurchasesResponse(result, result.getResponseCode() == BillingResponseCode.OK ? found : Collections.emptyList()));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> found = ownedOfType(params.productType).stream().map(PurchaseHistoryRecord::new).collect(Collectors.toList());
        BillingResult result = result();
        answer(() -> listener.onPurchaseHistoryResponse(result, result.getResponseCode() == BillingResponseCode.OK ? found : null));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = find(params.purchaseToken);
        BillingResult result = result();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            if (purchase != null) {
                purchase.acknowledge();
            } else {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED);
            }
        }
        BillingResult answer = result;
        answer(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    /**
     * FOR TESTS ONLY: the reader buys the product (which must be in the catalogue), and every
     * connected client's listener is told, as after a purchase flow the reader completed. Nothing
     * else here makes a purchase.
     */
    public static void purchaseForTest(String productId) {
        ProductDetails product = catalogue().stream().filter(p -> p.getProductId().equals(productId)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("not in products.json: " + productId));
        Purchase purchase = new Purchase(product);
        owned.add(purchase);
        for (BillingClient client : connected) {
            answer(() -> client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase)));
        }
    }

    /**
     * FOR TESTS ONLY: the billing service goes away, as when the store app is updated; every
     * connected client is told, and each is disconnected until it connects again.
     */
    public static void disconnectForTest() {
        for (BillingClient client : connected) {
            connected.remove(client);
            answer(() -> client.stateListener.onBillingServiceDisconnected());
        }
    }

    private BillingResult result() {
        return new BillingResult(connected.contains(this) ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static List<Purchase> ownedOfType(String productType) {
        return owned.stream().filter(p -> p.productType.equals(productType)).collect(Collectors.toList());
    }

    private static Purchase find(String purchaseToken) {
        return owned.stream().filter(p -> p.getPurchaseToken().equals(purchaseToken)).findFirst().orElse(null);
    }

    private static synchronized List<ProductDetails> catalogue() {
        if (catalogue == null) {
            InputStream in = BillingClient.class.getResourceAsStream("products.json");
            if (in == null) {
                throw new IllegalStateException("the billing stand-in's products.json is not on the classpath");
            }
            try (in) {
                JSONArray products = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("products");
                List<ProductDetails> list = new ArrayList<>();
                for (int i = 0; i < products.length(); i++) {
                    list.add(new ProductDetails(products.getJSONObject(i)));
                }
                catalogue = list;
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("the billing stand-in's products.json is malformed", e);
            }
        }
        return catalogue;
    }

    private static void answer(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(delivery);
    }
}
