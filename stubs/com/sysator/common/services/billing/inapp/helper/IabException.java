package com.sysator.common.services.billing.inapp.helper;

/**
 * Stand-in for Google Play in-app billing (a billing service, not rebuilt): a store request that failed.
 */
public class IabException extends Exception {
    public IabException(String message) {
        super(message);
    }
}
