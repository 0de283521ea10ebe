/*
 * Shows an overview of alert settings: two rows that display the current safety-camera and
 * speed-limit modes and open their detail screens, plus an optional traffic-alert switch.
 * onItemAdded rebuilds all rows from the stored settings each time it runs, and the click listener
 * from getHeaderChild either saves the traffic switch or navigates.
 */
package com.sysator.ui.settings;

import android.widget.BaseAdapter;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.cor3.client.TrafficManager;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.AdapterListFragment;
import com.sysator.ui.settings.model.SettingsEntry;
import com.sysator.ui.settings.views.list.adapter.SettingsItemListener;
import com.sysator.ui.settings.views.list.adapter.SwitchEntry;
import com.sysator.ui.settings.views.list.adapter.SwitchSettingsAdapter;
import com.sysator.ui.settings.views.list.adapter.TextEntry;
import com.sysator.ui.widgets.buttons.SwitchButtonColors;
import com.sysator.ui.widgets.buttons.SwitchHandleColors;

public class AlertsFragment extends AdapterListFragment {

	private SwitchSettingsAdapter alertsAdapter = null;

	private SwitchEntry trafficAlertRow;

	@Override
	protected final TrackingScreen getScreenType() {
		return TrackingScreen.SETTINGS_ALERTS;
	}

	@Override
	protected final void onItemAdded(final BaseAdapter adapter) {
		int a = 0;
		// Existing rows are cleared first, so each call rebuilds from the current settings without
		// duplicates.
		if (!adapter.isEmpty ()) {
			((SwitchSettingsAdapter) adapter).clearEntries();
		}

		// The stored value picks the label shown beside the row: "false" or "OFF" show off,
		// "OnScreen" shows on screen, and "true" or any other value shows screen and sound.
		String nAlert = AppSettings.locationSettings.alerts.getSafetyCameraAlert();
		if ("true".equals(nAlert)) {
			a = R.string.alerts_settings_screen_sound_lbl;
		} else if ("false".equals(nAlert)) {
			a = R.string.settings_off_btn;
		} else if ("OFF".equals(nAlert)) {
			a = R.string.settings_off_btn;
		} else if ("OnScreen".equals(nAlert)) {
			a = R.string.alerts_settings_on_screen_lbl;
		} else {
			a = R.string.alerts_settings_screen_sound_lbl;
		}

			final TextEntry alertsEntry = new TextEntry(R.string.alerts_settings_safety_cameras_lbl, getResources().getString(R.string.alerts_settings_safety_cameras_lbl), getResources().getString(a));
			((SwitchSettingsAdapter) adapter).addEntry(alertsEntry);

		// The speed-limit mode uses the same mapping, reusing the same variable for its label id.
		String locationAlert = AppSettings.locationSettings.alerts.getMode();
		if ("true".equals(locationAlert)) {
			a = R.string.alerts_settings_screen_sound_lbl;
		} else if ("false".equals(locationAlert)) {
			a = R.string.settings_off_btn;
		} else if ("OFF".equals(locationAlert)) {
			a = R.string.settings_off_btn;
		} else if ("OnScreen".equals(locationAlert)) {
			a = R.string.alerts_settings_on_screen_lbl;
		} else {
			a = R.string.alerts_settings_screen_sound_lbl;
		}

		final TextEntry locationlicenseEntry = new TextEntry(R.string.alerts_settings_speed_legal_limit_lbl, getResources().getString(R.string.alerts_settings_speed_legal_limit_lbl), getResources().getString(a));
		((SwitchSettingsAdapter) adapter).addEntry(locationlicenseEntry);

		// The traffic switch row is added only when traffic is available, starting from the saved
		// traffic-alert flag.
		if (AppSettings.displaySettings.isTrafficAvailable()) {
			trafficAlertRow = new SwitchEntry(R.string.alerts_settings_traffic_lbl, getResources().getString(R.string.alerts_settings_traffic_lbl), "");
			trafficAlertRow.setChecked(AppSettings.locationSettings.alerts.isTrafficAlertEnabled());
			((SwitchSettingsAdapter) adapter).addEntry(trafficAlertRow);
		}
		adapter.notifyDataSetChanged();
	}


	@Override
	protected final BaseAdapter getHeaderChild() {
		alertsAdapter = new SwitchSettingsAdapter(new SettingsItemListener() {
			@Override
			public void onEntryClick(SettingsEntry entry) {
				if (entry instanceof SwitchEntry) {
					SwitchEntry sEntry = (SwitchEntry) entry;
					// The switch's checked state at click time is saved, logged and applied to the
					// traffic manager before refreshAdapter is called.
					if (sEntry.getEntryId() == R.string.alerts_settings_traffic_lbl) {
						boolean checked = sEntry.isChecked();
						AppSettings.locationSettings.alerts.setTrafficAlertEnabled(checked);
						eventTracker.logFlag("<traffic_alert>", checked);
						if (checked) {
							TrafficManager.instance.enable();
						} else {
							TrafficManager.instance.disable();
						}
						refreshAdapter();
					}
				} else if (entry instanceof TextEntry) {
					TextEntry sEntry = (TextEntry) entry;
					// Text rows open the detail screen for the setting they summarize, matched by
					// the string id they were built with.
					if (sEntry.getEntryId() == R.string.alerts_settings_speed_legal_limit_lbl) {
						showFragment(AlertsSettingsFragment.class);
					} else if (sEntry.getEntryId() == R.string.alerts_settings_safety_cameras_lbl) {
						showFragment(AlertOutputFragment.class);
					}
				}
			}



		}, new SwitchButtonColors(new SwitchHandleColors()));

		return alertsAdapter;
	}
}
