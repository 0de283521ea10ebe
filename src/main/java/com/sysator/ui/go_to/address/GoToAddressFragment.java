/*
 * Searches for streets inside one settlement or zip code, which is passed in through the fragment
 * arguments. onCreate reads that location and sets postalCodeSearch. createSearchQuery then picks
 * a route-service request from the location's result type, and createFallbackQuery runs a general
 * location search for non-empty text. Above the street list sits a "centre" row for the area
 * itself, built by updateSortingSelector. Its two controls lead to openDetails and onItemChosen.
 * Street rows report through ListCallbacks. onCreate must run before any view is built, because
 * the centre row reads searchLocation and postalCodeSearch.
 */
package com.sysator.ui.go_to.address;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.search.ResultStream;
import com.sysator.common.services.search.result.ResultType;
import com.sysator.common.services.search.result.RoadResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.SettlementResult;
import com.sysator.common.services.search.result.ZipCodeResult;
import com.sysator.common.services.model.MapPoi;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ResultComparators;
import com.sysator.ui.common.lists.views.ListViewTextIconAndNavigationRow;
import com.sysator.ui.go_to.address.lists.adapters.StreetListAdapter;
import com.sysator.ui.widgets.TextLinkView;

import java.util.Comparator;

public class GoToAddressFragment extends BaseAddressSearchFragment {
	/**
	 * True only when the argument is a ZipCodeResult. It decides whether empty queries are
	 * allowed, whether createSearchQuery runs with empty text, and which title the centre row
	 * uses.
	 */
	private boolean postalCodeSearch = false;

	@Override
	protected final BaseAdapter getHeaderChild() {
		return createSearchAdapter();
	}

	/**
	 * The "SEARCH_RESULT" key must match what onCreate reads. onCreate rejects anything but a
	 * SettlementResult or ZipCodeResult, so callers must pass one of those.
	 */
	public static Bundle newArguments(final SearchResult searchLocation) {
		final Bundle bundle = new Bundle();
		bundle.putSerializable("SEARCH_RESULT", searchLocation);
        return bundle;
    }
	
	@Override
	protected final TrackingScreen getScreenType() {
		return TrackingScreen.GO_TO_ADDRESS_STREET;
	}
    
    @Override
    public final void setupActionBar() {
        super.setupActionBar();
        searchActionBar.setHint(getString(R.string.address_search_street_hint));
        searchActionBar.setQuery(getQuery());
    }
	
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A fragment created without arguments fails here, before searchLocation is set.
        if (getArguments() == null) {
            throw new IllegalArgumentException("Must provide arguments of either Cor3CitySearchResult or Cor3PostalCodeSearchResult!");
        }
        
        // A missing entry gives null, which fails both instanceof tests below and throws. A stored
        // value that is not a SearchResult fails at this cast instead.
        final SearchResult result = (SearchResult) getArguments().getSerializable("SEARCH_RESULT");
        if (result instanceof SettlementResult || result instanceof ZipCodeResult) {
        	searchLocation = result;
        }
        else {
            throw new IllegalArgumentException("Must provide arguments of either Cor3CitySearchResult or Cor3PostalCodeSearchResult!");
        }
        
