/*
 * Immutable holder pairing two SignpostText values as first and second.
 */
package com.sysator.ui.widgets.navigation;

final class SignpostPair {

    public final SignpostText first;
    public final SignpostText second;

    public SignpostPair(final SignpostText beginsegment, final SignpostText matchsegment) {
        first = beginsegment;
        second = matchsegment;
    }
}
