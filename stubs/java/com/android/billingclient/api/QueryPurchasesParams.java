/*
 * Stand-in for the Google Play Billing Library (com.android.billingclient:billing), not the real
 * library: there is no Play Store billing service here. It has only the members that
 * GooglePlayAuthorisation, Auth and PricingPhaseExtension.kt call. Its store sells the products of
 * products.json beside it and answers unpaid; see BillingClient.
 */
package com.android.billingclient.api;

/**
 * Asks for the purchases the reader owns now, of one product type.
 */
public final class QueryPurchasesParams {
    final String productType;

    private QueryPurchasesParams(String productType) {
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
        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }
}
