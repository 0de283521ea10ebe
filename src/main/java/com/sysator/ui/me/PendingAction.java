package com.sysator.ui.me;

/**
 * What a purchase still waiting for its screen ended in.
 */
public final class PendingAction {
    public static final int NONE = 0;
    public static final int PURCHASED = 1;
    public static final int FAILED = 2;

    private PendingAction() {
    }
}
