/*
 * Callback interface that hands a single int value to its implementer.
 */
package com.sysator.ui.widgets.navigation;

public interface IntValueListener
{
	void notifyValue(int value);
}
