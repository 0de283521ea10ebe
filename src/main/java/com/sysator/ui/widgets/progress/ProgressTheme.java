/*
 * Pairs a background colour resource id with ProgressPaints. The text colour is always the default
 * text colour resource.
 */
package com.sysator.ui.widgets.progress;

import com.sysator.nlifeiberiatb.R;

public final class ProgressTheme {

	final int backgroundColor;
	final int textColor;
	final ProgressPaints paints;
	
	
	public ProgressTheme(int backgroundColor, ProgressPaints paints) {
		this.backgroundColor = backgroundColor;
		this.textColor = R.color.TEXT_DEFAULT;
		this.paints = paints;
	}
}
