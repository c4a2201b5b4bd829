package com.altero.pugpig.net.auth;

import android.os.Bundle;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Subscriptions and edition purchases through the Amazon Appstore. Unlike Google Play there is no
 * server verification: the store's receipts decide. A live subscription receipt grants every
 * edition, and each entitled (one-off) receipt grants its own product.
 *
 * The store answers on the main thread, so the state here is only touched there.
 */
public class AmazonAuthorisation implements Authorisation, PurchasingListener {

    /**
     * Sent as the "provider" extra of every broadcast, so listeners can tell this source from the
     * others.
     */
    public static final String StoreName = "amazon";

    /**
     * Keys under which the last full read is saved, so access holds before the store answers.
     */
    private static final String KAMZSubscriptionActive = "KAMZSubscriptionActive";
    private static final String KAMZEntitlements = "KAMZEntitlements";

    /** Parent subscription sku to its term skus; a receipt for either is a subscription. */
    private final LinkedHashMap<String, List<String>> subscriptionIds;
    /**
     * Only added to or replaced, never cleared: title and price stay null for a sku until its
     * details arrive.
     */
    private final Map<String, Product> productCache = new HashMap<>();
    /**
     * Only requests made with a completion are here. Each is removed when its answer comes.
     */
    private final Map<RequestId, Runnable> productRequests = new HashMap<>();

    private boolean storeAvailable = false;
    private boolean subscriptionActive;
    private ArrayList<String> entitlements;
    private String defaultParams;

    /** Receipts gathered over the pages of one full read. */
    private boolean updatingSubscriptionActive;
    private final ArrayList<String> updatingEntitlements = new ArrayList<>();

    public AmazonAuthorisation(LinkedHashMap<String, List<String>> allSubscriptionIds) {
        this.subscriptionIds = allSubscriptionIds;
        UserDefaults userDefaults = new UserDefaults();
        // Until the store answers, the saved state decides, so access holds offline.
        this.subscriptionActive = userDefaults.boolForKey(KAMZSubscriptionActive);
        this.entitlements = userDefaults.stringsForKey(KAMZEntitlements);
        // The listener is registered before any request, so every answer has somewhere to go.
        PurchasingService.registerListener(App.getContext(), this);
        // The store counts as available once it names a user; purchases are read after that.
        PurchasingService.getUserData();
    }

    private static void broadcastAuthorisationUpdated(ChangeType type, String identifier) {
        Bundle bundle = new Bundle();
        bundle.putString("provider", StoreName);
        bundle.putSerializable("type", type);
        if (identifier != null) {
            bundle.putString("identifier", identifier);
        }
        AppBroadcastReceiver.sendBroadcast(App.getBroadcastManager(), AppBroadcastReceiver.Action.AuthorisationUpdated, bundle);
    }

    public boolean isStoreAvailable() {
        return storeAvailable;
    }

    @Override
    public boolean hasPurchasedSubscription() {
        return subscriptionActive;
    }

    @Override
    public boolean hasPurchasedProductIdentifier(String productId) {
        // A live subscription grants every product, one-off skus included.
        return subscriptionActive || (entitlements != null && entitlements.contains(productId));
    }

    /**
     * The skus of the one-off purchases held, or null before the store has ever answered.
     */
    public List<String> entitlements() {
        return entitlements;
    }

    /**
     * Amazon keeps nothing about the reader that the app shows.
     */
    @Override
    public Dictionary userInfo() {
        return null;
    }

    @Override
    public void setDefaultParams(String noKeyHeaders) {
        this.defaultParams = noKeyHeaders;
    }

    /**
     * The ids of those the store has details for, since only those can be offered.
     */
    public List<String> getActiveSubscriptionIds(List<String> ids) {
        return ids.stream().filter(productCache::containsKey).collect(Collectors.toList());
    }

    public void updateProducts(Set<String> skus) {
        updateProducts(skus, null);
    }

    /**
     * Fetches titles and prices; the completion runs when the store has answered, whatever it said.
     */
    public void updateProducts(Set<String> skus, Runnable onComplete) {
        RequestId requestId = PurchasingService.getProductData(skus);
        if (onComplete != null) {
            productRequests.put(requestId, onComplete);
        }
    }

    /**
     * subscribe and buy make the same call. The receipt's type, not the call, decides what is
     * granted.
     */
    public void subscribe(String sku) {
        PurchasingService.purchase(sku);
    }

    public void buy(String sku) {
        PurchasingService.purchase(sku);
    }

