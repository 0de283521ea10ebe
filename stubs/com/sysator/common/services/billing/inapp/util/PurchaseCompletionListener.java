package com.sysator.common.services.billing.inapp.util;

/**
 * Stand-in for Google Play in-app billing (a billing service, not rebuilt): told how a purchase flow ended.
 */
public interface PurchaseCompletionListener {
    void onPurchaseFinished(BillingResult result, PurchaseReceipt purchase);
}
