/*
 * Enumerates TMC connection states; each constant carries a fixed string label, readable through
 * the public label field.
 */
package com.sysator.common.services.cor3.client.tmc;

public enum TmcState {

    CONNECTED("Connected"),
    NOT_CONNECTED("NotConnected"),
    NO_TMC_FILE("NoTmcFile"),
    INVALID("Invalid"),
    NOT_CONNECTED_SERVER_ERROR("NotConnectedServerError");

    public final String label;

    TmcState(final String label) {
        this.label = label;
    }
}
