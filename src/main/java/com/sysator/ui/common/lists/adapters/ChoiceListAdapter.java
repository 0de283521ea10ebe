/*
 * Backs a list view with ChoiceItem rows of three kinds: separators, voice choices and an
 * install-voices prompt. Items arrive through addItem and are removed with clear. getView picks a
 * row view from the item's type and reuses convertView only when it is already the matching row
 * class. Voice and install rows share one ItemClickHandler, which reports the tapped item to the
 * ItemSelectionListener3 and updates the checked state. Each row stores its ChoiceItem as the view
 * tag, and that tag is how the click handler finds the item.
 */
package com.sysator.ui.common.lists.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.model.ChoiceItem;
import com.sysator.ui.common.lists.model.ChoiceItemType;
import com.sysator.ui.common.lists.views.ListViewVoiceRow;
import com.sysator.ui.common.lists.views.SeparatorRow;

import java.util.ArrayList;
import java.util.List;

public final class ChoiceListAdapter extends BaseAdapter {

    /**
     * ItemClickHandler reads and iterates this list directly, which is why it is package-visible.
     * getItems hands back this same list.
     */
    final List<ChoiceItem> items = new ArrayList<>();
    final ItemSelectionListener3 listener;
    private final View.OnClickListener clickListener;

    public ChoiceListAdapter(ItemSelectionListener3 listener) {
        this.listener = listener;
        // One handler instance serves every clickable row. It holds this adapter so it can reach
        // both items and listener.
        clickListener = new ItemClickHandler(this);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever items are added or cleared.
        return i;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Positions outside the list are reported as disabled instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position).isEnabled() : false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ChoiceItem item = (ChoiceItem) getItem(position);
        if (item.getType() == ChoiceItemType.SEPARATOR) {
            final Context c = parent.getContext();
            // A recycled view of any other row class is ignored, and a new SeparatorRow is built
            // in its place.
            final SeparatorRow row = convertView instanceof SeparatorRow ? (SeparatorRow) convertView : new SeparatorRow(
                    c);

            row.setLabelText(item.getLabelRes());
            row.setEnabled(item.isEnabled());
            // The tag is set in every branch because ItemClickHandler reads the item back from it.
            row.setTag(item);
            return row;
        } else if (item.getType() == ChoiceItemType.VOICE) {
            final Context c = parent.getContext();
            final ListViewVoiceRow row = convertView instanceof ListViewVoiceRow ? (ListViewVoiceRow) convertView : new ListViewVoiceRow(c);

            row.setRightIconVisible(true);
            row.setSubtitle(item.getSubtitle());
            row.setTitle(item.getTitle());
            row.setRightIconSelected(item.isRightIconSelected());
            row.setEnabled(item.isEnabled());
            row.setTag(item);
            row.setRowClickListener(clickListener);

            return row;
        } else if (item.getType() == ChoiceItemType.INSTALL_VOICES) {
            final Context c = parent.getContext();
            final ListViewVoiceRow row = convertView instanceof ListViewVoiceRow ? (ListViewVoiceRow) convertView : new ListViewVoiceRow(c);

            // This row ignores the item's title and subtitle and shows a fixed resource string
            // with no right icon.
            row.setTitle(c.getString(R.string.general_settings_add_voice_hint));
            row.setSubtitle(null);
            row.setRightIconVisible(false);
            row.setEnabled(item.isEnabled());
            row.setTag(item);
            row.setRowClickListener(clickListener);

            return row;
        } else {
            // Any other ChoiceItemType reaching the adapter is treated as a programming error.
            throw new RuntimeException("Unknown type");
        }
    }

    public final void addItem(ChoiceItem item) {
        // Null items are dropped. No change notification is sent here, so the caller must refresh
        // the list view.
        if (item != null) {
            this.items.add(item);
        }
    }

    public final void clear() {
        items.clear();
    }

    public final List<ChoiceItem> getItems() {
        return this.items;
    }
}
