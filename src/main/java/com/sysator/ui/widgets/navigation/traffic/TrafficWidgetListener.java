/*
 * Callbacks reporting onDismissed2 and which TrafficWidget was selected.
 */
package com.sysator.ui.widgets.navigation.traffic;

public interface TrafficWidgetListener {
	
	void onDismissed2();
	
	void onWidgetSelected(TrafficWidget trafficWidget);

}
