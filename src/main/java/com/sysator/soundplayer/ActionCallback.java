/*
 * Callback contract with one argument-free onUpdated notification.
 */
package com.sysator.soundplayer;

public interface ActionCallback {
	public void onUpdated();
}
