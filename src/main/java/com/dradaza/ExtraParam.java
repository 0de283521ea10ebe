package com.dradaza;

/**
 * A parameter that is numbered by its place among a hit's extras.
 */
public interface ExtraParam {
    /**
     * Returns the parameter as it is appended to the hit URL, "&" first.
     */
    String format(int number);
}
