/*
 * Progress states of a request: none, started, succeeded or failed, with no cancelled state.
 */
package com.sysator.ui.me;

enum RequestState {
    NONE, STARTED, SUCCEEDED, FAILED
}
