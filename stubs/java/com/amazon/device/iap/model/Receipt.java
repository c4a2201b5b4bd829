/*
 * Stand-in for the Amazon Appstore SDK (in-app purchasing), which is not on Maven Central and has
 * no store to talk to here. It has only the members AmazonAuthorisation calls, and it answers
 * "unpaid": a signed-in user with no purchases, no product details, and every purchase failing.
 * Answers arrive on the main thread, as the real SDK delivers them.
 */
package com.amazon.device.iap.model;

public final class Receipt {
    private final String receiptId;
    private final String sku;
    private final ProductType productType;
    private final boolean canceled;

    public Receipt(String receiptId, String sku, ProductType productType, boolean canceled) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.productType = productType;
        this.canceled = canceled;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    /**
     * A cancelled subscription or a refunded purchase no longer grants anything.
     */
    public boolean isCanceled() {
        return canceled;
    }
}