    public String title(String sku) {
        Product product = productCache.get(sku);
        return product != null ? product.getTitle() : null;
    }

    public String price(String sku) {
        Product product = productCache.get(sku);
        return product != null ? product.getPrice() : null;
    }

    /**
     * A parent sku or any of its term skus counts, even when the receipt's product type says
     * otherwise.
     */
    private boolean isSubscriptionSku(String sku) {
        if (subscriptionIds.containsKey(sku)) {
            return true;
        }
        for (List<String> terms : subscriptionIds.values()) {
            if (terms.contains(sku)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL) {
            App.getLog().d("Amazon - Store ready");
            storeAvailable = true;
            broadcastAuthorisationUpdated(ChangeType.access, null);
            readPurchases();
        } else {
            App.getLog().d("Amazon - Store unavailable (%s)", response.getRequestStatus());
            // The saved state stays, and purchases are not read until a later user-data answer
            // succeeds.
            storeAvailable = false;
        }
    }

    /**
     * Reads the whole receipt list again (reset), page by page.
     */
    private void readPurchases() {
        // Cleared before the first page, so receipts from an earlier read never carry over.
        updatingSubscriptionActive = false;
        updatingEntitlements.clear();
        // true asks for every receipt from the start, not only those since the last read.
        PurchasingService.getPurchaseUpdates(true);
    }

    /**
     * Cancelled receipts grant nothing. The state changes only when the last page has come, so
     * a partial answer never takes access away.
     */
    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        if (response.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            App.getLog().d("Amazon - failed to update purchases (%s)", response.getRequestStatus());
            // A failed page leaves the held state as it is. What was gathered so far is dropped at
            // the next reset.
            return;
        }
        for (Receipt receipt : response.getReceipts()) {
            if (receipt.isCanceled()) {
                continue;
            }
            if (receipt.getProductType() == ProductType.SUBSCRIPTION || isSubscriptionSku(receipt.getSku())) {
                updatingSubscriptionActive = true;
            } else if (!updatingEntitlements.contains(receipt.getSku())) {
                updatingEntitlements.add(receipt.getSku());
            }
        }
        if (response.hasMore()) {
            // false continues from where the previous page ended.
            PurchasingService.getPurchaseUpdates(false);
            return;
        }
        // The lists are compared in order. A saved null differs from an empty list, so the first
        // full read always saves and broadcasts.
        if (subscriptionActive != updatingSubscriptionActive || !Objects.equals(entitlements, updatingEntitlements)) {
            subscriptionActive = updatingSubscriptionActive;
            // A copy, so clearing the gathering list in the next read leaves the held one intact.
            entitlements = new ArrayList<>(updatingEntitlements);
            UserDefaults userDefaults = new UserDefaults();
            userDefaults.setBool(subscriptionActive, KAMZSubscriptionActive);
            userDefaults.setObject(entitlements, KAMZEntitlements);
            userDefaults.synchronize();
            broadcastAuthorisationUpdated(ChangeType.access, null);
        }
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        if (response.getRequestStatus() == ProductDataResponse.RequestStatus.SUCCESSFUL) {
            // Details of skus the store no longer lists stay in the cache.
            productCache.putAll(response.getProductData());
            App.getLog().d("Amazon - Updated details for %s; unavailable %s", response.getProductData().keySet(), response.getUnavailableSkus());
        } else {
            App.getLog().d("Amazon - failed to get product data (%s)", response.getRequestStatus());
        }
        // Runs whether or not the request succeeded. A request made without a completion finds
        // nothing here.
        Runnable onComplete = productRequests.remove(response.getRequestId());
        if (onComplete != null) {
            onComplete.run();
        }
    }

    /**
     * A purchase is confirmed to the store (or Amazon refunds it) and then the receipts are read
     * again, so the state always comes from the full receipt list.
     */
    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        switch (response.getRequestStatus()) {
            case SUCCESSFUL: {
                Receipt receipt = response.getReceipt();
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                boolean isSub = receipt.getProductType() == ProductType.SUBSCRIPTION || isSubscriptionSku(receipt.getSku());
                // The purchase is announced at once with its sku. A change in access follows only
                // when the re-read finds one.
                broadcastAuthorisationUpdated(isSub ? ChangeType.subscribe : ChangeType.purchase, receipt.getSku());
                readPurchases();
                break;
            }
            // The store already holds a receipt, so a fresh read picks it up.
            case ALREADY_PURCHASED:
                readPurchases();
                break;
            default:
                App.getLog().d("Amazon - purchase failed (%s)", response.getRequestStatus());
                break;
        }
    }
}
