/*
 * A point-details screen that widens the header's side spacing and closes itself when a result
 * from the Me favourites screen arrives.
 */
package com.sysator.ui.go_to.favourites;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.me.favourites.FavouritesFragment;
import com.sysator.ui.go_to.details.PointDetailsFragment;
import com.sysator.ui.widgets.menu.HorizontalMenu;

public class FavouritesResultFragment extends PointDetailsFragment {

    @Override
    protected final void getHeaderChild() {
        // One theme margin is used for the title's left and right margins and for the subtitle's
        // horizontal padding, while the subtitle keeps its vertical padding.
        final int margin = MenuButtonFactory.getStyleDimension(R.attr.five_cell_margin);
        final TextView mainText = (TextView) rootView.findViewById(R.id.text_view_title);
        ((RelativeLayout.LayoutParams) mainText.getLayoutParams()).leftMargin = margin;
        ((RelativeLayout.LayoutParams) mainText.getLayoutParams()).rightMargin = margin;

        final TextView subText = (TextView) rootView.findViewById(R.id.text_view_subtitle);
        subText.setPadding(margin, subText.getPaddingTop(), margin, subText.getPaddingBottom());

        ((RelativeLayout.LayoutParams) ((HorizontalMenu) rootView.findViewById(R.id.horizontal_menu_contacts_options))
            .getLayoutParams()).leftMargin = 0;
    }

    @Override
    protected final void onResultReceived(Bundle result) {
        String receiverName = result.getString("ResultFragmentName");
        // Only results named after FavouritesFragment dismiss this screen; any other result is
        // ignored.
        if (receiverName.equals(FavouritesFragment.class.getName())) {
            dismiss();
        }
    }
}
