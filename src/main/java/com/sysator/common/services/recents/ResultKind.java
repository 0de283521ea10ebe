package com.sysator.common.services.recents;

/**
 * What a recent search entry holds: an address, a place, or a plain point (UNKNOWN).
 */
public final class ResultKind {
    public static final int UNKNOWN = 0;
    public static final int ADDRESS = 1;
    public static final int PLACE = 2;

    private ResultKind() {
    }
}
