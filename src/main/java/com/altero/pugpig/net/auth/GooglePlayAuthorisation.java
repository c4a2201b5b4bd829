/*
 * Connects the app to Google Play Billing and derives the user's access from it. It keeps a
 * billing client connection and fetches product and subscription details into caches. It reads
 * current purchases and purchase history, and acknowledges new purchases. It then posts the
 * collected history as a receipt to a verify_subscription endpoint, whose XML answer sets the
 * stored subscription state, message, user info and allowed issues. updateStoreStatus drives each
 * refresh, and a background thread drains a queue of product-id sets so in-app product lookups run
 * off the caller's thread. Results reach the rest of the app through AuthorisationUpdated
 * broadcasts and UserDefaults values that the constructor reads back.
 */
package com.altero.pugpig.net.auth;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.altero.pugpig.net.AsynchronousDownloader;
import com.altero.pugpig.net.URLRequest;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.StringUtils;
import com.altero.pugpig.util.URLUtils;
import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpig.util.XMLDOMParser;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.domain.BoltBundle;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.ui.webview.WebViewHelper;
import com.altero.pugpigbolt.util.FileUtils;
import com.altero.pugpigbolt.util.IRunnableWith;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

/**
 * This instance is the billing client's purchases listener, so results of billing flows started
 * through buy arrive in onPurchasesUpdated.
 */
public class GooglePlayAuthorisation implements Authorisation, PurchasesUpdatedListener {

    /**
     * Pairs a subscription product id with one of its base plan ids. The string form
     * productId/basePlanId is what subscribe, price, priceCurrency and priceValue accept for
     * subscriptions.
     */
    public static class Subscription {
        private final String productId;
        private final String basePlanId;

        private Subscription(String productId, String basePlanId) {
            this.productId = productId;
            this.basePlanId = basePlanId;
        }

        public String getProductId() {
            return productId;
        }

        public String getBasePlanId() {
            return basePlanId;
        }

        @Override
        public String toString() {
            return productId + "/" + basePlanId;
        }

        /**
         * Splits on "/" and accepts exactly two non-empty parts: "news/monthly" gives (news,
         * monthly), while "news", "a/b/c", "/monthly" or null give null.
         */
        public static Subscription parse(String productId) {
            String parts[] = productId != null ? productId.split("/") : new String[0];
            if (parts.length == 2 && !TextUtils.isEmpty(parts[0]) && !TextUtils.isEmpty(parts[1])) {
                return new Subscription(parts[0], parts[1]);
            }
            return null;
        }
    }

    /**
     * Sent as the "provider" value of every AuthorisationUpdated broadcast.
     */
    public static final String StoreName = "googleplay";

    /**
     * UserDefaults keys. Each is used with name appended, so the stored key for user info is
     * KGPPUserInfo followed by GooglePlay.
     */
    private static final String KGPPUserInfo = "KGPPUserInfo";
    private static final String KGPPSubscriptionActive = "KGPPSubscriptionActive";
    private static final String KGPPAllowedIssues = "KGPPAllowedIssues";
    private static final String KGPPSubscriptionMessage = "KGPPSubscriptionMessage";

    private final String name = "GooglePlay";
    private final URL verifyEndpoint;
    private final BillingClient billingClient;
    /**
     * Maps a subscription product id to the purchase token of its current purchase. subscribe
     * reads it to pass the old token when one level replaces another.
     */
    private final HashMap<String, String> activeSubscriptionSkuTokens = new HashMap<>();

    /**
     * Product ids treated as subscriptions. They are queried as SUBS details, get their tokens
     * recorded, and are broadcast as subscribe rather than purchase.
     */
    public List<String> subscriptionIds;
    /**
     * True only after connection setup has returned OK. Any disconnect or a SERVICE_DISCONNECTED
     * response sets it back to false.
     */
    private boolean storeAvailable = false;
    /**
     * Blocks a second updateStoreStatus from starting while one is issuing its queries.
     */
    private boolean updatingStoreStatus = false;
    /**
     * True from the moment server verification starts until its callback runs.
     */
    private boolean updatingSubscriptionStatus = false;

    /**
     * Set when a caller asks for server verification, and cleared only when a verification
     * callback runs. A request made during a busy refresh is therefore honoured by a later
     * refresh.
     */
    private boolean pendingVerifySubscriptionCheck = false;

    /**
     * availableSubscriptions holds only details whose id is in subscriptionIds. productCache holds
     * every fetched detail, both SUBS and INAPP. productCache is a ConcurrentHashMap, so billing
     * callbacks can write to it while other threads read.
     */
    public Map<String, ProductDetails> availableSubscriptions = new HashMap<>();
    public ConcurrentHashMap<String, ProductDetails> productCache = new ConcurrentHashMap<>();
    /**
     * Sets of uncached in-app product ids waiting for the updater thread started in the
     * constructor.
     */
    final BlockingQueue<Set<String>> productRequestQueue = new LinkedBlockingQueue<>();
    private Dictionary activeUserInfo;
    /**
     * One history record per product id. A record naming several products is stored under each
     * one, and a later record for the same product replaces the earlier one. Entries are only
     * added or replaced here.
     */
    private final Map<String, PurchaseHistoryRecord> purchaseHistory = new HashMap<>();
    /**
     * Null means the server sent no issue list, so hasPurchasedProductIdentifier falls back to
     * subscriptionActive.
     */
    private ArrayList<String> allowedIssues;
    private String activeSubscriptionMessage;
    private boolean subscriptionActive;
    /**
     * Raw text appended to the verify request body after the encoded receipt parameter.
     */
    private String defaultParams;

