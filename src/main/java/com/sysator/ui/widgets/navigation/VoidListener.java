package com.sysator.ui.widgets.navigation;

/**
 * Callback with no arguments, fired when an operation is done.
 */
public interface VoidListener
{
	void notifyDone();
}
