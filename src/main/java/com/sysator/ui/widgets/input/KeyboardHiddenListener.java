/*
 * SearchBar calls this after the input method confirms the soft keyboard was hidden.
 */
package com.sysator.ui.widgets.input;

public interface KeyboardHiddenListener {

  void onKeyboardHidden();

}
