/*
 * Sectioned list adapter whose sections are StoreSectionView instances keyed by a header
 * character, with item clicks turned into product selections. The click listener is built once and
 * forwards the Product stored in the clicked view's tag to the StoreSectionItemListener set at
 * that moment, so setItemListener may come after the list is attached.
 */
package com.sysator.ui.sale_options;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.sysator.common.services.store.model.Product;
import com.sysator.ui.common.lists.adapters.IndexedListAdapter;
import com.sysator.ui.common.lists.views.ListSection;

public final class StoreSectionedList extends IndexedListAdapter {

    StoreSectionItemListener itemListener = null;
    private AdapterView.OnItemClickListener clickListener = null;

    public StoreSectionedList(final Context context) {
        super(context);

        clickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // Clicks on views not tagged with a Product, or clicks while no listener is set,
                // do nothing.
                if ((itemListener != null) && (view.getTag() != null) && (view.getTag() instanceof Product)) {
                    itemListener.onItemSelected((Product) view.getTag());
                }
            }
        };
    }

    @Override
    public final ListSection createRow(final Context context, final Character header) {
        return new StoreSectionView(context, header);
    }

    public final void setItemListener(final StoreSectionItemListener listener) {
        itemListener = listener;
    }

    @Override
    public final AdapterView.OnItemClickListener createItemClickListener() {
        return clickListener;
    }
}