    /**
     * Restores the last verified state from UserDefaults before any store call. It then builds the
     * client with this as listener, connects, and starts the updater thread.
     */
    public GooglePlayAuthorisation(URL baseURL, List<String> subscriptionIds) {
        super();

        UserDefaults userDefaults = new UserDefaults();
        this.activeUserInfo = userDefaults.dictionaryForKey(KGPPUserInfo + name);
        this.activeSubscriptionMessage = userDefaults.stringForKey(KGPPSubscriptionMessage + name);
        this.subscriptionActive = userDefaults.boolForKey(KGPPSubscriptionActive + name);
        this.allowedIssues = userDefaults.stringsForKey(KGPPAllowedIssues + name);
        // A null list becomes empty, so the later contains and isEmpty calls have a list to work
        // on.
        this.subscriptionIds = subscriptionIds == null ? new ArrayList<>() : subscriptionIds;
        // The verify endpoint is resolved relative to baseURL.
        this.verifyEndpoint = URLUtils.URLWithString("verify_subscription", baseURL);
        this.billingClient = BillingClient.newBuilder(App.getContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // startBillingClient sets storeAvailable before running this. The refresh therefore
        // proceeds, but with false it only verifies with the server if a check is already pending.
        startBillingClient(() -> updateStoreStatus(false));

        // take blocks until a set is queued, so queued requests are handled one at a time in
        // arrival order. Interrupting the thread ends the loop.
        new Thread(() -> {
            try {
                Thread.currentThread().setName("GooglePlay product updater thread");
                Set<String> productSkus;
                while (true) {
                    productSkus = productRequestQueue.take();
                    queryProductSkus(productSkus);
                }
            } catch (InterruptedException e) {
                // ok, exiting
            }
        }).start();
    }

    /**
     * Builds the broadcast bundle. identifier and extra are added only when non-null, so receivers
     * must allow them to be absent.
     */
    protected static void broadcastAuthorisationUpdated(ChangeType type, String identifier, Serializable extra) {
        Bundle bundle = new Bundle();
        bundle.putString("provider", StoreName);
        bundle.putSerializable("type", type);

        if (identifier != null) {
            bundle.putString("identifier", identifier);
        }
        if (extra != null) {
            bundle.putSerializable("extra", extra);
        }

        AppBroadcastReceiver.sendBroadcast(App.getBroadcastManager(), AppBroadcastReceiver.Action.AuthorisationUpdated, bundle);
    }

    /**
     * Does nothing when the store is not connected. When it is connected, executeServiceRequest
     * runs the flow at once. A launch failure is only logged, and the purchase result arrives
     * later in onPurchasesUpdated.
     */
    private void buy(Activity activity, String productId, BillingFlowParams billingFlowParams) {
        if (isStoreAvailable()) {
            executeServiceRequest(() -> {
                BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    App.getLog().d("Google Play - failed to buy to %s : (%d)", productId, billingResult.getResponseCode());
                }
            });
        }
    }

    /**
     * Runs the request now if connected. Otherwise it reconnects and runs the request only if
     * setup returns OK; after a failed setup the request is dropped.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (storeAvailable) {
            runnable.run();
        } else {
            startBillingClient(runnable);
        }
    }

    /**
     * Prefers first over second. Because getSubscriptionPricingPhasesForBasePlan fills first only
     * when there are two or more phases, this yields phase 0 in both cases: (null, p0) gives p0
     * and (p0, p1) gives p0.
     */
    private ProductDetails.PricingPhase getBestSubscriptionPricingPhaseForBasePlan(String productIdAndBasePlan) {
        Pair<ProductDetails.PricingPhase, ProductDetails.PricingPhase> subscriptionPricingPhases = getSubscriptionPricingPhasesForBasePlan(productIdAndBasePlan);
        return subscriptionPricingPhases != null ? subscriptionPricingPhases.first != null ? subscriptionPricingPhases.first : subscriptionPricingPhases.second : null;
    }

