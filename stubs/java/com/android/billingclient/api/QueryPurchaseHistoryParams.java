/*
 * Stand-in for the Google Play Billing Library (com.android.billingclient:billing), not the real
 * library: there is no Play Store billing service here. It has only the members that
 * GooglePlayAuthorisation, Auth and PricingPhaseExtension.kt call. Its store sells the products of
 * products.json beside it and answers unpaid; see BillingClient.
 */
package com.android.billingclient.api;

/**
 * Asks for the reader's latest purchase of each product of one type, ended ones included.
 */
public final class QueryPurchaseHistoryParams {
    final String productType;

    private QueryPurchaseHistoryParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productType;

        private Builder() {
        }

        /**
         * @param productType BillingClient.ProductType.SUBS or INAPP
         */
        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * No check here; the real library throws when no product type is set.
         */
        public QueryPurchaseHistoryParams build() {
            return new QueryPurchaseHistoryParams(productType);
        }
    }
}
