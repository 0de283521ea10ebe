package com.sysator.common.services.favourites.kind;

/**
 * Kinds of session answers: TERMINAL a session was granted (TextItem), ACTIVE the server refused
 * the credentials, INACTIVE it answered with an error.
 */
public final class ItemKinds {
    public static final int TERMINAL = 0;
    public static final int ACTIVE = 1;
    public static final int INACTIVE = 2;

    private ItemKinds() {
    }
}
