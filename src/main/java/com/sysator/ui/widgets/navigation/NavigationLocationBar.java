/*
 * Swaps the content of one container view during navigation among a stop button, a speed-camera
 * warning, a tunnel street-name view, a demo seek bar and the inherited title text. The choice
 * follows a fixed priority: stop mode, then speed camera, then tunnel, then the demo bar (only
 * when NavigationManager reports a demonstration and demo mode is on), then the title. Each mode
 * setter rebuilds the container only when its own flag changes and no higher-priority mode is
 * showing, then asks the parent to lay out again. The swapped views are built once in initViews2
 * and reused, so text and demo setters can update them even while they are not attached.
 */
package com.sysator.ui.widgets.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.location.LocationSource;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.navigation.fragments.ItineraryController;
import com.sysator.ui.widgets.BoundsProvider;
import com.sysator.ui.widgets.DemoSeekBarWidget;
import com.sysator.ui.widgets.bar.CurrentLocationBar;
import com.sysator.ui.widgets.buttons.ImageAndTextButton;
import com.sysator.ui.widgets.buttons.TextButtonStyle;

public class NavigationLocationBar extends CurrentLocationBar {
	
	private ImageAndTextButton stopButton = null;
	private LinearLayout container = null;
	private RelativeLayout speedCameraWarningLayout = null;
	private TextView description2 = null;
	private TextView description = null;
	private RelativeLayout tunnelModeLayout = null;
	private TextView tunnelStreetName = null;
	private DemoSeekBarWidget demoSeekBar = null;
	
	/**
	 * True only when built with a LocationSource; refreshContainer overwrites it, and the demo bar
	 * is chosen only while this is true.
	 */
	private boolean demoMode = false;
	
	/**
	 * Mode flags record what was requested even when a higher-priority mode keeps the view from
	 * being shown, so clearing that mode can reveal the right one.
	 */
	private boolean stopMode = false;
	private boolean speedCameraMode = false;
	private boolean tunnelMode = false;
	
	
	/**
	 * demoMode is set before initViews2 so the demo seek bar can replace the title immediately if
	 * a demonstration is already running.
	 */
	public NavigationLocationBar(Context context, LocationSource locationSource) {
        super(context, locationSource);
        demoMode = true;
        initViews2(context);
    }

	/**
	 * The XML constructor leaves demoMode false, so the demo bar only appears after
	 * refreshContainer(true).
	 */
	public NavigationLocationBar(Context context, AttributeSet attr) {
		super(context, attr);
		initViews2(context);
	}
	
	/**
	 * Rebuilds unconditionally from the current flags. For example, with stopMode false and
	 * speedCameraMode true, the speed-camera layout is shown even when demo is true.
	 */
	public final void refreshContainer(boolean demo){
		demoMode = demo;
		container.removeAllViews();
		if(stopMode) {
			// The stop button label is refreshed before each display because it depends on the
			// demonstration state and avoid options at that moment.
			updateStopButton();
			container.addView(stopButton);
		} else if(speedCameraMode) {
			container.addView(speedCameraWarningLayout);
		} else if(tunnelMode) {
			container.addView(tunnelModeLayout);
		} else if(NavigationManager.instance.isDemonstrating() && demo) {
			container.addView(demoSeekBar);
		} else {
        	container.addView(titleText);
		}
		// With no parent the view is detached and the relayout request is skipped.
		if(getParent() != null) getParent().requestLayout();	
	}
		
	/**
	 * Does nothing when the mode is unchanged. The rebuild tests the new value, and the field is
	 * updated after the rebuild; turning stop off falls through to the lower-priority modes.
	 */
	public final void setStopMode(boolean stop) {
		if(stopMode != stop) {
			container.removeAllViews();
			if(stop) {
				updateStopButton();
				container.addView(stopButton);
			} else if(speedCameraMode) {
				container.addView(speedCameraWarningLayout);
			} else if(tunnelMode) {
				container.addView(tunnelModeLayout);
			} else if(NavigationManager.instance.isDemonstrating() && demoMode) {
				container.addView(demoSeekBar);
			} else {
	        	container.addView(titleText);
			}
			stopMode = stop;
			if(getParent() != null) getParent().requestLayout();
		}
	}
	
	public final void setStopClickListener(OnClickListener stopClickListener) {
		stopButton.setOnClickListener(stopClickListener);
	}
	
	/**
	 * While stop mode is active only the flag is recorded and the stop button stays; a later
	 * setStopMode(false) then shows the warning layout.
	 */
	public final void setSpeedCameraMode(boolean speedCamera) {
		if(speedCameraMode != speedCamera) {
			if(!stopMode) {
				container.removeAllViews();
				if(speedCamera) {
					container.addView(speedCameraWarningLayout);
				} else if(tunnelMode) {
					container.addView(tunnelModeLayout);
				} else if(NavigationManager.instance.isDemonstrating() && demoMode) {
					container.addView(demoSeekBar);
				} else {
					container.addView(titleText);
				}
			}
			this.speedCameraMode = speedCamera;     	
			if(getParent() != null) getParent().requestLayout();
		}
	}
	
