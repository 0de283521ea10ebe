/*
 * Auto-complete text field whose restore step passes null to the superclass in place of the saved
 * state, so recreation does not bring back earlier content or selection.
 */
package com.sysator.ui.widgets.input;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class NoInstanceAutoCompleteTextView extends AutoCompleteTextView{

	public NoInstanceAutoCompleteTextView(final Context context) {
		super(context);
	}

	public NoInstanceAutoCompleteTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public NoInstanceAutoCompleteTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	// The saved state is ignored, so the previous text is not restored.
	@Override
	public void onRestoreInstanceState(final Parcelable state) {
		super.onRestoreInstanceState(null);
	}
}
