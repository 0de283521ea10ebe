/*
 * Adapter that builds the offer list rows, picking a one-line text-and-icons view when an entry
 * has no subtitle and a two-line one otherwise, and reusing the recycled view only when it is of
 * that same kind. Row clicks use the listener the base adapter passes in; switch changes are
 * ignored.
 */
package com.sysator.ui.account;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.sysator.ui.common.lists.views.ListViewAbstractTextAndIconsRow;
import com.sysator.ui.common.lists.views.ListViewDoubleTextAndIconsRow;
import com.sysator.ui.common.lists.views.ListViewSingleTextAndIconsRow;
import com.sysator.ui.settings.model.SettingsEntry;
import com.sysator.ui.settings.views.list.adapter.BaseSettingsAdapter;
import com.sysator.ui.settings.views.list.adapter.SettingsItemListener;

final class OfferRowAdapter extends BaseSettingsAdapter {
	/**
	 * Empty: switch changes have no effect on these rows.
	 */
	@Override
	public final void onSwitchChanged(Object item, boolean isChecked) {
	}

	public OfferRowAdapter(SettingsItemListener itemListener) {
		super(itemListener);
	}

	@Override
	protected final View createRowView(SettingsEntry settingsEntry, Context context, View convertView,
			OnClickListener clickListener) {
		// Every entry must be a MapOfferRow; any other subclass throws ClassCastException.
		final MapOfferRow row = (MapOfferRow) settingsEntry;
		final ListViewAbstractTextAndIconsRow root;
		if (row.subtitle == null) {
			final ListViewSingleTextAndIconsRow textAndIconsRow;
			if (convertView instanceof ListViewSingleTextAndIconsRow) {
				textAndIconsRow = (ListViewSingleTextAndIconsRow) convertView;
			} else {
				// The right icon and click listener are set only on new views; a recycled view of
				// the same class keeps the ones set when it was created here.
				textAndIconsRow = new ListViewSingleTextAndIconsRow(context);
				textAndIconsRow.setRightIcon(row.infoIcon, 0);
				textAndIconsRow.setRowClickListener(clickListener);
			}
			textAndIconsRow.setTitle(row.title);
			textAndIconsRow.setLeftIcon(row.icon);
			// The tag is rebound on every call so a recycled view points at its current entry, not
			// a stale one.
			textAndIconsRow.setTag(settingsEntry);
			root = textAndIconsRow;
		} else {
			final ListViewDoubleTextAndIconsRow textAndIconsRow;
			if (convertView instanceof ListViewDoubleTextAndIconsRow) {
				textAndIconsRow = (ListViewDoubleTextAndIconsRow) convertView;
			} else {
				textAndIconsRow = new ListViewDoubleTextAndIconsRow(context);
				textAndIconsRow.setRightIcon(row.infoIcon, 0);
				textAndIconsRow.setRowClickListener(clickListener);
			}
			textAndIconsRow.setTitle(row.title);
			textAndIconsRow.setSubtitle(row.subtitle);
			textAndIconsRow.setLeftIcon(row.icon);
			textAndIconsRow.setTag(settingsEntry);
			root = textAndIconsRow;
		}
		return root;
	}
}
