/*
 * Connection kinds a SignpostEntry parses case-insensitively, falling back to NONE.
 */
package com.sysator.ui.widgets.navigation;

public enum ConnectionType {
    NONE, TOWARDS, BRANCH, EXIT
}
