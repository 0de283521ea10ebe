package com.sysator.ui.widgets;

/**
 * Notified when a view is dismissed.
 */
public interface DismissListener {
    void onDismiss();
}
