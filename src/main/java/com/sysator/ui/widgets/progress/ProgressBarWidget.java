/*
 * Composite widget showing a custom ProgressBar, a percentage label and a status label. It is
 * driven by a ProgressData model that it creates and listens to. Callers update the model and call
 * notifyChanged; onChanged then applies only the parts whose flags are set and clears those flags.
 * Colours come from a ProgressTheme whose shared paints also set the label colour, so setTheme
 * must run before a pause change or a progress above 99 reaches the widget.
 */
package com.sysator.ui.widgets.progress;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.nlifeiberiatb.R;

public class ProgressBarWidget extends AbstractProgressWidget<ProgressData> implements ProgressListener {

	private ProgressBar progressBar;
	private TextView valueText = null;
	private TextView statusText = null;
	private ProgressTheme theme = null;

	public ProgressBarWidget(Context context) {
		super(context);
		this.init(context, null);
	}

	public ProgressBarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context, attrs);
	}

	public ProgressBarWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context, attrs);
	}

	public final void setTheme(ProgressTheme theme) {
		this.theme = theme;

		Resources res = this.getContext().getResources();
		((LinearLayout) this.findViewById(R.id.linear_layout_progress_bar_widget)).setBackgroundColor(res.getColor(theme.backgroundColor));
		this.statusText.setTextColor(this.getContext().getResources().getColor(theme.textColor));
		this.progressBar.setPaints(theme.paints);
		// Read after setPaints, which picks the current paint, so the label matches the bar's fill
		// colour.
		this.valueText.setTextColor(this.theme.paints.getCurrentColor());
	}

	public final void setStatusTextAppearance(int res) {
		this.statusText.setTextAppearance(this.getContext(), res);
	}

	private void init(Context context, AttributeSet attrs) {
		// create UI
		final LayoutInflater infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		infalter.inflate(R.layout.linear_layout_progress_bar_widget, this);

		this.progressBar = (ProgressBar) findViewById(R.id.android_progress_bar_progress);
		this.valueText = (TextView) findViewById(R.id.text_view_progress_value);
		this.valueText.setText("0%");
		this.statusText = (TextView) findViewById(R.id.text_view_status);
		this.statusText.setText("");

		// An XML attribute colorScheme with the value "default", in no namespace, applies a
		// transparent theme whose three fill paints share one colour.
		if ((attrs != null) && (TextUtils.equals(attrs.getAttributeValue(null, "colorScheme"), "default"))) {
			final ProgressPaints paints = new ProgressPaints(getResources().getColor(R.color.PROGRESSBAR_BACKGROUND),
					getResources().getColor(R.color.PROGRESSBAR_ROUTE_CALCULATION),
					getResources().getColor(R.color.PROGRESSBAR_ROUTE_CALCULATION),
					getResources().getColor(R.color.PROGRESSBAR_ROUTE_CALCULATION));
			this.setTheme(new ProgressTheme(R.color.TRANSPARENT, paints));
		}
		// The model is created after the views are found, since any notification reaches
		// onChanged, which uses them.
		this.setModel(new ProgressData(this));
	}

	@Override
	public final void onChanged(ProgressModel model) {
		final ProgressData data = (ProgressData) model;
		if (data.textChanged) {
			final String text = data.getText();
			this.statusText.setText(text);
			this.statusText.invalidate();
			data.textChanged = false;
		}
		if (data.progressChanged) {
			final int percent = data.getProgress();
			// setPercent runs before the label colour is read because it updates the shared
			// current paint; at 100 this yields the complete colour.
			this.progressBar.setPercent(percent);
			
			if(percent > 99) {
				this.valueText.setTextColor(this.theme.paints.getCurrentColor());
			}
			// Example: a percent of 42 is shown as "42%".
			this.valueText.setText(String.format("%d%%", percent));
			this.invalidate();
			data.progressChanged = false;
		}
		if (data.pausedChanged) {
			// The bar switches paint first, so the label colour read on the next line reflects the
			// paused or unpaused fill.
			this.progressBar.setPaused(data.isPaused());
			this.valueText.setTextColor(this.theme.paints.getCurrentColor());
			data.pausedChanged = false;
		}
	}
}
