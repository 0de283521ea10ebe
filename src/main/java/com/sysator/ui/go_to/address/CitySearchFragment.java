/*
 * Lists cities inside a country or state taken from the arguments. It searches with a pair request
 * of the region's name plus the query, and falls back to a plain address search. A tapped row
 * either opens the city or, in selection mode, sends it back to the topmost AddressResultsFragment
 * and pops the stack to that level. The empty view prompts with the region's label. When the
 * connection status is 0, it switches to a no-results message if a query is pending. onCreate must
 * set searchLocation before the empty view or any query is built.
 */
package com.sysator.ui.go_to.address;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.search.ResultStream;
import com.sysator.common.services.search.result.ResultType;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.SettlementResult;
import com.sysator.common.services.model.MapPoi;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.NavigableFragment;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemChangeListener;
import com.sysator.ui.common.lists.adapters.ResultComparators;
import com.sysator.ui.go_to.address.lists.adapters.CityListAdapter;
import com.sysator.ui.go_to.results.AddressResultsFragment;
import com.sysator.ui.widgets.TextLinkView;

import java.util.Comparator;

public class CitySearchFragment extends BaseAddressSearchFragment<SettlementResult> {

    /** country or state whose cities are searched */
    private SearchResult searchOrigin;

    /** when set, a city's row passes it back to the address results screen */
    boolean citySelectionMode = false;

    /** message shown in the empty list view */
    private TextLinkView emptyMessage = null;

    /**
     * Each call builds a new search adapter over the current items.
     */
    @Override
    protected final BaseAdapter getHeaderChild() {
        return createSearchAdapter();
    }

    public static Bundle createArguments(final SearchResult origin) {
        Bundle result = new Bundle();
        result.putSerializable("SEARCH_RESULT", origin);
        return result;
    }

    /**
     * This differs from createArguments only by storing the selection flag; without it, onCreate
     * reads the default of false.
     */
    public static Bundle createCitySelectionArguments(final SearchResult origin, boolean citySelectionMode) {
        Bundle result = new Bundle();
        result.putSerializable("SEARCH_RESULT", origin);
        result.putBoolean("CITY_SELECTION_MODE", citySelectionMode);
        return result;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, both searchOrigin and searchLocation stay null.
        if (getArguments() != null) {
            searchOrigin = (SearchResult) getArguments().getSerializable("SEARCH_RESULT");
            citySelectionMode = getArguments().getBoolean("CITY_SELECTION_MODE", false);

            // The exceptions are thrown and caught here only to be logged. Only a non-null origin
            // whose getType2 is COUNTRY or STATE reaches the assignment. Any other origin leaves
            // searchLocation null.
            try {
                if (searchOrigin == null) {
                    throw new Exception("A country or a state is required to perform a city / cities search!");
                }

                if (searchOrigin.getType2() != ResultType.COUNTRY && searchOrigin.getType2() != ResultType.STATE) {
                    throw new Exception(String.format("Don't know how to search city / cities with %s!", searchOrigin.getType2().toString()));
                }

                searchLocation = searchOrigin;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.GO_TO_ADDRESS_CITY;
    }

    @Override
    public final void setupActionBar() {
        super.setupActionBar();
        // Runs after the base has set up the search bar, then sets the city hint and refills the
        // field with the current query.
        searchActionBar.setHint(getString(R.string.address_search_city_hint));
        searchActionBar.setQuery(getQuery());
    }

    @Override
    protected final ArrayListAdapter<SettlementResult> createSearchAdapter() {
        // Adding an item means choosing it. The row's action arrives through onItemRemoved below.
        return new CityListAdapter(new ItemChangeListener<SettlementResult>() {
            @Override
            public void onItemAdded(final SettlementResult item) {
                onItemChosen(item);
            }

            /** The row's action, which its adapter hands on. */
            @Override
            public void onItemRemoved(final SettlementResult item) {
                // In selection mode the city goes to the topmost
                // AddressResultsFragment and returns to its level; nothing happens if none is on
                // the stack.
                if (citySelectionMode) {
                    Bundle args = new Bundle();
                    args.putSerializable("SELECTED_CITY", item);
                    NavigableFragment targetFragment = FragmentNavigator.getInstance().findTopFragment(AddressResultsFragment.class);
                    if (targetFragment != null) {
                        passResult(args, targetFragment);
                        // The target's level is read from its fragment tag, and dismissToLevel
                        // then closes everything above it.
                        int level = FragmentNavigator.getInstance().levelFromTag(targetFragment.getTag());
                        FragmentNavigator.getInstance().dismissToLevel(level);
                    }
                } else {
                    // Outside selection mode, the row's action opens the city as a result.
                    openResult(item);
                }
            }
        }, getItems());
    }

    @Override
    protected final Comparator<MapPoi> createComparator() {
        // Results are ordered newest first.
        return ResultComparators.byNewestFirst();
    }

    @Override
    protected final View getEmptyViewContent() {
        final LinearLayout linearLayout;
        // The layout is inflated without a parent. emptyMessage is kept only here, and
        // onConnectionChanged later rewrites its text.
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        linearLayout = (LinearLayout) inflater.inflate(R.layout.linear_layout_go_to_list_empty, null);
        if (linearLayout != null) {
            emptyMessage = (TextLinkView) linearLayout.findViewById(R.id.text_view_message);
            // The prompt is formatted with the label of the country or state being searched.
            emptyMessage.setText(String.format(getString(R.string.go_to_address_city_blank_call_to_action), searchLocation.getLabel()));
        }
        return linearLayout;
    }

    @Override
    protected final boolean shouldShowEmptyView() {
        return true;
    }

    @Override
    protected final boolean allowsEmptyQuery() {
        // Empty queries are refused, and the query builders below also reject them.
        return false;
    }

    @Override
    protected final boolean isLocalSearchMode() {
        return true;
    }

    @Override
    protected final ResultStream createSearchQuery(final String query) {
        // A null or empty query throws inside the try, gets logged, and yields null. Otherwise the
        // region's name and the query form a pair request. For example, query "Ro" in region name
        // N becomes createPairRequest(N, "Ro").
        ResultStream result = null;
        try {
            if (query == null || query.length() == 0) {
                throw new IllegalArgumentException();
            }

            result = routeService.createPairRequest(searchLocation.getName(), query);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected final ResultStream createFallbackQuery(final String query) {
        ResultStream result = null;
        try {
            if (query == null || query.length() == 0) {
                throw new IllegalArgumentException();
            }

            // The fallback drops the region and searches the query text alone.
            result = routeService.createAddressSearchRequest(query);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected final void onConnectionChanged(int status) {
        super.onConnectionChanged(status);
        // isPending is true when the query is non-empty. With status 0, a pending query shows the
        // no-results prompt and an empty one restores the region prompt. Any other status leaves
        // the text unchanged.
        boolean isPending = !TextUtils.isEmpty(getQuery());
        if (isPending && status == 0) {
            emptyMessage.setText(getString(R.string.go_to_no_results_call_to_action));
        } else if (!isPending && status == 0) {
            emptyMessage.setText(String.format(getString(R.string.go_to_address_city_blank_call_to_action), searchLocation.getLabel()));
        }
    }
}
