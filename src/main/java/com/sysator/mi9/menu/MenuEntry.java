/*
 * The three menu entries that MenuButtonFactory maps to button styles.
 */
package com.sysator.mi9.menu;

public enum MenuEntry {
    SETTINGS, ME, GO_TO
}
