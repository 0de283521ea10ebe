/*
 * Single-method callback that delivers one boolean result to its receiver.
 */
package com.sysator.ui.widgets.input;

public interface BooleanCallback {

  void onResult(boolean result);

}
