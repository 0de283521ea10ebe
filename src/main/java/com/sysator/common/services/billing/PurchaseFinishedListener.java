/*
 * Maps the response code of a finished purchase flow to the next step, all keyed by listenerKey.
 * Code 0 sends the receipt for asynchronous processing, and 7 starts a restore of the same sku
 * with the restore flag false. Code -1005 reports CANCELED, and any other code reports ERROR.
 */
package com.sysator.common.services.billing;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.billing.inapp.util.BillingResult;
import com.sysator.common.services.billing.inapp.util.PurchaseCompletionListener;
import com.sysator.common.services.billing.inapp.util.PurchaseReceipt;
import com.sysator.common.services.store.model.Product;

final class PurchaseFinishedListener implements PurchaseCompletionListener {
    final String listenerKey, sku;
    final Product product;

    PurchaseFinishedListener(final String listenerKey, final Product product, final String sku) {
        this.listenerKey = listenerKey;
        this.product = product;
        this.sku = sku;
    }

    @Override
    public final void onPurchaseFinished(final BillingResult result, final PurchaseReceipt purchase) {
        DebugTrace.traceLong("onIabPurchaseFinished(iabResult= " + result + " purchase=" + purchase + ") ");

        // Codes are compared as raw numbers. Any code not listed, including other negative ones,
        // falls through to ERROR.
        if (result.getResponse() == 0) {
            Billing.processReceiptAsync(listenerKey, purchase, product);
        } else if (result.getResponse() == 7) {
            DebugTrace.traceLong("onIabPurchaseFinished() we already own the item, lets try to restore it ");
            Billing.restoreTransactionAsync(listenerKey, product, sku, false);
        } else if (result.getResponse() == -1005) {
            Billing.notifyListener(listenerKey, new PurchaseResult(PurchaseStatus.CANCELED, product));
        } else {
            Billing.notifyListener(listenerKey, new PurchaseResult(PurchaseStatus.ERROR, product));
        }
    }
}
