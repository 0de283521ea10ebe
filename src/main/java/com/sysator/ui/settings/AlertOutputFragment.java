/*
 * Lets the user choose how safety-camera alerts are given: a master switch in the header turns
 * them on or off, and a two-row list picks on-screen only or on-screen with sound. Each part reads
 * or writes the same stored alert string, so the list, the switch and that string must stay
 * consistent; onSwitchChanged updates the string and then edits both rows by position.
 */
package com.sysator.ui.settings;

import android.view.View;
import android.widget.BaseAdapter;

import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.AdapterListFragment;
import com.sysator.ui.common.lists.adapters.ItemSelectionListener2;
import com.sysator.ui.common.lists.adapters.SelectableListAdapter;
import com.sysator.ui.common.lists.items.SelectableListItem;
import com.sysator.ui.settings.views.list.adapter.SingleTextLineSettingsListRowView;
import com.sysator.ui.settings.views.list.adapter.SwitchEntry;
import com.sysator.ui.widgets.buttons.SwitchButtonColors;
import com.sysator.ui.widgets.buttons.SwitchHandleColors;
import com.sysator.ui.widgets.buttons.SwitchListener;

public class AlertOutputFragment extends AdapterListFragment implements SwitchListener {



	@Override
	public final void setupActionBar () {
		showActionBarTitleRes(R.string.alerts_settings_safety_cameras_lbl, 0);
	}

	@Override
	protected final void onItemAdded(final BaseAdapter adapter) {
		if (adapter.isEmpty()) {
			// The stored string maps to two flags: "true" or any other value keeps both on,
			// "false" and "OFF" turn both off, and "OnScreen" keeps only the screen on.
			final String nAlert = AppSettings.locationSettings.alerts.getSafetyCameraAlert();
			boolean audio = true;
			boolean screen = true;
			if ("true".equals(nAlert)) {
				//ok
			} else if ("false".equals(nAlert)) {
				audio = false;
				screen = false;
			} else if ("OFF".equals(nAlert)) {
				audio = false;
				screen = false;
			} else if ("OnScreen".equals(nAlert)) {
				audio = false;
				screen = true;
			} else {
				//ok
			}

			// add entries
			String title_on_screen = getActivity().getString(R.string.alerts_settings_on_screen_lbl);
			// The on-screen-only row is selected just when the screen is on and audio off, e.g.
			// "OnScreen" selects it while "true" does not.
			boolean screen_only = false;
			if (screen) {
				if (!audio) screen_only = true;
			}
			SelectableListItem entry1 = new SelectableListItem(R.string.alerts_settings_on_screen_lbl, title_on_screen, screen_only);
			entry1.setEnabled(screen);
			entry1.markSelectable();
			((SelectableListAdapter) adapter).addItem(entry1);

			String title_screen_sound = getActivity().getString(R.string.alerts_settings_screen_sound_lbl);
			// The screen-and-sound row is selected only when both flags are on; both rows are
			// disabled whenever the screen flag is off.
			boolean sound_screen = false;
			if (screen) {
				sound_screen = audio;
			} else {
				sound_screen = false;
			}
			SelectableListItem entry2 = new SelectableListItem(R.string.alerts_settings_screen_sound_lbl, title_screen_sound, sound_screen);
			entry2.setEnabled(screen);
			entry2.markSelectable();
			((SelectableListAdapter) adapter).addItem(entry2);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected final View [] getBounds () {
		// The switch starts checked for every value except "false" and "OFF", matching the row
		// enablement in onItemAdded.
		String nAlert = AppSettings.locationSettings.alerts.getSafetyCameraAlert();
		boolean enabled = true;
		if ("true".equals(nAlert)) {
			//ok
		} else if ("false".equals(nAlert)) {
			enabled = false;
		} else if ("OFF".equals(nAlert)) {
			enabled = false;
		} else if ("OnScreen".equals(nAlert)) {
			enabled = true;
		} else {
			//ok
		}
		SwitchEntry alerts = new SwitchEntry(R.string.alerts_settings_btn, getResources().getString(R.string.alerts_settings_btn));
		alerts.setChecked(enabled);
		SingleTextLineSettingsListRowView alerts_settings = new SingleTextLineSettingsListRowView(getActivity());
		alerts_settings.setText(getResources().getString(R.string.alerts_settings_btn));
		alerts_settings.setSwitchOptions(new SwitchButtonColors(new SwitchHandleColors()));
		alerts_settings.setSwitchLabels(R.string.settings_on_btn, R.string.settings_off_btn);
		alerts_settings.setSwitchChecked(enabled);
		alerts_settings.setSwitchListener(this, alerts);
		alerts_settings.setTag(alerts);
		return new View[] {alerts_settings};
	}

	@Override
	protected final BaseAdapter getHeaderChild() {

		ItemSelectionListener2 selectionListener = new ItemSelectionListener2() {

			@Override
			public boolean canSelect(SelectableListItem selectedItem) {
					// Any item other than the on-screen one stores the screen-and-sound value;
					// returning true always lets the selection go ahead.
					if (selectedItem.getItemId() == R.string.alerts_settings_on_screen_lbl) {
						eventTracker.logEvent("on_screen");
						AppSettings.locationSettings.alerts.setSafetyCameraAlert("OnScreen");
					} else {
						eventTracker.logEvent("on_screen_sound");
						AppSettings.locationSettings.alerts.setSafetyCameraAlert("OnScreenAndSound");
					}
					return true;
			}
		};

		return new SelectableListAdapter(selectionListener);
	}

	@Override
	public final void onSwitchChanged(Object tag, boolean checked) {
		eventTracker.logFlag("<alerts>", checked);
		// Positions 0 and 1 are the on-screen and screen-and-sound rows in the order onItemAdded
		// adds them; turning alerts on selects the second row to match the value just stored.
		if (checked) {
			AppSettings.locationSettings.alerts.setSafetyCameraAlert("OnScreenAndSound");
			((SelectableListItem) adapter.getItem(0)).setEnabled(true);
			((SelectableListItem) adapter.getItem(1)).setEnabled(true);
			((SelectableListItem) adapter.getItem(0)).setSelected(false);
			((SelectableListItem) adapter.getItem(1)).setSelected(true);
		} else {
			// Turning alerts off stores "OFF", disables and deselects both rows and clears any
			// alert currently held by the navigation manager's alert observer.
			AppSettings.locationSettings.alerts.setSafetyCameraAlert("OFF");
			((SelectableListItem) adapter.getItem(0)).setEnabled(false);
			((SelectableListItem) adapter.getItem(1)).setEnabled(false);
			((SelectableListItem) adapter.getItem(0)).setSelected(false);
			((SelectableListItem) adapter.getItem(1)).setSelected(false);
			NavigationManager.instance.getAlertObserver().clearAlert();
		}
		adapter.notifyDataSetChanged();
	}

}
