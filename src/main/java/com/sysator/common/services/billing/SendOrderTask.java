/*
 * Sends a purchase order for one product and sale option through Billing.sendPurchaseOrder in
 * compute(). onResult() forwards the resulting PurchaseResult to the listener under listenerKey.
 */
package com.sysator.common.services.billing;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.SaleOption;

final class SendOrderTask extends ResultTask {
    final Product product;
    final SaleOption saleOption;
    final String listenerKey;

    SendOrderTask(final Product product, final SaleOption saleOption, final String listenerKey) {
        super();
        this.product = product;
        this.saleOption = saleOption;
        this.listenerKey = listenerKey;
    }

    @Override
    protected final void onResult(final Object res) {
        final PurchaseResult result = (PurchaseResult) res;
        Billing.notifyListener(listenerKey, result);
    }

    @Override
    protected final Object compute() {
        return Billing.sendPurchaseOrder(product, saleOption);
    }
}
