/*
 * Restores one sku's transaction for a product in compute() through Billing.restoreTransaction,
 * then reports the PurchaseResult to the listener under listenerKey.
 */
package com.sysator.common.services.billing;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.store.model.Product;

final class VerifyPurchaseTask extends ResultTask {
    final Product product;
    final String sku, listenerKey;
    final boolean restore;

    VerifyPurchaseTask(final Product product, final String sku, final boolean restore, final String listenerKey) {
        super();
        this.product = product;
        this.sku = sku;
        this.restore = restore;
        this.listenerKey = listenerKey;
    }

    @Override
    protected final void onResult(final Object res) {
        PurchaseResult result = (PurchaseResult) res;

        //a failed restore is reported as canceled
        if (restore && !result.isSuccess()) {
            // With restore true, any non-success status becomes CANCELED for the same product
            // offer. With restore false, the original status is passed on unchanged.
            result = new PurchaseResult(PurchaseStatus.CANCELED, result.productOffer);
        }

        Billing.notifyListener(listenerKey, result);
    }

    @Override
    protected final Object compute() {
        return Billing.restoreTransaction(product, sku);
    }



}
