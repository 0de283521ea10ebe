/*
 * Handles the end of a restore flow by response code. Code 0 sends the receipt for asynchronous
 * processing, -1005 retries through restoreTransactionAsync with the flag true, and every other
 * code reports ERROR to the listener under listenerKey.
 */
package com.sysator.common.services.billing;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.billing.inapp.util.BillingResult;
import com.sysator.common.services.billing.inapp.util.PurchaseCompletionListener;
import com.sysator.common.services.billing.inapp.util.PurchaseReceipt;
import com.sysator.common.services.store.model.Product;

final class RestoreFinishedListener implements PurchaseCompletionListener {
    final String listenerKey, sku;
    final Product product;

    RestoreFinishedListener(final String listenerKey, final Product product, final String sku) {
        this.listenerKey = listenerKey;
        this.product = product;
        this.sku = sku;
    }

    @Override
    public final void onPurchaseFinished(final BillingResult result, final PurchaseReceipt purchase) {
        DebugTrace.traceLong("onIabPurchaseFinished(iabResult= " + result + " purchase=" + purchase + ") ");

        if (result.getResponse() == 0) {
            Billing.processReceiptAsync(listenerKey, purchase, product);
        } else if (result.getResponse() == -1005) {
            // Unlike PurchaseFinishedListener, -1005 here starts another restore attempt instead
            // of reporting CANCELED. Code 7 has no special case here and ends as ERROR.
            Billing.restoreTransactionAsync(listenerKey, product, sku, true);
        } else {
            Billing.notifyListener(listenerKey, new PurchaseResult(PurchaseStatus.ERROR, product));
        }
    }
}
