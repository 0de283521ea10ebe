/*
 * Tells a text field whether to swallow the back key.
 */
package com.sysator.ui.widgets.bar;

public interface KeyHandler {
	public boolean isActive();
	public boolean shouldConsumeBackKey();
}
