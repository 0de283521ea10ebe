/*
 * Shows each favourites list as a row with a list icon, the category name and a subtitle that
 * counts the list's points. Every populated row shares one click listener that passes the row's
 * list to the remove listener.
 */
package com.sysator.ui.go_to.favourites.lists.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.favourites.FavouriteBase;
import com.sysator.common.services.favourites.PlainFavourite;
import com.sysator.common.services.favourites3.FavouriteRecord;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.go_to.favourites.lists.views.GoToFavouriteListAbstractView;
import com.sysator.ui.go_to.favourites.lists.views.GoToFavouriteListListView;

public final class FavouriteListsAdapter extends ArrayListAdapter {

    /**
     * Built once in the constructor and given to every populated row.
     */
    private View.OnClickListener clickListener = null;

    public FavouriteListsAdapter(final ItemRemoveListener removeListener) {
        super(null);
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getView sets each row's tag to the row itself, so the tag leads back to the
                // bound PlainFavourite. Rows for null items get no click listener, so this only
                // runs on populated rows.
                FavouriteBase<?> data = (((GoToFavouriteListAbstractView) v.getTag()).getListener());
                if (data != null && removeListener != null && removeListener instanceof ItemRemoveListener) {
                    removeListener.onItemRemoved(data);
                }
            }
        };
    }

    
    @Override
    public final View getView(final int position, final View reusedView, final ViewGroup parent) {
        final Context context = parent.getContext();
        GoToFavouriteListListView itemView = null;
        // A recycled view is reused only if it is already a list row; otherwise a new one is
        // created.
        if (reusedView != null && reusedView instanceof GoToFavouriteListListView) {
            itemView = (GoToFavouriteListListView) reusedView;
        } else {
            itemView = new GoToFavouriteListListView(context);
        }

        final PlainFavourite pl = (PlainFavourite) getItemAt(position);

        if (pl != null) {
            itemView.setIconResource(R.attr.my_lists_icon);
            itemView.setTitle(((FavouriteRecord) pl.getValue()).getCategory());
            // getResolvedId is used as the point count. 0 gives the "no favourites" text and 1
            // gives the singular label. A count such as 5 goes into the plural label as its format
            // argument.
            final long points = pl.getResolvedId();
            if (points == 0) {
                itemView.setSubtitle(context.getString(R.string.favourites_no_favourites_added));
            } else if (points == 1) {
                itemView.setSubtitle(context.getString(R.string.favourites_number_one_lbl));
            } else {
                itemView.setSubtitle(context.getString(R.string.favourites_number_lbl, pl.getResolvedId()));
            }
            itemView.setRowClickListener(clickListener);
            itemView.setTag(itemView);
            itemView.setListener(pl);

        } else {
            // A null item clears title, subtitle, click listener, tag and bound list, so a
            // recycled row keeps nothing from its earlier item.
            itemView.setIconResource(R.attr.my_lists_icon);
            itemView.setTitle((String) null);
            itemView.setSubtitle((String) null);
            itemView.setRowClickListener(null);
            itemView.setTag(null);
            itemView.setListener(null);
        }
        return itemView;
    }  
}
