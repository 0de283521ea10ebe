package com.sysator.ui.common.lists.adapters;

import android.view.View;

import com.sysator.ui.common.lists.items.ListItem2;

/**
 * Click listener shared by all rows of one adapter.
 */
final class ItemClickHandler implements View.OnClickListener {
    final ChoiceListAdapter adapter;

    ItemClickHandler(ChoiceListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // Without a listener, clicks change neither selection nor display.
        if (adapter.listener != null) {
            if (v.getTag() != null) {
                final ListItem2 selectedItem = (ListItem2) v.getTag();

                adapter.listener.onItemSelected(selectedItem);

                // Compares by identity, so only the tapped instance stays selected, even among
                // equal items.
                for (ListItem2 item : adapter.items) {
                    item.setSelected(item == selectedItem);
                }

                // Refreshes rows so the selected icons match the new state.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
