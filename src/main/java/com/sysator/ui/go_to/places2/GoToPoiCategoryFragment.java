/*
 * Shows one POI category. It reads a PoiCategoryResult from the fragment arguments, which
 * newInstance builds, and lists its entries through routeService.createRequestForEntry. Choosing
 * an entry, or tapping the "all" row, opens GoToPlacesFragment. Selectable categories get a title
 * and an image in the action bar; other categories get a search bar hinted with the label. Each
 * place list is placed under the parent of this fragment's category, not under the category
 * itself.
 */
package com.sysator.ui.go_to.places2;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysator.common.services.search.ResultStream;
import com.sysator.common.services.search.result.PoiCategoryResult;
import com.sysator.common.services.model.MapPoi;
import com.sysator.nlifeiberiatb.R;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemChangeListener;
import com.sysator.ui.common.lists.adapters.ResultComparators;
import com.sysator.ui.common.lists.views.ListViewSingleTextAndIconsRow;
import com.sysator.ui.go_to.address.BaseAddressSearchFragment;
import com.sysator.ui.go_to.places.adapters.CategoryRowAdapter;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;
import com.sysator.ui.widgets.input.ActionBar;

import java.util.Comparator;

public class GoToPoiCategoryFragment extends BaseAddressSearchFragment {

    PoiCategoryResult category;

    private int iconSize;

    /**
     * Returns an argument Bundle rather than a fragment; the "POI_CATEGORY" key must match the one
     * read in onCreate.
     */
    public static Bundle newInstance(PoiCategoryResult category) {
        Bundle res = new Bundle();
        res.putSerializable("POI_CATEGORY", category);
        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an arguments Bundle the fragment refuses to start.
        if (getArguments() == null) {
            throw new IllegalArgumentException("Must provide a Cor3POICategory as argument!");
        }
        category = (PoiCategoryResult) getArguments().getSerializable("POI_CATEGORY");

        // Read once and passed with every search request and category image.
        iconSize = MenuButtonFactory.getStyleDimension(R.attr.cell_icon_size);
    }

    @Override
    public final void setupActionBar() {
        if (category.isSelectable2()) {
            setTitle(category.getLabel(), 0);

            final ActionBar menu = this.actionBar;
            // A null image URI hides the icon slot; otherwise Picasso loads the image into the
            // view and the slot is shown. If either view is missing from the action bar, it is
            // left as it is.
            final String uri = PoiImageLoader.poiImageUri(category);
            final LinearLayout linearLayout = (LinearLayout) menu.findViewById(R.id.linear_layout_main_icon);
            if (linearLayout != null) {
                final ImageView imageView = (ImageView) menu.findViewById(R.id.image_view_main_icon);
                if (imageView != null) {
                    if (uri == null) {
                        linearLayout.setVisibility(View.GONE);

                    } else {
                        PoiImageLoader.getPicasso().load(uri).into(imageView);
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                    linearLayout.invalidate();
                }
            }
        } else {
            super.setupActionBar();
            // For non-selectable categories, the label becomes the search hint and the current
            // query is put back into the bar.
            searchActionBar.setHint(category.getLabel());
            searchActionBar.setQuery(getQuery());
        }

    }

    public final boolean requiresQuery() {
        return false;
    }

    @Override
    protected final ArrayListAdapter<PoiCategoryResult> createSearchAdapter() {
        // The adapter's removal callback is what opens the places list for that entry; additions
        // are ignored.
        return new CategoryRowAdapter(new ItemChangeListener<PoiCategoryResult>() {
            @Override
            public void onItemAdded(PoiCategoryResult item) {
            }

            @Override
            public void onItemRemoved(PoiCategoryResult item) {
                PoiCategoryResult category = (PoiCategoryResult) item;
                // The chosen entry takes this category's parent, so the places screen covers the
                // same area as this screen.
                category.setParentCategory(GoToPoiCategoryFragment.this.category.getParentCategory());
                showFragment(GoToPlacesFragment.updateSortingSelector(), GoToPlacesFragment.createArguments(GoToPoiCategoryFragment.this.category.getParentCategory(), category));
            }
        }, getItems());
    }

    @Override
    protected final Comparator<MapPoi> createComparator() {
        // Orders results newest first instead of using the superclass ordering.
        return ResultComparators.byNewestFirst();
    }

    @Override
    protected final BaseAdapter getHeaderChild() {
        // Builds a new adapter from getItems() each time it is called.
        return createSearchAdapter();
    }

    @Override
    protected final View[] getBounds() {
        // Adds one row labelled as "all" that opens the places list for this category itself,
        // under its parent.
        ListViewSingleTextAndIconsRow view = new ListViewSingleTextAndIconsRow(getActivity());
        view.setSubtitleRes(R.string.go_to_places_all_btn);
        view.setRowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(GoToPlacesFragment.updateSortingSelector(), GoToPlacesFragment.createArguments(category.getParentCategory(), category));
            }
        });
        return new View[] { view };
    }

    @Override
    protected final boolean allowsEmptyQuery() {
        return true;
    }

    @Override
    protected final boolean isLocalSearchMode() {
        return false;
    }

    @Override
    protected final ResultStream createSearchQuery(String query) {
        // The query text is ignored: the request depends only on the category and the icon size.
        return routeService.createRequestForEntry(category, iconSize);
    }

    @Override
    protected final ResultStream createFallbackQuery(String query) {
        // No fallback query; null means no second request.
        return null;
    }
}
