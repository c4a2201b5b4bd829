/*
 * Stand-in for the Amazon Appstore SDK (in-app purchasing), which is not on Maven Central and has
 * no store to talk to here. It has only the members AmazonAuthorisation calls, and it answers
 * "unpaid": a signed-in user with no purchases, no product details, and every purchase failing.
 * Answers arrive on the main thread, as the real SDK delivers them.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Requests go to the one registered listener; each returns the id its answer will carry.
 */
public final class PurchasingService {

    private static PurchasingListener listener;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId getUserData() {
        RequestId id = new RequestId();
        answer(() -> listener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL)));
        return id;
    }

    /**
     * reset is ignored; every answer holds the same empty list.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        RequestId id = new RequestId();
        answer(() -> listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, Collections.emptyList(), false)));
        return id;
    }

    public static RequestId getProductData(Set<String> skus) {
        RequestId id = new RequestId();
        Set<String> unavailable = new HashSet<>(skus);
        answer(() -> listener.onProductDataResponse(new ProductDataResponse(id, ProductDataResponse.RequestStatus.SUCCESSFUL, Collections.emptyMap(), unavailable)));
        return id;
    }

    public static RequestId purchase(String sku) {
        RequestId id = new RequestId();
        // The SKU is ignored; every purchase fails with no receipt.
        answer(() -> listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, null)));
        return id;
    }

    /**
     * Nothing is ever bought here, so there is nothing to record.
     */
    public static void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult) {
    }

    private static void answer(Runnable delivery) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(delivery);
        }
    }
}
