/*
 * EditText that swallows back-key presses before the IME handles them, while its KeyHandler is
 * active.
 */
package com.sysator.ui.widgets.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class SpecialKeysAwareEditText extends EditText {

	private KeyHandler keyHandler = null;
	
	public SpecialKeysAwareEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
		if (keyHandler != null && keyHandler.isActive()) {
			// Every back ACTION_DOWN is consumed while the handler is active; the ACTION_UP is
			// consumed only if shouldConsumeBackKey returns true, otherwise normal handling runs.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_DOWN || (event.getAction() == KeyEvent.ACTION_UP && keyHandler.shouldConsumeBackKey()))) {
				return true;
			} else {
				return super.onKeyPreIme(keyCode, event);
			}
		} else {
			return super.onKeyPreIme(keyCode, event);
		}
	}

	public final void setKeyHandler(final KeyHandler keyHandler) {
		this.keyHandler  = keyHandler;
	}
}
