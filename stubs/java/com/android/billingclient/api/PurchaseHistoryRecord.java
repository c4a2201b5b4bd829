/*
 * Stand-in for the Google Play Billing Library (com.android.billingclient:billing), not the real
 * library: there is no Play Store billing service here. It has only the members that
 * GooglePlayAuthorisation, Auth and PricingPhaseExtension.kt call. Its store sells the products of
 * products.json beside it and answers unpaid; see BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * The latest purchase of a product as the store recorded it when it was made, with the store's
 * signature over that record.
 */
public final class PurchaseHistoryRecord {
    private final List<String> products;
    private final String originalJson;

    PurchaseHistoryRecord(Purchase purchase) {
        this.products = purchase.getProducts();
        this.originalJson = purchase.getOriginalJson();
    }

    public List<String> getProducts() {
        return products;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /**
     * Empty: the store here holds no signing key, so a receipt from it proves nothing to a server
     * that checks signatures.
     */
    public String getSignature() {
        return "";
    }
}
