/*
 * Shows the next maneuver: the distance to it, a progress strip, and either a maneuver icon with
 * an optional turn number or a lane display. The turn-number value and visibility are remembered
 * so setLanes can restore the label when lanes disappear. Text sizes for the distance are read
 * from the theme before the layout is inflated.
 */
package com.sysator.ui.widgets.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.navigation.guidance.LaneGuidance;
import com.sysator.utils.string.DistanceFormatter;

public class RouteLaneAssistantWidget extends FrameLayout {
	
	private RouteLaneAssistantProgressWidget progressWidget = null;
	private TextView distanceText = null;
	private TextView turnNumberText = null;
	private ImageView maneuverImage = null;
	private LanesDisplayWidget lanesDisplay = null;
	
	/**
	 * Stays -1 until the first setDistance.
	 */
	private float distance = -1;
	private int turnNumber = 0;
	private boolean turnNumberVisible = false;
	
	/**
	 * Two pixel sizes passed to DistanceFormatter, taken from the theme with defaults of 44 and
	 * 18.
	 */
	private final int[] textSizes = new int[2];
	
	public RouteLaneAssistantWidget(Context context) {
		super(context);
		initViews(context);
	}
	
	public RouteLaneAssistantWidget(Context context, AttributeSet attr) {
		super(context, attr);
		initViews(context);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// The listener is also set on the lanes view and the maneuver image, so taps on either
		// reach the same handler.
		super.setOnClickListener(l);
		lanesDisplay.setOnClickListener(l);
		maneuverImage.setOnClickListener(l);
	}
	
	/**
	 * Also clears the turn-number state, so a later setLanes with no lanes keeps the label hidden.
	 */
	public final void setManeuverIcon(int maneuverIconAttrId) {
		TypedArray a = getContext().obtainStyledAttributes(new int[]{ maneuverIconAttrId });
		if(a != null) {
			maneuverImage.setImageResource(a.getResourceId(0, 0));
			a.recycle();
		} else {
			maneuverImage.setImageResource(0);
		}
		turnNumberText.setVisibility(View.GONE);
		turnNumber = 0;
		turnNumberVisible = false;
	}
	
	/**
	 * The label shows only when turnNumber is above 0 and visible is true: (3, true) shows "3",
	 * while (0, true) and (3, false) hide it. Both values are kept for setLanes.
	 */
	public final void setTurnNumber(int maneuverIconAttrId, int turnNumber, boolean visible) {
		TypedArray a = getContext().obtainStyledAttributes(new int[]{ maneuverIconAttrId });
		if(a != null) {
			maneuverImage.setImageResource(a.getResourceId(0, 0));
			a.recycle();
		} else {
			maneuverImage.setImageResource(0);
		}
		
		turnNumberText.setText(String.format("%d", turnNumber));
		turnNumberText.setVisibility(turnNumber > 0 && visible ? VISIBLE : GONE);
		
		this.turnNumber = turnNumber;
		turnNumberVisible = visible;
	}
	
	public final void setRouteProgress(float progress) {
		progressWidget.setProgress(progress);
	}
	
	public final void setDistance(float distance) {
		// The distance is rounded up before formatting, so 12.1 becomes 13.
		int iDistance = (int) FloatMath.ceil(distance);
		distanceText.setText(
				DistanceFormatter.formatDistance(iDistance, textSizes),
				TextView.BufferType.SPANNABLE);
		distanceText.setGravity(Gravity.TOP | Gravity.LEFT);
		this.distance = distance;
	}
	
	/**
	 * With no lanes the maneuver icon returns and the turn-number label follows its stored state.
	 * Otherwise the selected lane is the last primary index when the guidance is valid and the
	 * first otherwise, and the icon and label are hidden. Any exception clears the lanes and falls
	 * back to the same view as no lanes.
	 */
	public final void setLanes(LaneGuidance laneGuidance) {
		try {
			lanesDisplay.setLanes(laneGuidance);
			if(lanesDisplay.getLaneCount() == 0) {
				lanesDisplay.setVisibility(GONE);
				maneuverImage.setVisibility(VISIBLE);
				turnNumberText.setVisibility(turnNumber > 0 && turnNumberVisible ? VISIBLE : GONE);
				requestLayout();
			} else {
				if (laneGuidance.isValid()) {
					lanesDisplay.setSelectedIndex(laneGuidance.getLastPrimaryIndex());
				} else {
					lanesDisplay.setSelectedIndex(laneGuidance.getFirstPrimaryIndex());
				}
				maneuverImage.setVisibility(GONE);
				turnNumberText.setVisibility(GONE);
				lanesDisplay.setVisibility(VISIBLE);
				requestLayout();
			}
		} catch(Exception e) {
			lanesDisplay.setLanes(null);
			lanesDisplay.setVisibility(GONE);
			maneuverImage.setVisibility(VISIBLE);
			turnNumberText.setVisibility(turnNumber > 0 && turnNumberVisible ? VISIBLE : GONE);
			requestLayout();
		}
	}
	
	private void initViews(Context context) {
		TypedArray a = context.obtainStyledAttributes(new int[] {
	    		R.attr.large_text_size_plus,
	    		R.attr.medium_text_size
	    });
	    textSizes[0] = a.getDimensionPixelSize(0, 44);
	    textSizes[1] = a.getDimensionPixelSize(1, 18);
	    a.recycle();
	    
	    LayoutInflater inflater = (LayoutInflater)context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // The layout is inflated into this frame, so the children below are found by id within it.
	    inflater.inflate(R.layout.relative_layout_route_lane_assistant, this);
	    
	    progressWidget = (RouteLaneAssistantProgressWidget) findViewById(R.id.route_lane_assistant_progress_widget_distance);
	    distanceText = (TextView) findViewById(R.id.text_view_distance);
	    maneuverImage = (ImageView) findViewById(R.id.image_view_maneuver);
	    turnNumberText = (TextView) findViewById(R.id.text_view_turn_number);
	    lanesDisplay = (LanesDisplayWidget) findViewById(R.id.lanes_display_widget_lanes);
	}
}
