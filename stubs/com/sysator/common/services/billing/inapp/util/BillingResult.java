package com.sysator.common.services.billing.inapp.util;

/**
 * Stand-in for Google Play in-app billing (a billing service, not rebuilt): a store answer, 0 ok, 7 already owned, -1005 cancelled by the user.
 */
public final class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public String getMessage() {
        return message;
    }
}