    /**
     * Resolves a productId/basePlanId string against availableSubscriptions, so it returns null
     * until querySubscriptionSkus has loaded that product.
     */
    private Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails> getSubscriptionFromBasePlan(String productIdAndBasePlan) {
        final Subscription subscription = Subscription.parse(productIdAndBasePlan);
        if (subscription == null) {
            App.getLog().d("Google Play - failed to retrieve base plan '%s' : is malformed", productIdAndBasePlan);
            return null;
        }

        final String productId = subscription.getProductId();
        final String basePlanId = subscription.getBasePlanId();

        final ProductDetails product = availableSubscriptions.get(productId);
        if (product == null || product.getSubscriptionOfferDetails() == null) {
            App.getLog().d("Google Play - failed to retrieve to '%s' : doesn't exist or have base plan '%s'", productId, basePlanId);
            return null;
        }

        // Among offers on the base plan, takes the first that has an offer id, or else the last
        // one. Example: [plain base plan with offerId null, intro offer] gives the intro offer. If
        // no offer has an id, the last matching entry is used.
        ProductDetails.SubscriptionOfferDetails product2 = null;
        final List<ProductDetails.SubscriptionOfferDetails> plans = product.getSubscriptionOfferDetails()
                .stream()
                .filter(p -> hasBasePlan(basePlanId, p))
                .collect(Collectors.toList());
        for (ProductDetails.SubscriptionOfferDetails plan : plans) {
            product2 = plan;
            if (product2.getOfferId() != null) {
                break;
            }
        }
        if (product2 == null) {
            App.getLog().d("Google Play - failed to retrieve to '%s' : base plan '%s' doesn't exist", productId, basePlanId);
            return null;
        }

        return new Pair<>(product, product2);
    }

    /**
     * Exact, case-sensitive comparison of the offer's base plan id.
     */
    static boolean hasBasePlan(String basePlan, ProductDetails.SubscriptionOfferDetails offer) {
        return offer.getBasePlanId().equals(basePlan);
    }

