/*
 * One lettered section of the store search list, holding its products in a StoreItemAdapter that
 * starts empty and has no click listener. The constructor reads the cell margin and item height
 * from the theme. bind appends each product and redraws, and getHeight reports the themed height
 * in pixels.
 */
package com.sysator.ui.sale_options;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.BaseAdapter;

import com.sysator.common.services.store.model.Product;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.views.ListSection;

import java.util.ArrayList;

public final class StoreSectionView extends ListSection {

    private final StoreItemAdapter adapter;
    private int itemHeight = 0;

    public StoreSectionView(final Context context, final Character header) {
        super(header);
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
    public final BaseAdapter createAdapter() {
        return adapter;
    }

    @Override
    public final int getHeight() {
        return itemHeight;
    }
}
