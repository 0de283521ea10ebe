/*
 * Shows a traffic status icon, chosen from theme attributes by TrafficState, and in the CONNECTING
 * state blinks between the connecting and disabled icons. A Timer ticks every 650 ms off the main
 * thread and posts each icon change through handler. setState cancels any earlier timer. Detaching
 * from the window stops the blinking, and attaching again restarts it.
 */
package com.sysator.ui.widgets.navigation.traffic;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sysator.nlifeiberiatb.R;

import java.util.Timer;
import java.util.TimerTask;

public class TrafficImageView extends ImageView {

	private Timer blinkTimer = null;

	/**
	 * Created along with the view, so it is bound to the looper of the thread that constructed the
	 * view.
	 */
	Handler handler = new Handler();

	TrafficState state = TrafficState.DISABLED;

	public TrafficImageView(Context context) {
		super(context);
		setState(state);
	}

	public TrafficImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setState(state);
	}

	final void setIconFromAttr(int attr) {
		// Resolves the attribute in the current theme to a drawable resource id, or 0 if the
		// attribute is absent.
		final TypedArray a = getContext().obtainStyledAttributes(new int[] { attr });
		setImageResource(a.getResourceId(0, 0));
		a.recycle();

	}

	public final void setState(final TrafficState state) {
		this.state = state;
		
		if (blinkTimer!=null){
			blinkTimer.cancel();
			blinkTimer = null;
		}
		
		switch (this.state) {
		case DISABLED:
			setIconFromAttr(R.attr.traffic_disabled_icon);
			break;
		case HEAVY:
			setIconFromAttr(R.attr.traffic_heavy_icon);
			break;
		case MEDIUM:
			setIconFromAttr(R.attr.traffic_medium_icon);
			break;
		case NONE:
			setIconFromAttr(R.attr.traffic_none_icon);
			break;
		case CONNECTING:
			if (blinkTimer == null) {
				blinkTimer = new Timer();
			}
			// With a delay of 0 and the toggle happening before the post, the first tick shows the
			// connecting icon.
			blinkTimer.schedule(new TimerTask() {

				private boolean visible = false;

				@Override
				public void run() {
					visible = !visible;
					handler.post(new Runnable() {

						@Override
						public void run() {
							// Stops a tick posted before a state change from overwriting the new
							// state's icon.
							if (TrafficImageView.this.state == TrafficState.CONNECTING) {
								if (visible) {
									setIconFromAttr(R.attr.traffic_connecting_icon);
								} else {
									setIconFromAttr(R.attr.traffic_disabled_icon);
								}
							}
						}
					});
				}
			}, 0, 650);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching cancels the timer, so reattaching while CONNECTING starts it again.
		if (state == TrafficState.CONNECTING && blinkTimer == null) {
			setState(state);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (blinkTimer != null) {
			blinkTimer.cancel();
			blinkTimer = null;
		}
		// Drops ticks that were posted but have not yet run.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
}
