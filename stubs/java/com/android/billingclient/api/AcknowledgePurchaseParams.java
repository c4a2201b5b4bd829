/*
 * Stand-in for the Google Play Billing Library (com.android.billingclient:billing), not the real
 * library: there is no Play Store billing service here. It has only the members that
 * GooglePlayAuthorisation, Auth and PricingPhaseExtension.kt call. Its store sells the products of
 * products.json beside it and answers unpaid; see BillingClient.
 */
package com.android.billingclient.api;

/**
 * Which purchase to acknowledge; the store refunds one left unacknowledged.
 */
public final class AcknowledgePurchaseParams {
    final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * A missing purchase token is accepted here, whereas the library's build() throws.
         */
        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
