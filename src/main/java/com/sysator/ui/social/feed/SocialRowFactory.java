/*
 * Settings-list adapter that builds rows for three kinds of entries: switch entries get a
 * single-line expandable row with a coloured switch, settings items get a search-result style row
 * with a big left icon and a details icon, and anything else goes to the parent adapter. A row
 * passed in for reuse is kept when its type matches and is replaced otherwise. Each row carries
 * its entry as its tag, so click handlers can recover the entry.
 */
package com.sysator.ui.social.feed;

import android.content.Context;
import android.view.View;

import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.views.SearchResultView;
import com.sysator.ui.common.lists.views.ValueCallback;
import com.sysator.ui.settings.model.SettingsEntry;
import com.sysator.ui.settings.model.SettingsItem;
import com.sysator.ui.settings.views.list.adapter.SingleLineExpandableSettingsListRowView;
import com.sysator.ui.settings.views.list.adapter.SettingsItemListener;
import com.sysator.ui.settings.views.list.adapter.SwitchEntry;
import com.sysator.ui.settings.views.list.adapter.SwitchSettingsAdapter;
import com.sysator.ui.widgets.buttons.SwitchButtonColors;

public final class SocialRowFactory extends SwitchSettingsAdapter {

	private final int iconSize;
	/**
	 * Kept here as well as passed to the parent, so switch rows can be styled in createRowView.
	 */
	private final SwitchButtonColors colors;

	public SocialRowFactory(final int iconSize, final SettingsItemListener listener, final SwitchButtonColors colors) {
		super(listener, colors);
		this.iconSize = iconSize;
		this.colors = colors;
	}

	@Override
	protected final View createRowView(final SettingsEntry item, final Context context, final View rowView, final View.OnClickListener clickListener) {
		final View row;
		// Checked before SettingsItem, so an entry of both types gets a switch row.
		if (item instanceof SwitchEntry) {
			final SwitchEntry entry = (SwitchEntry) item;
			final SingleLineExpandableSettingsListRowView rowLayout = rowView instanceof SingleLineExpandableSettingsListRowView ? (SingleLineExpandableSettingsListRowView) rowView : new SingleLineExpandableSettingsListRowView(
					context);
			rowLayout.setTitle(entry.getTitle());
			rowLayout.setSwitchOptions(colors);
			rowLayout.setSwitchLabels(entry.getOnLabel(), entry.getOffLabel());
			rowLayout.setSwitchChecked(entry.isChecked());
			// This adapter receives the switch changes, together with the entry they belong to.
			rowLayout.setSwitchListener(this, entry);

			rowLayout.setOnClickListener(clickListener);
			rowLayout.setTag(entry);
			row = rowLayout;

		}
		else if (item instanceof SettingsItem) {
			final SettingsItem settingsItem = (SettingsItem) item;
			final SearchResultView result;
			if (rowView instanceof SearchResultView<?>) {
				result = (SearchResultView) rowView;
			}
			else {
				result = new SearchResultView<>(context);
			}
			result.setLeftIconBigVisible(true);
			result.setTitleBold(true);
			result.setDetailsIconWide(true);
			result.setQuickActionVisible(false);
			result.setItem(settingsItem);
			result.loadLeftIconBig(settingsItem.getDetail(), MenuButtonFactory.getStyleResourceId(R.attr.my_photo_cs2x2_icon), iconSize, MenuButtonFactory.getStyleResourceId(settingsItem.getPosition()),
					true);
			result.setTitle(settingsItem.getTitle());
			// A disabled item shows only its title, with the subtitle cleared.
			if (settingsItem.isEnabled()) {
				result.setSubtitle(settingsItem.getSubtitle());
			}
			else {
				result.setSubtitle(null);
			}
			// An icon value of zero or below falls back to the more-info icon attribute.
			if (settingsItem.getIcon() > 0) {
				result.setDetailsIcon(MenuButtonFactory.getStyleResourceId(settingsItem.getIcon()));
			}
			else {
				result.setDetailsIcon(MenuButtonFactory.getStyleResourceId(R.attr.more_info_icon));
			}

			result.setTag(settingsItem);
			// The primary click is forwarded to the row's click listener with the result view as
			// source, so the handler can read the settings item from its tag; a null listener
			// makes the click a no-op.
			result.setPrimaryClickListener(new ValueCallback() {

				@Override
				public final void accept(final Object value) {
					if (clickListener != null) {
						clickListener.onClick(result);
					}
				}
			});
			row = result;
		}
		else {
			row = super.createRowView(item, context, rowView, clickListener);
		}
		return row;
	}
}
