/*
 * Traffic layer button whose icon switches between the disabled and connected images, both
 * resolved through MenuButtonFactory.getStyleResourceId. It shows the disabled icon until
 * setConnected(true) is called.
 */
package com.sysator.ui.widgets.navigation.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;

public class TrafficLayerToggle extends ImageView {

	public TrafficLayerToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyIcon(R.attr.traffic_disabled_icon);
	}

	public TrafficLayerToggle(Context context) {
		super(context);
		applyIcon(R.attr.traffic_disabled_icon);
	}

	private void applyIcon(final int attr) {
		setImageResource(MenuButtonFactory.getStyleResourceId(attr));
	}

	public final void setConnected(boolean connected) {
		// Passing false restores the initial disabled icon.
		applyIcon(connected ? R.attr.traffic_connected_icon : R.attr.traffic_disabled_icon);
	}

}
