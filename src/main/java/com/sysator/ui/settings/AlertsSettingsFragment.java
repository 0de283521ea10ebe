/*
 * Shows an alerts screen with one on/off switch and two rows that choose between alerts on screen
 * only and alerts on screen with sound. All of this state is a single mode string in
 * AppSettings.locationSettings.alerts. onItemAdded reads that string and fills the list once,
 * getBounds builds the switch row from it, and both the rows' listener and onSwitchChanged write
 * it back. onSwitchChanged finds the rows by position 0 and 1, so it relies on onItemAdded having
 * added them in that order.
 */
package com.sysator.ui.settings;

import android.view.View;
import android.widget.BaseAdapter;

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

import java.util.ArrayList;
import java.util.List;

public class AlertsSettingsFragment extends AdapterListFragment implements SwitchListener {

	@Override
	public final void setupActionBar() {
		showActionBarTitleRes(R.string.alerts_settings_speed_legal_limit_lbl, 0);
	}

	/**
	 * The rows are built only while the adapter is empty, so calling this again does not add
	 * duplicate rows.
	 */
	@Override
	protected final void onItemAdded(BaseAdapter adapter) {
		if (adapter.isEmpty()) {
			
			String mode = AppSettings.locationSettings.alerts.getMode();
			boolean isSoundOn = true;
			boolean isOnScreen = true;
			
			// "true" and "OnScreenAndSound" mean both on, "false" and "OFF" mean both off, and
			// "OnScreen" means screen without sound. Any other value, including null, keeps the
			// defaults of both on.
			if ("true".equals(mode)) {
				isOnScreen = true;
				isSoundOn = true;
			} else if ("false".equals(mode)) {
				isOnScreen = false;
				isSoundOn = false;
			} else if ("OFF".equals(mode)) {
				isOnScreen = false;
				isSoundOn = false;
			} else if ("OnScreen".equals(mode)) {
				isOnScreen = true;
				isSoundOn = false;
			} else if ("OnScreenAndSound".equals(mode)) {
				isOnScreen = true;
				isSoundOn = true;
			}
			
			// Selected only for screen without sound. For example, "OnScreen" gives isOnScreen
			// true and isSoundOn false, so this row is selected and the next one is not.
			SelectableListItem on_screen = new SelectableListItem(
					R.id.alerts_settings_on_screen_row,
					getActivity().getString(R.string.alerts_settings_on_screen_lbl), 
					isOnScreen && !isSoundOn);
			// When alerts are off, both rows are shown but disabled.
			on_screen.setEnabled(isOnScreen);
			on_screen.markSelectable();
			((SelectableListAdapter) adapter).addItem(on_screen);
			
			SelectableListItem screen_sound = new SelectableListItem(
					R.id.alerts_settings_screen_sound_row,
					getActivity().getString(R.string.alerts_settings_screen_sound_lbl), 
					isOnScreen && isSoundOn);
			screen_sound.setEnabled(isOnScreen);
			screen_sound.markSelectable();
			((SelectableListAdapter) adapter).addItem(screen_sound);
			
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final View[] getBounds() {
		List<View> v = new ArrayList<View>();

		String mode = AppSettings.locationSettings.alerts.getMode();
		boolean isOn = true;
		
		// Uses the same mapping as onItemAdded, so an unknown or null mode shows the switch as on.
		if ("true".equals(mode)) {
			isOn = true;
		} else if ("false".equals(mode)) {
			isOn = false;
		} else if ("OFF".equals(mode)) {
			isOn = false;
		} else if ("OnScreen".equals(mode)) {
			isOn = true;
		} else if ("OnScreenAndSound".equals(mode)) {
			isOn = true;
		}
		
		SwitchEntry switchSettingsEntry = new SwitchEntry(
				R.id.alerts_settings_btn,
				getResources().getString(R.string.alerts_settings_btn));
		switchSettingsEntry.setChecked(isOn);

		SingleTextLineSettingsListRowView singleText = new SingleTextLineSettingsListRowView(getActivity());
		singleText.setText(getResources().getString(R.string.alerts_settings_btn));
		singleText.setSwitchOptions(new SwitchButtonColors(new SwitchHandleColors()));
		singleText.setSwitchLabels(R.string.settings_on_btn, R.string.settings_off_btn);
		singleText.setSwitchChecked(isOn);
		// The switch reports to this fragment's onSwitchChanged, which works from isChecked rather
		// than from the entry passed here.
		singleText.setSwitchListener(this, switchSettingsEntry);
		singleText.setTag(switchSettingsEntry);

		v.add(singleText);
		return v.toArray(new View[v.size()]);
	}

	@Override
	protected final BaseAdapter getHeaderChild() {
		return new SelectableListAdapter(
				new ItemSelectionListener2() {

					@Override public final boolean canSelect(SelectableListItem selectableListItem) {
						
						// Any row other than the on-screen row is treated as the screen-and-sound
						// row. The method always returns true after storing the new mode.
						if (selectableListItem.getId() == R.id.alerts_settings_on_screen_row) {
							eventTracker.logEvent("on_screen");
							AppSettings.locationSettings.alerts.setMode("OnScreen");
						} else {
							eventTracker.logEvent("on_screen_sound");
							AppSettings.locationSettings.alerts.setMode("OnScreenAndSound");
						}

						return true;
					}
		}); 
	}

	@Override public final void onSwitchChanged(Object tag, boolean isChecked) {

		eventTracker.logFlag("<alerts>", isChecked);

		// Turning the switch on always resets the mode to "OnScreenAndSound" and selects the
		// second row, rather than restoring an earlier "OnScreen" choice.
		if (isChecked) {
			AppSettings.locationSettings.alerts.setMode("OnScreenAndSound");
			
			((SelectableListItem) adapter.getItem(0)).setEnabled(true);
			((SelectableListItem) adapter.getItem(1)).setEnabled(true);
			
			((SelectableListItem) adapter.getItem(0)).setSelected(false);
			((SelectableListItem) adapter.getItem(1)).setSelected(true);
		} else {
			// Turning it off stores "OFF", then disables and deselects both rows.
			AppSettings.locationSettings.alerts.setMode("OFF");
			
			((SelectableListItem) adapter.getItem(0)).setEnabled(false);
			((SelectableListItem) adapter.getItem(1)).setEnabled(false);
			
			((SelectableListItem) adapter.getItem(0)).setSelected(false);
			((SelectableListItem) adapter.getItem(1)).setSelected(false);
		}
		
		// Redraws the list so the new enabled and selected states appear.
		adapter.notifyDataSetChanged();
	}

}
