/*
 * Tells the done button whether to return the previewed photo or clear it.
 */
package com.sysator.ui.common.sharephoto;

public enum PhotoAction {
	USE,
	REMOVE
}
