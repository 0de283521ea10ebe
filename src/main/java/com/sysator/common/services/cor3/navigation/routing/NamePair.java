/*
 * Immutable, serializable pair of strings, used as a roadbook entry's destination.
 */
package com.sysator.common.services.cor3.navigation.routing;

import java.io.Serializable;

public final class NamePair implements Serializable {
    public final String first;
    public final String second;

    public NamePair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
