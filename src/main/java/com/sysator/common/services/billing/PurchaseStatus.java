package com.sysator.common.services.billing;

/**
 * Outcome codes of a purchase, restore or verification.
 */
public final class PurchaseStatus {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int ERROR = 2;
    public static final int CANCELED = 3;

    private PurchaseStatus() {
    }
}
