/*
 * Frame-layout base for progress widgets that stores one model of type C. Subclasses set it during
 * construction, and callers read it back to update progress. Until then the model is null.
 */
package com.sysator.ui.widgets.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class AbstractProgressWidget<C extends ProgressModel> extends FrameLayout {

	private C model = null;

	public AbstractProgressWidget(Context context) {
		super(context);
	}

	public AbstractProgressWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractProgressWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setModel(C model) {
		this.model = model;
	}

	public final C getModel() {
		return model;
	}

}
