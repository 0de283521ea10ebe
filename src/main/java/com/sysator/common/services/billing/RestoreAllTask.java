/*
 * Runs Billing.restoreAllProductSync2() in compute() and, in onResult(), passes its PurchaseResult
 * to the listener registered under listenerKey.
 */
package com.sysator.common.services.billing;

import com.sysator.common.base.ResultTask;

final class RestoreAllTask extends ResultTask {
    final String listenerKey;

    RestoreAllTask(final String listenerKey) {
        super();
        this.listenerKey = listenerKey;
    }

    @Override
    protected final void onResult(final Object res) {
        final PurchaseResult result = (PurchaseResult) res;
        Billing.notifyListener(listenerKey, result);
    }

    @Override
    protected final Object compute() {
        return Billing.restoreAllProductSync2();
    }
}
