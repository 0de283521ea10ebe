package com.sysator.common.services.billing.inapp;

import com.sysator.common.services.billing.PurchaseResult;

/**
 * Told how a purchase or restore ended.
 */
public interface InAppListener {
    void onPurchaseResult(PurchaseResult result);
}
