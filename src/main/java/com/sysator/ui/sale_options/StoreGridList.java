/*
 * Grid adapter whose rows are StoreGridView groups and whose item clicks become product
 * selections. The click listener is built once in the constructor and reads the Product stored as
 * the clicked view's tag. It reports to whatever StoreGridItemListener is set at click time, so
 * setItemListener may be called before or after the list is shown.
 */
package com.sysator.ui.sale_options;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.sysator.common.services.store.model.Product;
import com.sysator.ui.common.lists.adapters.IndexedListAdapter2;
import com.sysator.ui.common.lists.views.ItemGroup;

public final class StoreGridList extends IndexedListAdapter2 {

    StoreGridItemListener itemListener = null;
    private AdapterView.OnItemClickListener clickListener = null;

    public StoreGridList(final Context context) {
        super(context);

        clickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // A click on a view whose tag is missing or not a Product, or a click while no
                // listener is set, is ignored.
                if ((itemListener != null) && (view.getTag() != null) && (view.getTag() instanceof Product)) {
                    itemListener.onItemSelected((Product) view.getTag());
                }
            }
        };
    }

    @Override
    public final ItemGroup createRow(final Context context, final int cellCount) {
        return new StoreGridView(context, cellCount);
    }

    public final void setItemListener(final StoreGridItemListener listener) {
        itemListener = listener;
    }

    @Override
    public final AdapterView.OnItemClickListener getItemClickListener() {
        return clickListener;
    }
}
