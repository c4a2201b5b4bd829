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

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * A product the reader owns. The store here makes one only when a test asks it to
 * (BillingClient.purchaseForTest).
 */
public final class Purchase {
    private static final SecureRandom random = new SecureRandom();

    private final String productId;
    /** BillingClient.ProductType.SUBS or INAPP, so queries by type find it. */
    final String productType;
    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;
    private volatile boolean acknowledged;

    Purchase(ProductDetails product) {
        this.productId = product.getProductId();
        this.productType = product.productType;
        this.orderId = "GPA." + (1000 + random.nextInt(9000)) + "-" + (1000 + random.nextInt(9000)) + "-" + (1000 + random.nextInt(9000));
        // 24 random bytes give a 32-character URL-safe token. Play's tokens are opaque, so nothing
        // should rely on this length.
        byte[] token = new byte[24];
        random.nextBytes(token);
        this.purchaseToken = Base64.getUrlEncoder().withoutPadding().encodeToString(token);
        this.purchaseTime = System.currentTimeMillis();
    }

    /**
     * One product per purchase here; the list form is for purchases of several at once.
     */
    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    /**
     * One of PurchaseState; a purchase is made here only once it is paid.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void acknowledge() {
        acknowledged = true;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * The purchase as the store records it, which a receipt carries to the publisher's server.
     */
    String getOriginalJson() {
        try {
            return new JSONObject()
                    .put("orderId", orderId)
                    .put("productIds", new JSONArray(getProducts()))
                    .put("purchaseTime", purchaseTime)
                    .put("purchaseState", getPurchaseState())
                    .put("purchaseToken", purchaseToken)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        /** Paid by a method that settles later; the reader owns nothing until then. */
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
