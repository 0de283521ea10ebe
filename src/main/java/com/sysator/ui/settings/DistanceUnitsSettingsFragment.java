/*
 * Shows a distance-units screen with an automatic switch above two rows, miles and kilometres.
 * When automatic is on, the two rows are disabled and show whatever
 * DistanceFormatter.usesMetricUnits reports. When it is off, picking a row stores the units with
 * setMetric. The row field is created in getBounds and later read by the rows' listener and by
 * onSwitchChanged, so getBounds must run before either of them. Whenever the units change, the
 * switch's SwitchEntry subtitle and the row's secondary text are updated together.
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
import com.sysator.ui.settings.views.list.adapter.SwitchEntry;
import com.sysator.ui.settings.views.list.adapter.TwoTextLinesSettingsListRowView;
import com.sysator.ui.widgets.buttons.SwitchButtonColors;
import com.sysator.ui.widgets.buttons.SwitchHandleColors;
import com.sysator.ui.widgets.buttons.SwitchListener;
import com.sysator.ui.widgets.pane.PaneType;
import com.sysator.utils.string.DistanceFormatter;

import java.util.ArrayList;
import java.util.List;

public class DistanceUnitsSettingsFragment extends AdapterListFragment implements SwitchListener {

	/**
	 * Set in getBounds; the later callbacks update its secondary text and read its tag to reach
	 * the SwitchEntry.
	 */
	TwoTextLinesSettingsListRowView row;

	@Override
	protected final void setupActionBar() {
		showActionBarTitleRes(R.string.general_settings_distance_units_header, 0);
	}

	@Override
	protected final View[] getBounds() {
		List<View> v = new ArrayList<View>();

		boolean isAuto = AppSettings.locationSettings.voice.isAutoDistance();
		boolean isMetric = DistanceFormatter.usesMetricUnits();
		// The subtitle names the units currently in effect, kilometres when usesMetricUnits is
		// true and miles otherwise.
		String units = getString(isMetric ? R.string.general_settings_distance_units_km
				: R.string.general_settings_distance_units_miles);

		SwitchEntry switchSettingsEntry = new SwitchEntry(R.id.general_settings_distance_auto_btn,
				getResources().getString(R.string.general_settings_voice_auto_lbl), units);
		switchSettingsEntry.setChecked(isAuto);
		
		row = new TwoTextLinesSettingsListRowView(getActivity());
		row.setPrimaryText(switchSettingsEntry.getTitle());
		row.setSecondaryText(units);
		row.setSwitchOptions(new SwitchButtonColors(new SwitchHandleColors()));
		row.setSwitchLabels(switchSettingsEntry.getOnLabel(), switchSettingsEntry.getOffLabel());
		row.setSwitchChecked(switchSettingsEntry.isChecked());
		row.setSwitchListener(this, switchSettingsEntry);
		// The SwitchEntry is stored as the tag so the listener and onSwitchChanged can update its
		// subtitle later.
		row.setTag(switchSettingsEntry);

		v.add(row);
		return v.toArray(new View[v.size()]);
	}

	@Override
	protected final void onItemAdded(BaseAdapter adapter) {
		// The rows are filled only while the adapter is empty, which prevents duplicate rows.
		if (adapter.isEmpty()) {

			boolean isAuto = AppSettings.locationSettings.voice.isAutoDistance();
			boolean isMetric = DistanceFormatter.usesMetricUnits();

			// Under automatic units, the units DistanceFormatter reports are written back with
			// setMetric so the stored flag matches what the list shows.
			if (isAuto) {
				AppSettings.locationSettings.voice.setMetric(isMetric);
			}
			
			// Miles is added first, at index 0, and kilometres second, at index 1. onSwitchChanged
			// depends on these positions.
			SelectableListItem miles = new SelectableListItem(
					R.id.general_settings_distance_miles_row,
					getActivity().getString(R.string.general_settings_distance_units_miles), 
					!isMetric);
			// Both rows are disabled while automatic units are on.
			miles.setEnabled(!isAuto);
			miles.markSelectable();
			((SelectableListAdapter) adapter).addItem(miles);

			SelectableListItem km = new SelectableListItem(
					R.id.general_settings_distance_km_row,
					getActivity().getString(R.string.general_settings_distance_units_km), 
					isMetric);
			km.setEnabled(!isAuto);
			km.markSelectable();
			((SelectableListAdapter) adapter).addItem(km);

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final int getDefaultOffset() {
		return PaneType.DEFAULT;
	}

	@Override
	protected final BaseAdapter getHeaderChild() {
		return new SelectableListAdapter(
				new ItemSelectionListener2() {

					@Override public final boolean canSelect(SelectableListItem selectableListItem) {
						
						// Any row that is not the kilometres row is treated as miles.
						if (selectableListItem.getId() == R.id.general_settings_distance_km_row) {
							AppSettings.locationSettings.voice.setMetric(true);
							eventTracker.logEvent("metric");
						} else {
							AppSettings.locationSettings.voice.setMetric(false);
							eventTracker.logEvent("imperial");
						}
						
						// The label is read from DistanceFormatter after setMetric, so it reflects
						// the units just stored.
						String mode = getString(DistanceFormatter.usesMetricUnits() ? R.string.general_settings_distance_units_km
								: R.string.general_settings_distance_units_miles);
						
						SwitchEntry s = (SwitchEntry)row.getTag();
						s.setSubtitle(mode);
						// Both the entry's stored subtitle and the visible row are updated so the
						// two stay in step.
						row.setSecondaryText(mode);
						
						return true;
					}
		}); 
	}

	@Override public final void onSwitchChanged(Object tag, boolean isChecked) {

		AppSettings.locationSettings.voice.setAutoDistance(isChecked);
		eventTracker.logFlag("<auto>", isChecked);

		// Read after setAutoDistance, so it reflects the units chosen by the new auto state.
		boolean isMetric = DistanceFormatter.usesMetricUnits(); 
		// When automatic is switched on, the units it chose are stored as the metric flag, just as
		// onItemAdded does.
		if (isChecked) {
			AppSettings.locationSettings.voice.setMetric(isMetric);
		}
		
		String mode = getString(DistanceFormatter.usesMetricUnits() ? R.string.general_settings_distance_units_km
				: R.string.general_settings_distance_units_miles);
		// Same subtitle update as in the rows' listener, reached through the row's tag.
		SwitchEntry s = (SwitchEntry)row.getTag();
		s.setSubtitle(mode);
		row.setSecondaryText(mode);
		
		((SelectableListItem) adapter.getItem(0)).setEnabled(!isChecked);
		((SelectableListItem) adapter.getItem(1)).setEnabled(!isChecked);
		
		((SelectableListItem) adapter.getItem(0)).setSelected(!isMetric);
		((SelectableListItem) adapter.getItem(1)).setSelected(isMetric);
		
		// After the row states change, this redraws the rows. For example, switching automatic off
		// while metric leaves kilometres at index 1 selected and both rows enabled.
		adapter.notifyDataSetChanged();
	}

}
