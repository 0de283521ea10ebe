/*
 * Records the outcome of billing setup. It traces the result message and sets Billing.initialized
 * to whether setup succeeded, so a failed setup clears the flag.
 */
package com.sysator.common.services.billing;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.billing.inapp.util.BillingResult;
import com.sysator.common.services.billing.inapp.util.SetupFinishedListener;

final class SetupListener implements SetupFinishedListener {

    @Override
    public final void onSetupFinished(BillingResult result) {

        DebugTrace.traceLong("Setup finished, result = " + result.getMessage());
        Billing.initialized = result.isSuccess();
    }
}
