/*
 * Handles taps on choice rows. It reads the ChoiceItem from the tapped view's tag, passes it to
 * the adapter's listener, and then marks only that item as checked.
 */
package com.sysator.ui.common.lists.adapters;

import android.view.View;

import com.sysator.ui.common.lists.model.ChoiceItem;

final class ItemClickHandler implements View.OnClickListener {
    final ChoiceListAdapter adapter;

    ItemClickHandler(ChoiceListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // A tap does nothing when no listener is set or the view carries no tag.
        if (adapter.listener != null) {
            if (v.getTag() != null) {
                final ChoiceItem selectedItem = (ChoiceItem) v.getTag();

                adapter.listener.onItemSelected(selectedItem);

                for (ChoiceItem item : adapter.items) {
                    // Compares by identity, so exactly that instance becomes checked and every
                    // other item is unchecked.
                    item.setChecked(item == selectedItem);
                }

                // Redraws the rows so the new checked state shows.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
