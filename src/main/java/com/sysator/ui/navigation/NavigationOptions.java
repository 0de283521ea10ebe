/*
 * Immutable value holding four route-avoidance flags: tolls, highways, ferries and unpaved roads.
 * It is Serializable so it can be carried in a Bundle, as NewRouteWarningFragment does. equals and
 * hashCode compare all four flags, so two instances with the same choices are interchangeable.
 */
package com.sysator.ui.navigation;

import com.sysator.mi9.settings.AppSettings;

import java.io.Serializable;

public final class NavigationOptions implements Serializable {

    public final boolean avoidTolls;
    public final boolean avoidHighways;
    public final boolean avoidFerries;
    public final boolean avoidUnpaved;

    /**
     * Fills the flags from the four getters of AppSettings.locationSettings.level, in order:
     * isActive for tolls, isRepeat for highways, isHidden for ferries and isVisible for unpaved.
     */
    public NavigationOptions() {
        this(AppSettings.locationSettings.level.isActive(),
            AppSettings.locationSettings.level.isRepeat(),
            AppSettings.locationSettings.level.isHidden(),
            AppSettings.locationSettings.level.isVisible());
    }

    public NavigationOptions(boolean avoidTolls, boolean avoidHighways, boolean avoidFerries, boolean avoidUnpaved) {
        this.avoidTolls = avoidTolls;
        this.avoidHighways = avoidHighways;
        this.avoidFerries = avoidFerries;
        this.avoidUnpaved = avoidUnpaved;
    }

    /**
     * Mixes the flags in declaration order using the Boolean.hashCode values 1231 for true and
     * 1237 for false. With all four false the result goes 1268, 40545, 1258132, 39003329.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (avoidTolls ? 1231 : 1237);
        result = prime * result + (avoidHighways ? 1231 : 1237);
        result = prime * result + (avoidFerries ? 1231 : 1237);
        result = prime * result + (avoidUnpaved ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        // Compares the exact class, so an object of any other class is never equal, even when it
        // carries the same flags.
        if (getClass() != o.getClass())
            return false;
        final NavigationOptions other = (NavigationOptions)o;
        if (avoidTolls != other.avoidTolls)
            return false;
        if (avoidHighways != other.avoidHighways)
            return false;
        if (avoidFerries != other.avoidFerries)
            return false;
        if (avoidUnpaved != other.avoidUnpaved)
            return false;
        return true;
    }

}
