package com.sysator.common.services.billing.inapp.util;

/**
 * Stand-in for Google Play in-app billing (a billing service, not rebuilt): a purchase the store holds for this user.
 */
public final class PurchaseReceipt {
    private final String sku;
    private final String receiptData;
    private final String signature;

    public PurchaseReceipt(String sku, String receiptData, String signature) {
        this.sku = sku;
        this.receiptData = receiptData;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public String getSignature() {
        return signature;
    }
}
