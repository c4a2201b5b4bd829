/*
 * Stand-in for the Google Play Billing Library (com.android.billingclient:billing), not the real
 * library: there is no Play Store billing service here. It has only the members that
 * GooglePlayAuthorisation, Auth and PricingPhaseExtension.kt call. Its store sells the products of
 * products.json beside it and answers unpaid; see BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Told the outcome of each purchase flow, and of purchases made outside one.
 */
public interface PurchasesUpdatedListener {
    /**
     * @param purchases null unless the response code is OK
     */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
