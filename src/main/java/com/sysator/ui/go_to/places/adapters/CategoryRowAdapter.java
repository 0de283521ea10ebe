/*
 * Binds a list of PoiCategoryResult entries to GoToPlacesCategoriesView rows that show each
 * category's icon and label. All rows share one click listener built in the constructor. getView
 * stores the row's category as the view tag, and a click reads that tag back and hands the
 * category to the ItemRemoveListener given at construction.
 */
package com.sysator.ui.go_to.places.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.search.result.PoiCategoryResult;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.go_to.places.lists.views.GoToPlacesCategoriesView;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;

import java.util.List;

public final class CategoryRowAdapter extends ArrayListAdapter<PoiCategoryResult> {
    private final int viewType;
    private View.OnClickListener clickListener = null;

    /**
     * The listener captures items once. A click on a view whose tag is null, or with a null
     * listener, does nothing.
     */
    public CategoryRowAdapter(final ItemRemoveListener<PoiCategoryResult> items, List<PoiCategoryResult> categoresList) {
        super(categoresList);
        viewType = 0;
        this.clickListener = new View.OnClickListener() {
            final ItemRemoveListener<PoiCategoryResult> listener = items;

            @Override
            public final void onClick(View view) {
                PoiCategoryResult category = (PoiCategoryResult) view.getTag();
                if (category != null && listener != null && (listener instanceof ItemRemoveListener)) {
                    listener.onItemRemoved(category);
                }
            }
        };
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        PoiCategoryResult category = getItemAt(position);
        View.OnClickListener onClick = clickListener;
        GoToPlacesCategoriesView view;
        // Only a GoToPlacesCategoriesView is reused. The right icon is set once when a row is
        // created, so recycled rows keep it.
        if (convertView instanceof GoToPlacesCategoriesView) {
            view = (GoToPlacesCategoriesView) convertView;
        } else {
            view = new GoToPlacesCategoriesView(context);
            view.setRightIcon(R.attr.more_info_icon, 0);
        }
        // With a null category, a recycled row keeps the previous row's title, icon, listener and
        // tag.
        if (category != null) {
            view.loadLeftIcon(PoiImageLoader.poiImageUri(category));
            view.setTitle(category.getLabel());
            view.setRowClickListener(onClick);
            view.setTag(category);
        }
        return view;
    }
}
