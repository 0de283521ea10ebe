/*
 * Compass directions a SignpostEntry parses case-insensitively, falling back to NONE.
 */
package com.sysator.ui.widgets.navigation;

public enum DirectionType {
    NONE, NORTH, EAST, SOUTH, WEST
}
