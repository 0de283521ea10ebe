package com.sysator.ui.common.lists.views;

/**
 * Told which sorting option the user chose.
 */
public interface SortingListener<T> {
    void onSelected(T item);
}
