package com.sysator.ui.go_to.results;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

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
 * Search screen for typed coordinates; its own list adapter hands on a row's tap, which chooses
 * the point, and its secondary action, which opens its details.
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
        // The adapter is given this fragment as its listener, so a row's tap comes back to
        // onItemRemoved and its secondary action to onItemAdded.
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

    /**
     * The row's secondary action: the point's details, as the other result lists' second action.
     */
    @Override
    public final void onItemAdded(MapPoi item) {
        openDetails(item);
    }

    /**
     * A tap on the row: the point is chosen, as in the other result lists.
     */
    @Override
    public final void onItemRemoved(MapPoi item) {
        onItemChosen(item);
    }
}
