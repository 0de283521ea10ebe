package com.sysator.common.services.store.model;

/**
 * State of a product's file on the device.
 */
public final class FileState {
    public static final int MISSING = 0;
    public static final int PRESENT = 1;
    public static final int OUTDATED = 2;

    private FileState() {
    }
}
