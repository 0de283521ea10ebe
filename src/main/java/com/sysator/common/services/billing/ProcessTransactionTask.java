/*
 * Runs Billing.processTransaction for one receipt and product in compute(). onResult() then passes
 * the returned PurchaseResult to the listener registered under listenerKey.
 */
package com.sysator.common.services.billing;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.billing.inapp.util.PurchaseReceipt;
import com.sysator.common.services.store.model.Product;

final class ProcessTransactionTask extends ResultTask {
        final PurchaseReceipt receipt;
        final Product product;
        final String listenerKey;

        ProcessTransactionTask(final PurchaseReceipt receipt, final Product product, final String listenerKey) {
            super();
            this.receipt = receipt;
            this.product = product;
            this.listenerKey = listenerKey;
        }

        @Override
        protected final void onResult(final Object res) {
            // The cast accepts a PurchaseResult or null; any other return type from compute()
            // throws ClassCastException here.
            final PurchaseResult result = (PurchaseResult) res;
            Billing.notifyListener(listenerKey, result);


        }

        @Override
        protected final Object compute() {
            return Billing.processTransaction(receipt, product);
        }
    }
