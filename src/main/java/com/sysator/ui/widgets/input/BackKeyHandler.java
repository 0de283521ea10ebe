/*
 * Single-method contract for reacting to the back key; the boolean reports the outcome.
 */
package com.sysator.ui.widgets.input;

public interface BackKeyHandler {

  boolean handleBack();

}
