package com.sysator.common.services.billing.inapp.util;

/**
 * Stand-in for Google Play in-app billing (a billing service, not rebuilt): told when the billing connection is set up.
 */
public interface SetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
