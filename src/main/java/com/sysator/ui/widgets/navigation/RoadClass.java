/*
 * Road classes for RoadStyle, which falls back to LOCAL when nothing matches.
 */
package com.sysator.ui.widgets.navigation;

public enum RoadClass {
    MOTORWAY, LOCAL
}
