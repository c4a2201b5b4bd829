/*
 * Stand-in for the Google Play Billing Library (com.android.billingclient:billing), not the real
 * library: there is no Play Store billing service here. It has only the members that
 * GooglePlayAuthorisation, Auth and PricingPhaseExtension.kt call. Its store sells the products of
 * products.json beside it and answers unpaid; see BillingClient.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Currency;
import java.util.List;

/**
 * A product the store sells, read from its entry in products.json: a subscription with its offers
 * (one per base plan, and any further offers on a base plan, such as a free trial), or a one-time
 * product with its price.
 */
public final class ProductDetails {
    private final String productId;
    /** BillingClient.ProductType.SUBS or INAPP. */
    final String productType;
    private final String title;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    ProductDetails(JSONObject entry) throws JSONException {
        productId = entry.getString("productId");
        productType = entry.getString("type");
        title = entry.getString("title");
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            subscriptionOfferDetails = new ArrayList<>();
            JSONArray offers = entry.getJSONArray("subscriptionOffers");
            for (int i = 0; i < offers.length(); i++) {
                subscriptionOfferDetails.add(new SubscriptionOfferDetails(productId, offers.getJSONObject(i)));
            }
            oneTimePurchaseOfferDetails = null;
        } else {
            subscriptionOfferDetails = null;
            oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(entry.getJSONObject("oneTimePurchaseOffer"));
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The subscription's offers, or null for a one-time product.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    /**
     * The one-time product's price, or null for a subscription.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    /**
     * The price in the reader's locale, e.g. 4990000 micros of GBP as "£4.99".
     */
    static String formatPrice(long priceAmountMicros, String priceCurrencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(priceCurrencyCode));
        return format.format(priceAmountMicros / 1_000_000.0);
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(JSONObject offer) throws JSONException {
            priceAmountMicros = offer.getLong("priceAmountMicros");
            priceCurrencyCode = offer.getString("priceCurrencyCode");
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formatPrice(priceAmountMicros, priceCurrencyCode);
        }
    }

    /**
     * An offer on a base plan. The base plan's own offer has no offer id; further offers on it (a
     * free week first, say) have one. The offer token names the offer in a purchase flow.
     */
    public static final class SubscriptionOfferDetails {
        private final String basePlanId;
        private final String offerId;
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String productId, JSONObject offer) throws JSONException {
            basePlanId = offer.getString("basePlanId");
            offerId = offer.optString("offerId", null);
            // The token here is only the offer's name in URL-safe Base64. The real library's token
            // is opaque, so callers should not read it.
            String name = productId + "/" + basePlanId + (offerId != null ? "/" + offerId : "");
            offerToken = Base64.getUrlEncoder().withoutPadding().encodeToString(name.getBytes(StandardCharsets.UTF_8));
            List<PricingPhase> phases = new ArrayList<>();
            JSONArray list = offer.getJSONArray("pricingPhases");
            for (int i = 0; i < list.length(); i++) {
                phases.add(new PricingPhase(list.getJSONObject(i)));
            }
            pricingPhases = new PricingPhases(phases);
        }

        public String getBasePlanId() {
            return basePlanId;
        }

        /**
         * null for the base plan's own offer.
         */
        public String getOfferId() {
            return offerId;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        /**
         * In the order the reader goes through them: any introductory phase, then the regular one.
         */
        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    /**
     * One stretch of an offer at one price: billed every billing period (ISO 8601, e.g. "P1M"),
     * for billingCycleCount periods or, when it recurs infinitely, until the reader cancels.
     */
    public static final class PricingPhase {
        private final String billingPeriod;
        private final int billingCycleCount;
        private final int recurrenceMode;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        PricingPhase(JSONObject phase) throws JSONException {
            billingPeriod = phase.getString("billingPeriod");
            billingCycleCount = phase.optInt("billingCycleCount", 0);
            priceAmountMicros = phase.getLong("priceAmountMicros");
            priceCurrencyCode = phase.getString("priceCurrencyCode");
            switch (phase.getString("recurrenceMode")) {
                case "INFINITE_RECURRING": recurrenceMode = RecurrenceMode.INFINITE_RECURRING; break;
                case "FINITE_RECURRING": recurrenceMode = RecurrenceMode.FINITE_RECURRING; break;
                case "NON_RECURRING": recurrenceMode = RecurrenceMode.NON_RECURRING; break;
                default: throw new JSONException("unknown recurrenceMode " + phase.getString("recurrenceMode"));
            }
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        /**
         * 0 for a phase that recurs infinitely.
         */
        public int getBillingCycleCount() {
            return billingCycleCount;
        }

        /**
         * One of RecurrenceMode.
         */
        public int getRecurrenceMode() {
            return recurrenceMode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formatPrice(priceAmountMicros, priceCurrencyCode);
        }
    }

    public static final class RecurrenceMode {
        /** Billed every period until the reader cancels: the regular phase. */
        public static final int INFINITE_RECURRING = 1;
        /** Billed for a set number of periods: an introductory phase. */
        public static final int FINITE_RECURRING = 2;
        /** Charged once for the whole phase. */
        public static final int NON_RECURRING = 3;

        private RecurrenceMode() {
        }
    }
}