    /**
     * Only logs; a failed acknowledgement is not retried here.
     */
    static void logAcknowledgement(String productId, BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            App.getLog().d("Google Play - %s purchase was acknowledged", productId);
        } else {
            App.getLog().d("Google Play - Failed to acknowledge purchase %s", productId);
        }
    }

    /**
     * Note the argument order: true when sub begins with sku. For example, sku "premium" matches a
     * level entry "premium/monthly", and sku "prem" would match it too.
     */
    static boolean startsWithSku(String sku, String sub) {
        return sub.startsWith(sku);
    }

    /**
     * Returns the first subscription pricing phase price if the string resolves as a base plan.
     * Otherwise it returns the one-time offer price of the cached product with that exact id, and
     * otherwise 0. All amounts are in micros.
     */
    private double priceValueMicro(String productIdAndBasePlanOrSku) {
        ProductDetails.PricingPhase pricingPhase = getBestSubscriptionPricingPhaseForBasePlan(productIdAndBasePlanOrSku);
        return (double) (pricingPhase != null ? pricingPhase.getPriceAmountMicros() : productCache.get(productIdAndBasePlanOrSku) != null && productCache.get(productIdAndBasePlanOrSku).getOneTimePurchaseOfferDetails() != null ? productCache.get(productIdAndBasePlanOrSku).getOneTimePurchaseOfferDetails().getPriceAmountMicros() : 0);
    }

    /**
     * notify is true only for purchases from a billing flow. productType is SUBS or INAPP for
     * queries and null for flow updates.
     */
    private void processPurchases(boolean notify, List<Purchase> purchases, String productType) {
        final List<Purchase> validPurchases = new ArrayList<>();
        final StringBuilder purchasesCodes = new StringBuilder();

        // Tokens are rebuilt only from a full SUBS query. INAPP results and flow updates, which
        // pass null, add tokens without wiping existing ones.
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            this.activeSubscriptionSkuTokens.clear();
        }

        for (Purchase purchase : purchases) {
            // A multi-product purchase is logged as its ids joined by ':'.
            String productId = String.join(":", purchase.getProducts());
            switch (purchase.getPurchaseState()) {
                case Purchase.PurchaseState.PURCHASED:
                default:
                    // Any state other than unspecified or pending counts as purchased
                    if (purchasesCodes.length() != 0) {
                        purchasesCodes.append(':');
                    }
                    purchasesCodes.append(productId);

                    // Only PURCHASED, unacknowledged purchases are acknowledged. Other states that
                    // fall into the default branch are still counted as valid.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        billingClient.acknowledgePurchase(
                                acknowledgePurchaseParams,
                                (billingResult) -> logAcknowledgement(productId, billingResult)
                        );
                    }

                    // Only products listed in subscriptionIds get a token. A later purchase of the
                    // same product overwrites the earlier token.
                    for (String product : purchase.getProducts()) {
                        if (subscriptionIds.contains(product)) {
                            activeSubscriptionSkuTokens.put(product, purchase.getPurchaseToken());
                        }
                    }

                    validPurchases.add(purchase);

                    break;
                case Purchase.PurchaseState.UNSPECIFIED_STATE:
                    App.getLog().d("Google Play - %s purchase is in unspecified state", productId);
                    break;
                case Purchase.PurchaseState.PENDING:
                    App.getLog().d("Google Play - %s purchase is in pending state", productId);
                    break;
            }
        }

        // Asks for a refresh with forced server verification. The broadcasts are sent from the
        // verification callback, one per product in each valid purchase, with the order id as
        // extra. Nothing is broadcast for query results or when no purchase was valid.
        if (notify && !validPurchases.isEmpty()) {
            updateStoreStatus(true, (subscriptionsUpdated) -> {
                for (Purchase purchase : validPurchases) {
                    for (String product : purchase.getProducts()) {
                        boolean isSub = subscriptionIds.contains(product);
                        broadcastAuthorisationUpdated(isSub ? ChangeType.subscribe : ChangeType.purchase, product, purchase.getOrderId());
                    }
                }
            });
        }

        App.getLog().d("Google Play - validated skus %s", purchasesCodes.toString());
    }

    /**
     * Both queries are asynchronous and independent. Each result set goes to processPurchases
     * without notify.
     */
    private void queryAllPurchases() {
        queryPurchases(BillingClient.ProductType.SUBS);
        queryPurchases(BillingClient.ProductType.INAPP);
    }

    /**
     * Runs on the updater thread. It fetches INAPP details and stores them in productCache only; a
     * failed response is ignored.
     */
    private void queryProductSkus(Set<String> skus) {
        if (skus.isEmpty()) {
            return;
        }

        executeServiceRequest(() -> {
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String productId : skus) {
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }

            billingClient.queryProductDetailsAsync(
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(products)
                                    .build(),
                            (billingResult, productDetailsList) -> {
                                // check billingResult
                                // process returned productDetailsList
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    StringBuilder updatedProducts = new StringBuilder();
                                    updatedProducts.append("Google Play - Updated details for ");
                                    for (ProductDetails productDetails : productDetailsList) {
                                        this.productCache.put(productDetails.getProductId(), productDetails);
                                        updatedProducts.append(productDetails.getProductId()).append("; ");
                                    }
                                    App.getLog().d("%s", updatedProducts.toString());
                                }
                            }
                    );
        });
    }

    /**
     * Fetches SUBS history, then INAPP history only if SUBS succeeded. The access broadcast
     * follows the INAPP attempt whatever its result, but is not sent when the SUBS query fails.
     */
    private void queryPurchaseHistory(IRunnableWith<Boolean> runnableWith) {
        queryPurchaseHistory(BillingClient.ProductType.SUBS, (successSubs) -> {
            if (successSubs) {
                queryPurchaseHistory(BillingClient.ProductType.INAPP, (successInApp) -> {
                    if (successInApp) {
                        App.getLog().d("Google Play - updated purchase history: %s", purchaseHistory.keySet().toString());
                        runnableWith.run(true);
                    } else {
                        runnableWith.run(false);
                    }

                    broadcastAuthorisationUpdated(ChangeType.access, null, null);
                });
            } else {
                runnableWith.run(false);
            }
        });
    }

    /**
     * Records are merged into purchaseHistory; existing entries are kept or replaced, never
     * removed. An OK response with a null list still counts as success.
     */
    private void queryPurchaseHistory(String productType, IRunnableWith<Boolean> runnableWith) {
        billingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams
                        .newBuilder()
                        .setProductType(productType)
                        .build(),
                (billingResult, list) -> {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        if (list != null) {
                            for (PurchaseHistoryRecord record : list) {
                                for (String product : record.getProducts()) {
                                    purchaseHistory.put(product, record);
                                }
                            }
                        }
                        runnableWith.run(true);
                    } else {
                        App.getLog().d("Google Play - failed to update %s purchase history (%d)", productType, responseCode);
                        runnableWith.run(false);
                    }
                }
        );
    }

    /**
     * Current purchases are read from Play's local data for one product type.
     */
    private void queryPurchases(String productType) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(productType).build();

        billingClient.queryPurchasesAsync(params, (billingResult, list) -> {
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                processPurchases(false, list, productType);
            } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                App.getLog().d("Google Play - Store unavailable for %s queryPurchases", productType);
                // Clearing both flags marks the connection lost. Once storeAvailable is true
                // again, a later updateStoreStatus can start.
                storeAvailable = false;
                updatingStoreStatus = false;
            } else {
                App.getLog().d("Google Play - failed to query %s purchases (%d)", productType, responseCode);
            }
        });
    }

    /**
     * Stores every returned detail in productCache and adds to availableSubscriptions the ones
     * whose id is in subscriptionIds. completion runs after any response, OK or not, but never
     * runs when subscriptionIds is empty, because no query is made then.
     */
    private void querySubscriptionSkus(Runnable completion) {
        if (!subscriptionIds.isEmpty()) {
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String productId : subscriptionIds) {
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());
            }

            billingClient.queryProductDetailsAsync(
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(products)
                            .build(),
                    (billingResult, productDetailsList) -> {
                        // check billingResult
                        // process returned productDetailsList
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            StringBuilder updatedProducts = new StringBuilder();
                            updatedProducts.append("Google Play - Updated details for ");
                            for (ProductDetails productDetails : productDetailsList) {
                                String productId = productDetails.getProductId();
                                this.productCache.put(productId, productDetails);
                                if (subscriptionIds.contains(productId)) {
                                    updatedProducts.append(productId).append("; ");
                                    this.availableSubscriptions.put(productId, productDetails);
                                }
                            }
                            App.getLog().d("%s", updatedProducts.toString());
                        }
                        if (completion != null) completion.run();
                    }
            );
        }
    }

    /**
     * Compares by content. It writes UserDefaults only on a change, and sends no broadcast.
     */
    private void setActiveSubscriptionMessage(String subscriptionMessage) {
        if (!Objects.equals(this.activeSubscriptionMessage, subscriptionMessage)) {
            this.activeSubscriptionMessage = subscriptionMessage;
            UserDefaults userDefaults = new UserDefaults();
            userDefaults.setObject(this.activeSubscriptionMessage, KGPPSubscriptionMessage + name);
            userDefaults.synchronize();
        }
    }

    /**
     * Compares references, so a different Dictionary instance with equal entries is still saved
     * and broadcast as userinfo, with its map as extra.
     */
    private void setActiveUserInfo(Dictionary userInfo) {
        if (this.activeUserInfo != userInfo) {
            this.activeUserInfo = userInfo;
            UserDefaults userDefaults = new UserDefaults();
            userDefaults.setObject(this.activeUserInfo, KGPPUserInfo + name);
            userDefaults.synchronize();
            broadcastAuthorisationUpdated(ChangeType.userinfo, null, this.activeUserInfo != null ? this.activeUserInfo.map : null);
        }
    }

    /**
     * Reference comparison as in setActiveUserInfo. Each change is persisted and broadcast as
     * access, with the list, possibly null, as extra.
     */
    private void setAllowedIssues(ArrayList<String> allowedIssues) {
        if (this.allowedIssues != allowedIssues) {
            this.allowedIssues = allowedIssues;
            UserDefaults userDefaults = new UserDefaults();
            userDefaults.setObject(this.allowedIssues, KGPPAllowedIssues + name);
            userDefaults.synchronize();
            broadcastAuthorisationUpdated(ChangeType.access, null, allowedIssues);
        }
    }

    /**
     * Persists only when the value flips, and sends no broadcast.
     */
    private void setSubscriptionActive(boolean subscriptionActive) {
        if (this.subscriptionActive != subscriptionActive) {
            this.subscriptionActive = subscriptionActive;
            UserDefaults userDefaults = new UserDefaults();
            userDefaults.setBool(this.subscriptionActive, KGPPSubscriptionActive + name);
            userDefaults.synchronize();
        }
    }

    /**
     * The runnable runs only when setup returns OK, after storeAvailable is set and an access
     * broadcast is sent. On disconnect both flags are cleared so the next request reconnects.
     */
    private void startBillingClient(Runnable runnable) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    App.getLog().d("Google Play - Store ready");
                    storeAvailable = true;
                    broadcastAuthorisationUpdated(ChangeType.access, null, null);
                    runnable.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                App.getLog().d("Google Play - Store unavailable");
                storeAvailable = false;
                updatingStoreStatus = false;
            }
        });
    }

    /**
     * Walks the levels in group order and returns the first one whose subs has an entry starting
     * with sku, or null if none does. Earlier levels therefore win ties.
     */
    private BoltConfig.SubscriptionLevel subscriptionLevelForSku(String sku, BoltConfig.SubscriptionLevelGroup subscriptionLevelGroup) {
        for (BoltConfig.SubscriptionLevel subscriptionLevel : subscriptionLevelGroup.subscriptionLevels) {
            boolean containedInSubs = subscriptionLevel.subs.stream()
                    .anyMatch(sub -> startsWithSku(sku, sub));
            if (containedInSubs) return subscriptionLevel;
        }
        return null;
    }

    /**
     * POSTs the purchase history to verifyEndpoint. A recognised XML state updates message, user
     * info, allowed issues and subscriptionActive, then completion gets true; errors, empty data
     * or a missing state give false.
     */
    private void updateSubscriptionState(IRunnableWith<Boolean> completion) {
        URLRequest request = new URLRequest(this.verifyEndpoint, false, 30.0f);

        String MethodPOST = "POST";
        request.setHTTPMethod(MethodPOST);

        String versionUA = WebViewHelper.getUserAgent();
        request.setHTTPHeaderField("User-Agent", versionUA);

        // Sends the active bundle's locale so the server can localise its message.
        if (!TextUtils.isEmpty(BoltBundle.activeBundle.localeTag)) {
            request.setHTTPHeaderField("Accept-Language", BoltBundle.activeBundle.localeTag);
        }

        Uri.Builder uriBuilder = new Uri.Builder();

        // The receipts JSON is base64-encoded without line breaks, so it fits in a single form
        // value. Uri.Builder then percent-encodes characters such as '+', '/' and '='.
        byte[] receipt = StringUtils.stringDataUsingEncoding(receipts(), "UTF-8");
        String receiptBase64 = Base64.encodeToString(receipt, Base64.NO_WRAP);
        uriBuilder.appendQueryParameter("receipt", receiptBase64);
        String queryParameters = uriBuilder.build().getEncodedQuery();

        // No separator is added before defaultParams, so any parameters in it must carry their own
        // leading '&'.
        queryParameters += getDefaultParams();
        request.setHTTPBody(StringUtils.stringDataUsingEncoding(queryParameters, "UTF-8"));
        App.getLog().d("Google Play - Store UpdateSubscription %s :\n%s", String.format(verifyEndpoint.toString(), "???"), queryParameters);
        new AsynchronousDownloader(request, (response, data, error) -> {
            Boolean successfullyUpdated = false;

            if (error != null) {
                App.getLog().d("Google Play - Store UpdatedSubscription error: %s", error.getLocalizedMessage());
                if (completion != null) completion.run(successfullyUpdated);
                return;
            }

            if (data == null) {
                App.getLog().d("Google Play - Store UpdatedSubscription error: No data");
                if (completion != null) completion.run(successfullyUpdated);
                return;
            }

            App.getLog().d("Google Play - Store UpdatedSubscription: %s", StringUtils.stringWithData(data, "UTF-8"));
            XMLDOMParser doc = new XMLDOMParser(data);
            String state = doc.stringFromQuery("/subscription/@state");
            String message = doc.stringFromQuery("/subscription/@message");
            String issues = doc.stringFromQuery("/subscription/issues");
            ArrayList<String> issueEntries = null;
            // An issues element yields its issue texts, or an empty list if it has none. With no
            // issues element the list stays null, which makes hasPurchasedProductIdentifier fall
            // back to subscriptionActive.
            if (issues != null) {
                issueEntries = doc.stringsFromXPath("/subscription/issues/issue");
                if (issueEntries == null) {
                    issueEntries = new ArrayList<>();
                }
            }
            // User info is parsed only when a userinfo element exists; otherwise null is stored,
            // clearing any earlier user info.
            String userinfo = doc.stringFromQuery("/subscription/userinfo");
            Dictionary userDict = userinfo != null ?
                    doc.categoriesFromQuery("/subscription/userinfo/category") :
                    null;

            // Only active, inactive and suspended are applied. Any other non-null state leaves
            // stored values untouched and does not call completion.
            if (state != null) {
                List<String> validActiveValues = Arrays.asList("active", "inactive", "suspended");
                if (validActiveValues.contains(state)) {
                    setActiveSubscriptionMessage(message);
                    setActiveUserInfo(userDict);
                    setAllowedIssues(issueEntries);

                    // active grants subscription access; inactive and suspended both remove it.
                    switch (state) {
                        case "active" -> setSubscriptionActive(true);
                        case "inactive", "suspended" -> setSubscriptionActive(false);
                    }

                    if (completion != null) completion.run(true);
                }
            } else {
                App.getLog().d("Google Play - Store UpdatedSubscription error: Could not parse response");
                if (completion != null) completion.run(successfullyUpdated);
            }
        });
    }

    /**
     * Overwrites the file with the receipts JSON in UTF-8. On an IOException the file is deleted
     * so no partial receipt remains.
     */
    private void writeReceipt(String outPath) {
        String _receipts = receipts();
        FileChannel outChannel;
        try {
            FileOutputStream stream = new FileOutputStream(outPath, false);
            outChannel = stream.getChannel();

            ByteBuffer byteBuffer = ByteBuffer.wrap(_receipts.getBytes(StandardCharsets.UTF_8));
            outChannel.write(byteBuffer);
            outChannel.close();
        } catch (IOException e) {
            FileUtils.removeItemAtPath(new File(outPath));
        }
    }

    /**
     * May be null; see the allowedIssues field.
     */
    public ArrayList<String> allowedIssues() {
        return this.allowedIssues;
    }

    /**
     * Keeps the entries whose product id is in productCache and returns them re-joined as
     * productId/basePlanId. Each entry must parse in that form, since the filter dereferences the
     * parsed value.
     */
    public List<String> getActiveSubscriptionIds(List<String> productIdsAndBasePlan) {
        return productIdsAndBasePlan.stream()
                .map(Subscription::parse)
                .filter(s -> productCache.containsKey(s.getProductId()))
                .map(Subscription::toString)
                .collect(Collectors.toList());
    }

    public String getDefaultParams() {
        return defaultParams;
    }

    /**
     * Rewrites googlereceipt.txt in the app files directory on every call so it matches the
     * current history. After a failed write the returned File names a deleted path.
     */
    public File getReceiptsFile() {
        File cacheDirectory = App.getContext().getFilesDir();
        String outPath = FileUtils.appendPath(cacheDirectory.getAbsolutePath(), "googlereceipt.txt");
        writeReceipt(outPath);
        return new File(outPath);
    }

    /**
     * With two or more phases, first is phase 0 and second is phase 1, and later phases are
     * ignored. With one phase, first is null and second is that phase. Example: [trial, intro,
     * recurring] gives (trial, intro).
     */
    public Pair<ProductDetails.PricingPhase, ProductDetails.PricingPhase> getSubscriptionPricingPhasesForBasePlan(String basePlanId) {
        final Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails> subscription = getSubscriptionFromBasePlan(basePlanId);
        if (subscription == null) {
            return null;
        }

        final List<ProductDetails.PricingPhase> pricingPhases = subscription.second.getPricingPhases().getPricingPhaseList();
        if (pricingPhases.isEmpty()) {
            return null;
        }

        ProductDetails.PricingPhase pricingPhaseSubscription = null, pricingPhaseOneTime;
        if (pricingPhases.size() > 1) {
            pricingPhaseSubscription = pricingPhases.get(0);
            pricingPhaseOneTime = pricingPhases.get(1);
        } else {
            pricingPhaseOneTime = pricingPhases.get(0);
        }

        return new Pair<>(pricingPhaseSubscription, pricingPhaseOneTime);
    }

    /**
     * With no issue list the answer is subscriptionActive. Otherwise only the list counts: an
     * entry ending in '*' matches by prefix, so "mag-*" matches "mag-12", and other entries must
     * match exactly.
     */
    @Override
    public boolean hasPurchasedProductIdentifier(String productId) {
        if (allowedIssues == null)
            return subscriptionActive;

        if (productId == null)
            return false;

        for (String issue : allowedIssues) {
            if (issue.endsWith("*")) {
                String trimmedIssue = issue.substring(0, issue.length() - 1);
                if (productId.startsWith(trimmedIssue))
                    return true;
            } else {
                if (issue.equals(productId))
                    return true;
            }
        }

        return false;
    }

    /**
     * Value from the last recognised verify response, restored from UserDefaults at construction.
     */
    @Override
    public boolean hasPurchasedSubscription() {
        return subscriptionActive;
    }

    public boolean isStoreAvailable() {
        return storeAvailable;
    }

    /**
     * Purchases from a billing flow are processed with notify true and a null type, so
     * subscription tokens are added without clearing. Other codes, such as a user cancel, are only
     * logged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(true, purchases, null);
        } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            App.getLog().d("Google Play - Store unavailable for purchase updates");
            storeAvailable = false;
            updatingStoreStatus = false;
        } else {
            App.getLog().d("Google Play - failed to update purchases (%d)", responseCode);
        }
    }

    /**
     * Tries the string as productId/basePlanId first. A plain sku fails that parse and falls
     * through to the one-time offer of the cached product. Returns null if neither is found.
     */
    public String price(String productIdAndBasePlanOrSku) {
        ProductDetails.PricingPhase pricingPhase = getBestSubscriptionPricingPhaseForBasePlan(productIdAndBasePlanOrSku);
        if (pricingPhase != null) {
            return pricingPhase.getFormattedPrice();
        }
        ProductDetails product = productCache.get(productIdAndBasePlanOrSku);
        if (product != null && product.getOneTimePurchaseOfferDetails() != null) {
            return product.getOneTimePurchaseOfferDetails().getFormattedPrice();
        }
        return null;
    }

    /**
     * Same lookup order as price, but returns an empty string rather than null when nothing is
     * found.
     */
    public String priceCurrency(String productIdAndBasePlanOrSku) {
        ProductDetails.PricingPhase pricingPhase = getBestSubscriptionPricingPhaseForBasePlan(productIdAndBasePlanOrSku);
        if (pricingPhase != null) {
            return pricingPhase.getPriceCurrencyCode();
        }
        ProductDetails product = productCache.get(productIdAndBasePlanOrSku);
        if (product != null && product.getOneTimePurchaseOfferDetails() != null) {
            return product.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        }
        return "";
    }

    /**
     * Converts micros to currency units, so 4990000 gives 4.99. 0, meaning no price was found, is
     * returned unchanged.
     */
    public double priceValue(String productIdAndBasePlanOrSku) {
        double micro = priceValueMicro(productIdAndBasePlanOrSku);
        return micro != 0.0 ? (micro / 1000000.0) : micro;
    }

    /**
     * Needs in-app details already in productCache with a one-time offer, so queryProducts must
     * have completed for this sku first.
     */
    public void purchaseProduct(Activity activity, String sku) {
        ProductDetails product = productCache.get(sku);
        if (product == null || product.getOneTimePurchaseOfferDetails() == null) {
            App.getLog().d("Google Play - failed to purchase '%s' : product doesn't exist", sku);
            return;
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(product)
                                .build()))
                .build();

        buy(activity, sku, billingFlowParams);
    }

    /**
     * Queues only ids not yet cached, as a fresh set. Cached ids are never re-fetched here, and an
     * all-cached request queues nothing. Results appear in productCache asynchronously.
     */
    public void queryProducts(Set<String> productIds) {
        Set<String> skus = new HashSet<>();
        for (String productId : productIds) {
            if (!productCache.containsKey(productId)) {
                skus.add(productId);
            }
        }
        if (!skus.isEmpty()) {
            productRequestQueue.add(skus);
        }
    }

    /**
     * Builds a JSON array of {"r": original purchase JSON, "s": "signature"} objects, one per
     * purchaseHistory key, in HashMap order. An empty history gives "[]", and a record stored
     * under two products appears twice.
     */
    public String receipts() {
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        for (String productId : purchaseHistory.keySet()) {
            // Once anything follows '[' the length exceeds 1, so a comma goes before every element
            // except the first.
            if (builder.length() > 1) {
                builder.append(',');
            }
            PurchaseHistoryRecord record = purchaseHistory.get(productId);
            builder.append("{\"r\":");
            builder.append(record.getOriginalJson());
            builder.append(",\"s\":\"");
            builder.append(record.getSignature());
            builder.append("\"}");
        }
        builder.append(']');
        return builder.toString();
    }

    /**
     * Stored as given and appended raw to the verify request body.
     */
    @Override
    public void setDefaultParams(String noKeyHeaders) {
        this.defaultParams = noKeyHeaders;
    }

    /**
     * Resolves the base plan and its chosen offer token. If a subscription level group is
     * configured and an owned subscription sits at a different level, it makes the purchase a
     * replacement of that subscription.
     */
    public void subscribe(Activity activity, String productIdAndBasePlan) {
        final Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails> subscription = getSubscriptionFromBasePlan(productIdAndBasePlan);
        if (subscription == null) {
            App.getLog().d("Google Play - failed to subscribe to '%s'", productIdAndBasePlan);
            return;
        }

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(subscription.first)
                                .setOfferToken(subscription.second.getOfferToken())
                                .build())
                );
        BoltConfig.SubscriptionLevelGroup subscriptionLevelGroup = App.getAuth().getSubscriptionLevelGroup();
        if (subscriptionLevelGroup != null) {
            String activeSub = null, activeSubToken = null;
            BoltConfig.SubscriptionLevel activeLevel = null;
            // Uses the first owned subscription, in HashMap order, that belongs to some level. If
            // none does, activeLevel stays null and no replacement is set.
            for (Map.Entry<String, String> active : activeSubscriptionSkuTokens.entrySet()) {
                activeSub = active.getKey();
                activeSubToken = active.getValue();
                activeLevel = subscriptionLevelForSku(activeSub, subscriptionLevelGroup);
                if (activeLevel != null) break;
            }

            BoltConfig.SubscriptionLevel subLevel = subscriptionLevelForSku(subscription.first.getProductId(), subscriptionLevelGroup);

            // A higher index counts as an upgrade. Example: levels [basic, premium] with basic
            // owned (0) and premium bought (1) is an upgrade with time proration; the reverse is a
            // deferred downgrade.
            if (subLevel != null && activeLevel != null && !subLevel.equals(activeLevel)) {
                int subLevelIndex = subscriptionLevelGroup.subscriptionLevels.indexOf(subLevel);
                int activeLevelIndex = subscriptionLevelGroup.subscriptionLevels.indexOf(activeLevel);

                int subscriptionReplacementMode;
                boolean isUpgrade = subLevelIndex > activeLevelIndex;
                if (isUpgrade) {
                    subscriptionReplacementMode = BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION;
                } else {
                    subscriptionReplacementMode = BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.DEFERRED;
                }

                BillingFlowParams.SubscriptionUpdateParams subscriptionUpdateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(activeSubToken)
                        .setSubscriptionReplacementMode(subscriptionReplacementMode)
                        .build();

                builder.setSubscriptionUpdateParams(subscriptionUpdateParams);
                App.getLog().d("Google Play - purchase will %s from %s to %s",
                        (isUpgrade ? "upgrade" : "downgrade"),
                        activeSub,
                        subscription.first.getProductId());
            }
        }
        BillingFlowParams billingFlowParams = builder.build();

        buy(activity, productIdAndBasePlan, billingFlowParams);
    }

    /**
     * The last message from a recognised verify response, restored from UserDefaults at
     * construction.
     */
    public String subscriptionMessage() {
        return activeSubscriptionMessage;
    }

    /**
     * Null until details for this sku are in productCache.
     */
    public String title(String sku) {
        ProductDetails product = productCache.get(sku);
        return product != null ? product.getTitle() : null;
    }

    /**
     * Refreshes without asking for server verification; verification still runs if a check is
     * already pending.
     */
    public void updateStoreStatus(boolean skipAndLog) {
        updateStoreStatus(skipAndLog, null);
    }

    /**
     * Does nothing unless connected and idle. It starts the subscription detail and purchase
     * queries without waiting for them. Verification waits only for the purchase history and runs
     * only when a check is pending, and completion is called only from that verification.
     */
    protected void updateStoreStatus(boolean skipAndLog, IRunnableWith<Boolean> completion) {
        // Remember that the subscription must be verified once the in-flight store update has finished
        if (skipAndLog) {
            pendingVerifySubscriptionCheck = true;
        }
        if (updatingStoreStatus) {
            return;
        }
        if (storeAvailable) {
            updatingStoreStatus = true;
            executeServiceRequest(() -> {
                this.querySubscriptionSkus(null);
                this.queryAllPurchases();
                queryPurchaseHistory((success) -> {
                    if (success && pendingVerifySubscriptionCheck) {
                        updatingSubscriptionStatus = true;
                        GooglePlayAuthorisation.this.updateSubscriptionState(new IRunnableWith<Boolean>() {
                            @Override
                            public void run(Boolean object) {
                                pendingVerifySubscriptionCheck = false;
                                updatingSubscriptionStatus = false;
                                if (completion != null) {
                                    completion.run(object);
                                }
                            }
                        });
                    }
                });
                // Cleared as soon as the asynchronous calls are issued, not when their callbacks
                // finish.
                updatingStoreStatus = false;
            });
        }
    }

    /**
     * Refreshes subscription details only. completion is not called when subscriptionIds is empty.
     */
    public void updateSubscriptions(Runnable completion) {
        this.querySubscriptionSkus(completion);
    }

    /**
     * May be null when no verify response has supplied user info.
     */
    @Override
    public Dictionary userInfo() {
        return activeUserInfo;
    }
}
