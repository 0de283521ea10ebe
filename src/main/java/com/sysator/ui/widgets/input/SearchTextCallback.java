/*
 * Single-method callback that hands a piece of search text to its receiver.
 */
package com.sysator.ui.widgets.input;

public interface SearchTextCallback {

  void onSearchText(String text);

}
