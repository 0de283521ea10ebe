/*
 * Progress states of a load, from none through started to succeeded, failed or cancelled.
 */
package com.sysator.ui.me;

enum LoadState {
    NONE, STARTED, SUCCEEDED, FAILED, CANCELLED
}
