package com.sysator.ui.go_to.results;

/**
 * Enumeration for Go To menu options. Stored as settings
 *
 */
public enum GoToMenuOption {
    /**
     * History button.
     */
    HISTORY,
    /**
     * Address button.
     */
    ADDRESS,
    /**
     * Places button.
     */
    PLACES,
    /**
     * Favourites button.
     */
    FAVOURITES,
    /**
     * People button.
     */
    PEOPLE,
    /**
     * TuttoCitta places button.
     */
    TUTTOCITTA
}
