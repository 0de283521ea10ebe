/*
 * Receives item toggles, returning whether to accept each one, and close taps.
 */
package com.sysator.ui.widgets.bar;

public interface ToggleMenuListener {
	public boolean onItemToggled(int itemIndex, boolean selected);
	public void onCloseClicked();
}
