/*
 * Lists the visual states an item can take, from store drawing through licensing and install
 * progress.
 */
package com.sysator.common.services.cor3.model;

enum ItemState {
    STORE_BACKGROUND,STORE_BOUNDARY_LINE, DEFAULT_STATE, HIGHLIGHT_STATE, LICENSED_STATE, TRIAL_STATE, TRIAL_NOT_INSTALLED_STATE, EXPIRED_STATE, NOT_INSTALLED_STATE, UPDATE_AVAILABLE_STATE, INSTALLING
}
