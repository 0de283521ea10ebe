/*
 * Notified by HorizontalMenu when an accepted tap occurs in a selecting adapter.
 */
package com.sysator.ui.widgets.menu;

public interface SelectionListener {

  void onSelectionChanged();
}
