/*
 * A vertical layout that stacks a traffic icon and an event bar, and follows the traffic service
 * by implementing TrafficListener. onStatusChanged sets the connected flag from the session state,
 * and onEventsChanged stores the event list and passes it to the bar. showState derives the icon
 * from both values, so events change the icon only while the service is connected. The collapsed
 * and connected flags and the event list are shared between these callbacks and the click
 * handlers. The click handlers either hide the bar or put the icon into CONNECTING before calling
 * the listener.
 */
package com.sysator.ui.widgets.navigation.traffic;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sysator.common.services.cor3.client.TrafficListener;
import com.sysator.common.services.cor3.client.tmc.TmcStatus;
import com.sysator.common.services.traffic.EventSeverity;
import com.sysator.common.services.traffic.TrafficEvent;
import com.sysator.nlifeiberiatb.R;

import java.util.List;

/**
 * Traffic icon over a bar of the events ahead on the route. Tapping the icon collapses or expands
 * the bar; tapping the bar asks the listener for the event's detour, and the icon blinks until
 * stopLoading.
 */
public class TrafficWidget extends LinearLayout implements TrafficListener {

	private final TrafficImageView icon;
	private final TrafficBar bar;
	private TrafficWidgetListener listener = null;
	private List<TrafficEvent> events = null;
	private boolean connected = false;
	/**
	 * Mirrors the bar's visibility; apart from the constructor, only setCollapsed changes it, and
	 * the icon's tap also goes through setCollapsed.
	 */
	private boolean collapsed;

	public TrafficWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TrafficWidget);
		collapsed = a.getBoolean(R.styleable.TrafficWidget_collapsed, false);
		final boolean inverted = a.getBoolean(R.styleable.TrafficWidget_inverted, false);
		a.recycle();

		icon = new TrafficImageView(context);
		bar = new TrafficBar(context);
		// A height of 0 with a weight of 1 makes the bar fill whatever height the icon leaves;
		// setMaxHeight replaces this with a fixed height.
		bar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));
		// Inverted puts the icon below the bar.
		addView(inverted ? bar : icon);
		addView(inverted ? icon : bar);
		bar.setVisibility(collapsed ? View.GONE : View.VISIBLE);

		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener hears onDismissed2 on every icon tap, whether the tap hides the bar
				// or shows it.
				setCollapsed(!collapsed);
				if (listener != null) {
					listener.onDismissed2();
				}
			}
		});
		bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener, or no events, a tap on the bar does nothing; otherwise the
				// icon stays in CONNECTING until stopLoading calls showState.
				if (listener != null && hasEvents()) {
					icon.setState(TrafficState.CONNECTING);
					listener.onWidgetSelected(TrafficWidget.this);
				}
			}
		});
	}

	public final void setListener(TrafficWidgetListener listener) {
		this.listener = listener;
	}

	public final void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
		bar.setVisibility(collapsed ? View.GONE : View.VISIBLE);
	}

	public final boolean isCollapsed() {
		return collapsed;
	}

	public final boolean hasEvents() {
		return events != null && !events.isEmpty();
	}

	/**
	 * The bar spans the rest of the route, so its scale follows the distance left.
	 */
	public final void setDistanceToDestination(float distance) {
		bar.setScale(distance);
		bar.invalidate();
	}

	public final void setMaxHeight(int height) {
		final LayoutParams params = (LayoutParams) bar.getLayoutParams();
		// This uses the icon's last measured height, which is 0 before the first layout pass. The
		// result is clamped at 0; for example, a height of 300 with a 64-pixel icon gives the bar
		// 236.
		params.height = Math.max(0, height - icon.getMeasuredHeight());
		// A weight of 0 keeps the weight set in the constructor from stretching the bar past the
		// fixed height.
		params.weight = 0;
		bar.setLayoutParams(params);
	}

	public final void setRightOffset(int offset) {
		// Only the right padding changes; the other three sides keep their current values.
		setPadding(getPaddingLeft(), getPaddingTop(), offset, getPaddingBottom());
	}

	public final void setBottomOffset(int offset) {
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), offset);
	}

	/** Ends the blinking that a tap on the bar started. */
	public final void stopLoading() {
		showState();
	}

	@Override
	public void onStatusChanged(TmcStatus status) {
		// A null status gives a null session, which counts as not connected.
		final com.sysator.common.services.cor3.client.TrafficState session = status == null ? null : status.getSession();
		// Exactly three enabled session states count as connected; any other state, including
		// null, does not.
		connected = session == com.sysator.common.services.cor3.client.TrafficState.EnableAndAllConnectionsAreConnected
				|| session == com.sysator.common.services.cor3.client.TrafficState.EnableAndNotAllConnectionsAreConnected
				|| session == com.sysator.common.services.cor3.client.TrafficState.EnableAndConnectionsAreNotNeeded;
		if (connected) {
			bar.showTraffic();
			showState();
		} else {
			bar.showNoMonitoring();
			// A session that is still connecting shows CONNECTING, and every other disconnected
			// state shows DISABLED.
			icon.setState(session == com.sysator.common.services.cor3.client.TrafficState.EnableAndConnecting ? TrafficState.CONNECTING : TrafficState.DISABLED);
		}
	}

	@Override
	public void onEventsChanged(List<TrafficEvent> events) {
		// Events are stored even while disconnected, so showState can use them as soon as a later
		// status reports a connection.
		this.events = events;
		bar.setSegments(events);
		if (connected) {
			showState();
		}
	}

	/** The icon shows the worst event ahead, or no traffic, or no service. */
	private void showState() {
		if (!connected) {
			icon.setState(TrafficState.DISABLED);
			return;
		}
		TrafficState state = TrafficState.NONE;
		if (events != null) {
			// HIGH ends the scan at once, while MEDIUM is kept but can still be overridden. For
			// example, [MEDIUM, LOW, HIGH] goes from MEDIUM to HEAVY; a list with no HIGH or
			// MEDIUM event leaves NONE.
			for (TrafficEvent event : events) {
				if (event.getSeverity() == EventSeverity.HIGH) {
					state = TrafficState.HEAVY;
					break;
				} else if (event.getSeverity() == EventSeverity.MEDIUM) {
					state = TrafficState.MEDIUM;
				}
			}
		}
		icon.setState(state);
	}
}
