package com.sysator.common.services.search;

/**
 * Possible state to which a result stream is in
 */
public enum ResultState {

    /**
     * The result state is not initialized or valid
     */
    NOT_SET(false),

    /**
     * The result state is terminated
     */
    ENDED(true),

    /**
     * Terminal like ENDED; also sent when a stream is cancelled locally.
     */
    CANCELLED(true),

    /**
     * The result state is terminated
     */
    MAP_REMOVED(true),

    /**
     * Not terminal: more results follow.
     */
    UPDATE(false);

    public final boolean terminal;

    ResultState(final boolean terminal) {
        this.terminal = terminal;
    }

}