        // This must be set before onCreateView, since updateSortingSelector casts searchLocation
        // by this flag.
        postalCodeSearch = result instanceof ZipCodeResult;
    }
    
    @Override
    protected final ArrayListAdapter<RoadResult> createSearchAdapter() {
        return new StreetListAdapter(new ListCallbacks(this), getItems());
    }
    
    @Override
    protected final Comparator<MapPoi> createComparator() {
        return ResultComparators.byNewestFirst();
    }
    
    @Override
    protected final View getEmptyViewContent() {
    	// Each call inflates a fresh view and points the emptyMessageView field at that view's
    	// message text.
    	final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout emptyView = (LinearLayout) inflater.inflate(R.layout.linear_layout_go_to_list_empty, null);
		emptyMessageView = (TextLinkView) emptyView.findViewById(R.id.text_view_message);
		
		// Formatting with "%s" leaves the string unchanged. fromHtml turns its markup into spans
		// for the linked text.
		final Spanned message = Html.fromHtml(String.format("%s", getString(R.string.go_to_no_results_call_to_action)));
		emptyMessageView.setLinkedText(message);
		
		return emptyView;
    }

    @Override
	protected final void showEmptyHint() {
    	// Instead of a hint, the empty state shows a freshly built centre row.
    	clearSelection(updateSortingSelector());
	}

    @Override
    protected final void showNoResults() {
    	// With no query text the centre row is shown. When a typed query finds nothing, the
    	// call-to-action empty view is shown instead.
    	if (TextUtils.isEmpty(query)) {
    		clearSelection(updateSortingSelector());
    	} else {
    		clearSelection(getEmptyViewContent());
    	}
    }

    @Override
	protected final void showEmptyQuery(final String query) {
    	// The empty content is installed before the base class handles the empty query.
    	clearSelection(getEmptyViewContent());
    	
		super.showEmptyQuery(query);
	}

	@Override
    protected final boolean shouldShowEmptyView() {
    	return false;
    }
	
	@Override
    protected final boolean allowsEmptyQuery() {
        // Only zip-code searches may run with an empty query. This matches the condition in
        // createSearchQuery.
        return postalCodeSearch;
    }

	@Override
	protected final boolean isLocalSearchMode() {
		return true;
	}
	
    @Override
    protected final ResultStream createSearchQuery(final String query) {
        ResultStream results = null;

        // With a settlement and an empty query, no request is built and null is returned.
        if (postalCodeSearch || !TextUtils.isEmpty(query)) {
	        try {
	            // The branch follows getType2, not the Java class. AREA and SETTLEMENT are cast to
	            // SettlementResult, and ZIP_CODE to ZipCodeResult. Any other type leaves results
	            // null.
	            final ResultType resultType = searchLocation.getType2();
	            if (resultType == ResultType.AREA || resultType == ResultType.SETTLEMENT) {
	                results = routeService.createRequestForItem((SettlementResult) searchLocation, query);
	            } else if (resultType == ResultType.ZIP_CODE) {
	                results = routeService.createPlaceRequest((ZipCodeResult) searchLocation, query);
	            }
	        } catch (final Exception e) {
	        	results = null;
	        }
        }
        
        return results;
    }
    
    @Override
    protected final ResultStream createFallbackQuery(final String query) {
    	ResultStream results = null;
    	
        // The fallback is not limited to searchLocation and runs only for non-empty text.
        if (!TextUtils.isEmpty(query)) {
	    	try {
	        	results = routeService.createLocationSearchRequest(query);
	        } catch (final Exception ex) {
	    		results = null;
	        }
        }
    	
    	return results;
    }
    
    /**
     * Builds a new centre row on each call. In zip-code mode the subtitle is "label (zip)", for
     * example "Soho (W1)", or just the label when the zip code is null. Settlements show their
     * label.
     */
    private View updateSortingSelector() {
		final ListViewTextIconAndNavigationRow textIconAndNavigationRow = new ListViewTextIconAndNavigationRow(getActivity());
		if (postalCodeSearch) {
			textIconAndNavigationRow.setTitleRes(R.string.address_postcode_centre_lbl);

			final ZipCodeResult postalCode = (ZipCodeResult) searchLocation;
			if (postalCode.getZipCode() != null) {
				textIconAndNavigationRow.setSubtitle(String.format("%s (%s)", postalCode.getLabel(), postalCode.getZipCode()));
			} else {
				textIconAndNavigationRow.setSubtitle(searchLocation.getLabel());
			}
		} else {
			textIconAndNavigationRow.setTitleRes(R.string.address_city_center_hint);
			textIconAndNavigationRow.setSubtitle(searchLocation.getLabel());
		}
	    
		// A tap on the row body goes to openDetails, and the navigate control goes to
		// onItemChosen; both receive the centre-labelled copy.
		textIconAndNavigationRow.setRowClickListener(new CentreRowSelectListener(this));
	    textIconAndNavigationRow.setNavigateClickListener(new CentreRowClickListener(this));

		return textIconAndNavigationRow;
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    	final View root = super.onCreateView(inflater, container, savedInstanceState);
    	
    	// The base view must exist first. The centre row is then installed as the initial
    	// selection content.
    	clearSelection(updateSortingSelector());
    	
    	return root;
    }
    
}
