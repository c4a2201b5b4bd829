/*
 * Stand-in for the Google Play Billing Library (com.android.billingclient:billing), not the real
 * library: there is no Play Store billing service here. It has only the members that
 * GooglePlayAuthorisation, Auth and PricingPhaseExtension.kt call. Its store sells the products of
 * products.json beside it and answers unpaid; see BillingClient.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * What a purchase flow offers the reader: the product (for a subscription, with the offer chosen by
 * its token) and, when the reader changes level, the subscription it replaces.
 */
public final class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParamsList;
    final SubscriptionUpdateParams subscriptionUpdateParams;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList, SubscriptionUpdateParams subscriptionUpdateParams) {
        this.productDetailsParamsList = productDetailsParamsList;
        this.subscriptionUpdateParams = subscriptionUpdateParams;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        private SubscriptionUpdateParams subscriptionUpdateParams;

        private Builder() {
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            this.productDetailsParamsList.clear();
            this.productDetailsParamsList.addAll(productDetailsParamsList);
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams subscriptionUpdateParams) {
            this.subscriptionUpdateParams = subscriptionUpdateParams;
            return this;
        }

        /**
         * No check here. The real library throws when no product details were given.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(new ArrayList<>(productDetailsParamsList), subscriptionUpdateParams);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;

        private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            private Builder() {
            }

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            /**
             * One of the product's SubscriptionOfferDetails.getOfferToken(); one-time products have
             * none.
             */
            public Builder setOfferToken(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            /**
             * Builds with null details or no offer token. The real library throws for either: an
             * offer token is required for a subscription.
             */
            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }

    /**
     * The reader's current subscription, which the new one replaces in the way the replacement
     * mode says.
     */
    public static final class SubscriptionUpdateParams {
        final String oldPurchaseToken;
        final int subscriptionReplacementMode;

        private SubscriptionUpdateParams(String oldPurchaseToken, int subscriptionReplacementMode) {
            this.oldPurchaseToken = oldPurchaseToken;
            this.subscriptionReplacementMode = subscriptionReplacementMode;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String oldPurchaseToken;
            private int subscriptionReplacementMode;

            private Builder() {
            }

            public Builder setOldPurchaseToken(String oldPurchaseToken) {
                this.oldPurchaseToken = oldPurchaseToken;
                return this;
            }

            /**
             * @param subscriptionReplacementMode one of ReplacementMode
             */
            public Builder setSubscriptionReplacementMode(int subscriptionReplacementMode) {
                this.subscriptionReplacementMode = subscriptionReplacementMode;
                return this;
            }

            /**
             * Builds without an old purchase token; the real library throws in that case.
             */
            public SubscriptionUpdateParams build() {
                return new SubscriptionUpdateParams(oldPurchaseToken, subscriptionReplacementMode);
            }
        }

        public static final class ReplacementMode {
            /** The new level starts now, the time left on the old one credited to it. */
            public static final int WITH_TIME_PRORATION = 1;
            /** The new level starts when the old one renews. */
            public static final int DEFERRED = 6;

            private ReplacementMode() {
            }
        }
    }
}
