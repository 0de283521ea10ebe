/*
 * Four no-argument callbacks for focus, hide, clear and left-button requests of a search bar.
 */
package com.sysator.ui.widgets.input;

public interface SearchBarCallbacks {

  void onFocusRequested();

  void onHideRequested();

  void onClearRequested();

  void onLeftButtonClicked();

}
