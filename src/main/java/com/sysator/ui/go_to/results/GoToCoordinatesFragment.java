package com.sysator.ui.go_to.results;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sysator.ui.go_to.loaders.AddAllFilter;
import com.sysator.ui.go_to.loaders.RemoveItemsFilter;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.search.ResultStream;
import com.sysator.common.services.search.result.CoordinateResult;
import com.sysator.common.services.model.MapPoi;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemAddListener;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.common.lists.adapters.ResultComparators;
import com.sysator.ui.go_to.address.BaseAddressSearchFragment;
import com.sysator.ui.go_to.address.lists.adapters.CoordinatesListAdapter;
import com.sysator.ui.widgets.TextLinkView;

import java.util.Comparator;

/**
 * Search screen for typed coordinates; it receives add and remove callbacks from its own list
 * adapter and keeps the stored coordinate list in step.
 */
public class GoToCoordinatesFragment extends BaseAddressSearchFragment implements ItemAddListener,
        ItemRemoveListener {

    @Override
    protected BaseAdapter getHeaderChild() {
        // The header reuses the same adapter kind as the search results, so saved coordinates show
        // above the empty view.
        return createSearchAdapter();
    }

    @Override
    protected TrackingScreen getScreenType() {
        return TrackingScreen.GO_TO_ADDRESS_COORDINATES;
    }
    @Override
    public void setupActionBar() {
        super.setupActionBar();
        searchActionBar.setHint(getString(R.string.address_search_coordinates_hint));
        searchActionBar.setQuery(getQuery());
    }

    @Override
    protected ArrayListAdapter<CoordinateResult> createSearchAdapter() {
        // The adapter is given this fragment as its listener, so add and remove taps come back to
        // onItemAdded and onItemRemoved.
        ArrayListAdapter<CoordinateResult> adapter = new CoordinatesListAdapter(this);
        adapter.replaceItems(getItems());
        return adapter;
    }

    @Override
    protected Comparator<MapPoi> createComparator() {
        // Stored coordinates are listed newest first.
        return ResultComparators.byNewestFirst();
    }

    @Override
    protected View getEmptyViewContent() {
        LayoutInflater vi = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) vi.inflate(
                R.layout.linear_layout_go_to_list_empty, null);
        TextLinkView view = (TextLinkView) layout
                .findViewById(R.id.text_view_message);
        view.setText(R.string.go_to_address_coordinates_call_to_action);
        // The call to action text is left aligned here rather than using the layout's gravity.
        view.setGravity(Gravity.LEFT);
        return layout;
    }

    @Override
    protected boolean shouldShowEmptyView() {
        // The empty view is always shown, even before a query is typed, so the call to action
        // stays visible.
        return true;
    }

    @Override
    protected ResultStream createSearchQuery(String query) {
        // The engine's coordinate search parses the query text itself.
        return routeService.createUnlinkedRequest(query);
    }

    @Override
    protected ResultStream createFallbackQuery(String query) {
        // No fallback search exists for coordinates; a null stream means nothing else is tried.
        return null;
    }

    @Override
    protected boolean isLocalSearchMode() {
        return false;
    }

    @Override
    public final void onItemAdded(MapPoi item) {
        // The cast holds only while the adapter supplies CoordinateResult items; any other MapPoi
        // throws ClassCastException.
        addResult(new AddAllFilter((CoordinateResult) item));
    }

    @Override
    public final void onItemRemoved(MapPoi item) {
        addResult(new RemoveItemsFilter(java.util.Collections.singletonList((CoordinateResult) item)));
    }
}
