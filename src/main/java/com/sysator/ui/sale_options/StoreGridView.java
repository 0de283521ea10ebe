/*
 * One row of the store grid, holding its products in a StoreItemAdapter that starts empty and has
 * no click listener of its own. The constructor reads the cell margin and item height from the
 * theme. bind appends a product, while onSelect replaces the product with the same id or appends
 * it if none matches, and both redraw the adapter.
 */
package com.sysator.ui.sale_options;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.BaseAdapter;

import com.sysator.common.services.store.model.Product;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.views.ItemGroup;

import java.util.ArrayList;

public final class StoreGridView extends ItemGroup {

    private final StoreItemAdapter adapter;
    private int itemHeight = 0;

    public StoreGridView(final Context context, final int cellCount) {
        super(cellCount);
        adapter = new StoreItemAdapter(context, new ArrayList<Product>(), null);
        try {
            final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{R.attr.cell_margin, R.attr.four_rows_height});
            adapter.setItemPadding(a.getDimensionPixelSize(0, 3));
            itemHeight = a.getDimensionPixelSize(1, 101);
            a.recycle();
        }
        catch (Exception ignore) {
            adapter.setItemPadding(3);
            itemHeight = 101;
        }
    }

    @Override
    public final void bind(final Object item) {
        if (item instanceof Product) {
            adapter.addItem((Product) item);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onSelect(final Object item) {
        if (item instanceof Product) {
            // updateItem returns false when no product has this id, so a product seen for the
            // first time is appended instead.
            if (!adapter.updateItem((Product) item)) {
                adapter.addItem((Product) item);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final BaseAdapter createAdapter() {
        return adapter;
    }

    @Override
    public final int getRowCount() {
        // Returns the themed height in pixels read in the constructor.
        return itemHeight;
    }
}
