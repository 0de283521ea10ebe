/*
 * Three-state outcome of validating input, with NOT_SET before any check.
 */
package com.sysator.ui.widgets.input;

public enum ValidationState {
  NOT_SET,
  VALID,
  INVALID
}
