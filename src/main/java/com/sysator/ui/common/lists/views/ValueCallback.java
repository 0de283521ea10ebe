package com.sysator.ui.common.lists.views;

/**
 * Receives the item of a row that was clicked.
 */
public interface ValueCallback<E> {
    void accept(E value);
}
