/*
 * Receives one result value of type E when an operation completes.
 */
package com.sysator.common.base;

public interface Callback<E> {
    void onResult(E reason);
}
