/*
 * Shows two lines of trip information chosen from pairs configured in settings; tapping the widget
 * cycles to the next pair and stores the index. Four display objects (remaining time, distance,
 * arrival time, speed) hold the latest text and icon level, and the pairs are built from them
 * through getDisplay. Callers set values with setDisplayText or setDisplayValue and then call
 * refreshDisplay to redraw. Construction builds the displays and pairs before inflating the
 * layout, then draws pair 0, loads the saved index and draws again.
 */
package com.sysator.ui.widgets.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysator.common.services.analytics.TrackingService;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.navigation.fragments.ItineraryController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RouteInfoToggleWidget extends FrameLayout {
	/**
	 * One shared "--" text shown until a value arrives, and whenever null text is passed.
	 */
	private static final SpannableString placeholderText = new SpannableString("--");
	
	protected List<SignpostPair> toggleItems = null;
	
	private SignpostText remainingTimeDisplay = null;
	private SignpostText distanceDisplay = null;
	private SignpostText timeDisplay = null;
	private SignpostText speedDisplay = null;
	
	private TextView firstTextLine = null;
	private TextView secondTextLine = null;
	
	/**
	 * Index into toggleItems of the pair currently shown.
	 */
	int currentIndex = 0;
	
	private boolean routeMode = false;
	final TrackingService statsTracker;
	
	public RouteInfoToggleWidget(Context context) {
		super(context);
		initDisplays();
		inflateLayout(context, false);
		// The first draw uses index 0; it is safe because loadToggleItems either yields at least
		// one pair or throws.
		updateText(true);
		loadIndex();
		updateText(true);
		// Assigned last, but it is only read from the click listener, which cannot fire during
		// construction.
		this.statsTracker = Environment2.ServiceLocator.getTrackingService();
	}
	
	public RouteInfoToggleWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDisplays();
		// Read custom attributes from XML
		TypedArray a = context.obtainStyledAttributes(attrs, com.sysator.nlife.Styleable.RouteInfoToggleWidget);
		// Styleable index 0 selects the route layout variant; it defaults to false.
		boolean routeMode = a.getBoolean(0, false);
		a.recycle();
		inflateLayout(context, routeMode);
		updateText(true);
		loadIndex();
		updateText(true);
		this.statsTracker = Environment2.ServiceLocator.getTrackingService();
	}

	private void initDisplays(){
		remainingTimeDisplay = new SignpostText(placeholderText, R.attr.time_arrival_small_icon);
		// The distance icon is the pedestrian one when avoidUnpaved is false, and the small length
		// icon otherwise.
		if(!ItineraryController.getInstance().getAvoidOptions().avoidUnpaved){
			distanceDisplay = new SignpostText(placeholderText, R.attr.length_arrival_pedestrian_icon);
		} else {
			distanceDisplay = new SignpostText(placeholderText, R.attr.length_arrival_small_icon);
		}
		timeDisplay = new SignpostText(placeholderText, R.attr.time_arrival_small_icon);
		speedDisplay = new SignpostText(placeholderText, R.attr.speed_small_icon);
		loadToggleItems();
	}
	
	
	/**
	 * The setting is a JSON array of field codes read two at a time. For example, four codes make
	 * pairs (0,1) and (2,3). An odd length, fewer than two codes or invalid JSON throws a
	 * RuntimeException, which aborts construction.
	 */
	protected void loadToggleItems(){
		try {
			JSONArray  array = new JSONArray(AppSettings.navigationSettings.infoToggler.get());
			if (array.length() % 2 != 0) {
				throw new RuntimeException("Error parsing navigation info toggler from mib, length should be even");				
			}
			if (array.length() < 2) {
				throw new RuntimeException("Error parsing navigation info toggler from mib, length should al least two");				
			}
			toggleItems = new ArrayList<SignpostPair>(array.length()/2);
			// loop in step of two
			for (int index = 0; index < array.length(); index+=2) {
				toggleItems.add(new SignpostPair(getDisplay(InfoField.fromCode(array.getString(index))),
						getDisplay(InfoField.fromCode(array.getString(index+1)))));
			}
		} catch (JSONException e) {
			throw new RuntimeException("Error parsing navigation info toggler from mib", e);
		}
	}
	
	private void inflateLayout(Context context, boolean routeMode) {
		if (routeMode) {
			// Only this branch sets routeMode, which later suppresses icon updates.
			this.routeMode = true;
			((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.linear_layout_route_info_toggle_route_widget, this);
		} else {
			((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.linear_layout_route_info_toggle_widget, this);
		}
		firstTextLine = (TextView) findViewById(R.id.text_view_first_text_line);
		secondTextLine = (TextView) findViewById(R.id.text_view_second_text_line);
		
		setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Don't cycle if there aren't at least two items to cycle
				if (toggleItems.size() <= 1) {
					return;
				}
				// With three pairs the index goes 0, 1, 2, 0. Each tap logs the new index,
				// persists it and redraws with icons.
				currentIndex++;
				if (currentIndex > toggleItems.size() - 1) {
					currentIndex = 0;
				}
				statsTracker.logTimed("Travel Statistics", currentIndex);
				saveIndex();
				updateText(true);
			}
		});
	}
	
	public final void refreshDisplay(boolean status) {
		updateText(status);
	}
	
	/**
	 * Icons are refreshed only when positive is true and not in route mode. Each display's level
	 * is resolved as a theme attribute id, and a level that does not resolve gives resource 0.
	 */
	final void updateText(boolean positive) {
		SignpostPair item = toggleItems.get(currentIndex);
		if (positive && !routeMode) {
			TypedArray a = getContext().obtainStyledAttributes(new int[]{item.first.level, item.second.level});
			((ImageView) findViewById(R.id.image_view_first_line_icon)).setImageResource(a.getResourceId(0, 0));
			((ImageView) findViewById(R.id.image_view_second_line_icon)).setImageResource(a.getResourceId(1, 0));
			a.recycle();
		}
		firstTextLine.setText(item.first.text, TextView.BufferType.SPANNABLE);
		secondTextLine.setText(item.second.text, TextView.BufferType.SPANNABLE);
	}
	
	/**
	 * Only stores the text; nothing is redrawn until refreshDisplay or a tap.
	 */
	public final void setDisplayText(InfoField toggleItem, SpannableString text){
		if(text == null){
			getDisplay(toggleItem).setText(placeholderText);
		} else {
			getDisplay(toggleItem).setText(text);
		}		
	}
	
	public final void setDisplayText(InfoField toggleItem, SpannableString text, Object metaDataText){
		setDisplayText(toggleItem, text);
		// The metadata object is stored as the display's tag after the text is set.
		getDisplay(toggleItem).setTag(metaDataText);	
	}
	
	public final void setDisplayValue(InfoField toggleItem, int value){
		getDisplay(toggleItem).setLevel(value);
	}
	
	/**
	 * Returns null for any field other than the four handled here.
	 */
	protected final SignpostText getDisplay(InfoField toggleItem){
		if(toggleItem == InfoField.REMAINING_TIME){
			return remainingTimeDisplay;
		} else if(toggleItem == InfoField.DISTANCE_TO_DESTINATION){
			return distanceDisplay;
		} else if(toggleItem == InfoField.ARRIVAL_TIME){
			return timeDisplay;
		} else if(toggleItem == InfoField.CURRENT_SPEED){
			return speedDisplay;
		}
		return null;	
	}
	
	/**
	 * Persisting the index lets the next widget reopen on the same pair.
	 */
	protected void saveIndex() {
		AppSettings.locationSettings.infoToggleIndex.set(currentIndex);
	}
	
	protected void loadIndex() {
		// A stored index at or past toggleItems.size() falls back to the first pair.
		this.currentIndex = AppSettings.locationSettings.infoToggleIndex.get();
		if (this.currentIndex >= toggleItems.size()) {
			this.currentIndex = 0;
		}
	}
}
