/*
 * Shows a route-recalculation progress bar with a cancel button. initViews inflates the layout
 * into this frame, themes the bar and seeds its model with zero progress and the calculate-route
 * message. showProgress then pushes each new progress value and message through the same model. A
 * tap on cancel is forwarded to the registered listener.
 */
package com.sysator.ui.widgets.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.navigation.fragments.ProgressInfo;
import com.sysator.ui.widgets.buttons.ImageButton;
import com.sysator.ui.widgets.progress.ProgressBarWidget;
import com.sysator.ui.widgets.progress.ProgressData;
import com.sysator.ui.widgets.progress.ProgressPaints;
import com.sysator.ui.widgets.progress.ProgressTheme;

public class ReRouteProgressWidget extends FrameLayout {

	private ProgressBarWidget progressBar = null;
	
	private ImageButton cancelButton = null;
	
	/**
	 * Read at click time by the button's listener, so it may be set or replaced after
	 * construction; while null, taps are ignored.
	 */
	VoidListener cancelListener = null;
	
	public ReRouteProgressWidget(Context context) {
		super(context);
		initViews(context);
	}

	public ReRouteProgressWidget(Context context, AttributeSet attr) {
		super(context, attr);
		initViews(context);
	}

	public final void setCancelListener(VoidListener cancelListener) {
		this.cancelListener = cancelListener;
	}
	
	private final void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.relative_layout_re_route_progress_widget, this);
		
		progressBar = (ProgressBarWidget) findViewById(R.id.progress_bar_progress);
		// Transparent backdrop, then the bar background color, followed by the recalculating color
		// for the remaining three paint slots.
		progressBar.setTheme(new ProgressTheme(R.color.TRANSPARENT,
				new ProgressPaints(
						context.getResources().getColor(R.color.PROGRESSBAR_BACKGROUND),
						context.getResources().getColor(R.color.PROGRESSBAR_RECALCULATING_ROUTE),
						context.getResources().getColor(R.color.PROGRESSBAR_RECALCULATING_ROUTE),
						context.getResources().getColor(R.color.PROGRESSBAR_RECALCULATING_ROUTE)
						)));
		// The model is filled first and then notified, the same sequence showProgress uses for
		// later updates.
		ProgressData progressData = (ProgressData) progressBar.getModel();
		progressData.setProgress(0);
		progressData.setText(context.getResources().getString(R.string.navigation_calculate_route_progress));
		progressData.notifyChanged();
		
		cancelButton = (ImageButton) findViewById(R.id.image_button_cancel);
		cancelButton.setIconResource(R.attr.cancel_icon);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				if(cancelListener != null) {
					cancelListener.notifyDone();
				}
			}
		});
	}
	
	public final void showProgress(ProgressInfo progressInfo) {
		ProgressData progressData = (ProgressData) progressBar.getModel();
		progressData.setProgress(progressInfo.getProgress());
		// messageResId is a string resource id resolved through the view's context.
		progressData.setText(getContext().getString(progressInfo.messageResId));
		progressData.notifyChanged();
	}
}
