/*
 * Holds two integer route status codes set in a static block, ROUTE_OK as 1 and ROUTE_PARTIAL as
 * 2.
 */
package com.sysator.common.services.cor3.model;

public final class RouteStatus {
    public static final int ROUTE_OK;
    public static final int ROUTE_PARTIAL;
    private static final int[] VALUES;

    static {
        ROUTE_OK = 1;
        ROUTE_PARTIAL = 2;
        VALUES = new int[]{ROUTE_OK, ROUTE_PARTIAL};
    }

    protected RouteStatus() {
    }
}
