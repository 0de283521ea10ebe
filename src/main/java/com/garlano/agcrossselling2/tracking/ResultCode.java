package com.garlano.agcrossselling2.tracking;

/**
 * Result codes returned by {@link ConversionTracker#handleResponse}.
 */
public final class ResultCode {

    /**
     * The response carried no matrix.
     */
    public static final int STATUS_NEW = 1;
    /**
     * The response carried a matrix.
     */
    public static final int STATUS_UPDATED = 2;

    /**
     * This class should never be instantiated.
     */
    protected ResultCode() {}
}