	public final void setDescription(String description) {
		this.description.setText(description);
	}
	
	public final void setDescription2(String description2) {
		this.description2.setText(description2);
	}
	
	public final void setSpeedCameraHighlight(boolean highlight) {
		if(highlight) {
			// Highlighting paints a solid color resource; clearing removes the background entirely
			// rather than restoring a previous one.
			speedCameraWarningLayout.setBackgroundColor(getResources().getColor(R.color.NOTIFICATION_SAFETY_CAMERAS));
		} else {
			speedCameraWarningLayout.setBackgroundDrawable(null);
		}
	}
	
	public final void setTunnelMode(boolean tunnel) {
		if(tunnelMode != tunnel) {
			// Tunnel content is shown only when neither stop nor speed-camera mode occupies the
			// container.
			if(!stopMode && !speedCameraMode) {
				container.removeAllViews();
				if(tunnel) {
					container.addView(tunnelModeLayout);
				} else if(NavigationManager.instance.isDemonstrating() && demoMode) {
					container.addView(demoSeekBar);
				} else {
					container.addView(titleText);
				}
			}
			this.tunnelMode = tunnel;
			// The street name's selected state follows tunnel mode, since Android TextView marquee
			// scrolling runs only while selected.
			tunnelStreetName.setSelected(tunnel);
			if(getParent() != null) getParent().requestLayout();
		}
	}
	
	public final void setTunnelStreetName(String streetName) {
		tunnelStreetName.setText(streetName);
	}
	
	/**
	 * Speed maps to the seek bar's progress and distance to its maximum.
	 */
	public final void setDemoSpeed(int speed) {
		demoSeekBar.setProgress(speed);
	}
	
	public final void setDemoDistance(int distance) {
		demoSeekBar.setMax(distance);
	}
	
	public final void setDemoListener(BoundsProvider demoListener) {
		demoSeekBar.setCallback(demoListener);
	}
	
	/**
	 * Must run after the superclass constructor, because the container is looked up in the view
	 * tree that constructor built.
	 */
	private void initViews2(Context context) {
		stopButton = new ImageAndTextButton(context);
		stopButton.applyStyle(new TextButtonStyle(R.drawable.selector_go_to_button));
		stopButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		stopButton.setPadding(MenuButtonFactory.getStyleDimension(R.attr.five_cell_margin),
				0,
				MenuButtonFactory.getStyleDimension(R.attr.five_cell_margin),
				0);
		updateStopButton();
		
		container = (LinearLayout) findViewById(R.id.linear_layout_container);
		speedCameraWarningLayout = (RelativeLayout)  ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.speed_camera_warning_layout, null);
		description = (TextView) speedCameraWarningLayout.findViewById(R.id.description);
		description2 = (TextView) speedCameraWarningLayout.findViewById(R.id.description2);
	
		tunnelModeLayout = (RelativeLayout)  ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.relative_layout_tunnel_mode_layout, null);
		tunnelStreetName = (TextView) tunnelModeLayout.findViewById(R.id.tunnel_mode_street_name);
		
		demoSeekBar = new DemoSeekBarWidget(context);
		
		// Otherwise the container keeps whatever the superclass placed in it until a mode setter
		// or refreshContainer runs.
		if(NavigationManager.instance.isDemonstrating() && demoMode) {
			container.removeAllViews();
			container.addView(demoSeekBar);
		}
	}
	
	/**
	 * During a demonstration the button shows the stop icon and stop-demo text. Otherwise it shows
	 * the stop-navigation icon, with stop_navigation_btn text when avoidUnpaved is true and
	 * stop_walking_btn when it is false.
	 */
	private void updateStopButton(){
		if(NavigationManager.instance.isDemonstrating()){
	   		stopButton.setIconResource(R.attr.stop_icon);
	   		stopButton.setTextResource(R.string.navigation_stop_demo_menu_btn);
	   	} else {
	   		stopButton.setIconResource(R.attr.stop_navigation_icon);
	   		if(ItineraryController.getInstance().getAvoidOptions().avoidUnpaved){
	   			stopButton.setTextResource(R.string.stop_navigation_btn);
	   		} else {
	   			stopButton.setTextResource(R.string.stop_walking_btn);
	    	}
		}
		
	}
	
	@Override
	public final void setTextClickListener(OnClickListener titleClickListener) {
		super.setTextClickListener(titleClickListener);
		// The tunnel layout gets the same listener, so tapping it behaves like tapping the title
		// it replaces.
		tunnelModeLayout.setOnClickListener(titleClickListener);
	}
	
}
