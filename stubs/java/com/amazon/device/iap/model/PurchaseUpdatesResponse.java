/*
 * Stand-in for the Amazon Appstore SDK (in-app purchasing), which is not on Maven Central and has
 * no store to talk to here. It has only the members AmazonAuthorisation calls, and it answers
 * "unpaid": a signed-in user with no purchases, no product details, and every purchase failing.
 * Answers arrive on the main thread, as the real SDK delivers them.
 */
package com.amazon.device.iap.model;

import java.util.List;

public final class PurchaseUpdatesResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestStatus requestStatus;
    private final List<Receipt> receipts;
    private final boolean hasMore;

    public PurchaseUpdatesResponse(RequestStatus requestStatus, List<Receipt> receipts, boolean hasMore) {
        this.requestStatus = requestStatus;
        this.receipts = receipts;
        this.hasMore = hasMore;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }

    /**
     * True when another getPurchaseUpdates(false) call fetches the rest.
     */
    public boolean hasMore() {
        return hasMore;
    }
}
