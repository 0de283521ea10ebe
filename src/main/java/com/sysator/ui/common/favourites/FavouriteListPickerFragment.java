/*
 * Sets up a picker in list mode under the edit-favourite header. Its header child is an adapter
 * whose selection callback puts the chosen item into a result bundle, hands that bundle back and
 * closes the picker. Only a selection ends the picker. Deselection is ignored.
 */
package com.sysator.ui.common.favourites;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.sysator.common.services.favourites.PlainFavourite;
import com.sysator.common.services.model.MapPoi;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ItemSelectionListener;
import com.sysator.ui.me.favourites.list.adapter.ListFavouriteAdapter;

/**
 * Lists the favourite lists so the edited point can be saved to another one; the chosen list goes
 * back as "selectedList".
 */
public class FavouriteListPickerFragment extends BaseFavouriteFragment {

    @Override
    protected final int getListMode() {
        return ListMode.LIST;
    }

    @Override
    protected final void setupActionBar() {
        showActionBarTitleRes(R.string.favourites_edit_favourite_header, 0);
    }

    @Override
    protected final BaseAdapter getHeaderChild() {
        return new ListFavouriteAdapter(new ItemSelectionListener<MapPoi>() {
            @Override
            public void onItemSelected(MapPoi item) {
                final Bundle bundle = new Bundle();
                // Items selected here must be PlainFavourite instances, because the cast fails on
                // any other MapPoi.
                bundle.putSerializable("selectedList", (PlainFavourite) item);
                returnResult(bundle);
                dismiss();
            }

            // Left empty, so unticking a row neither returns a result nor closes the picker.
            @Override
            public void onItemDeselected(MapPoi item) {
            }
        });
    }
}
