/*
 * Store search screen: text typed in the action bar search field drives a product search, and the
 * results are shown in a list grouped by each product's first character. onQueryChanged chooses
 * between three states (no text, fewer than three characters, or a running search) and swaps
 * between the results layout and a call-to-action message. Found products are also kept in items,
 * so show can rebuild the list and onSaveInstanceState can store them. Tapping a result opens
 * ProductOfferFragment. Only one search task is kept, and any earlier one is cancelled before a
 * new search starts or the fragment pauses.
 */
package com.sysator.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sysator.common.base.BackgroundTask;
import com.sysator.common.base.ResultTask;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.billing.Billing;
import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.common.services.store.model.Product;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.me.ProductOfferFragment;
import com.sysator.ui.sale_options.StoreSectionItemListener;
import com.sysator.ui.sale_options.StoreSectionedList;
import com.sysator.ui.widgets.TextLinkView;
import com.sysator.ui.widgets.input.SearchQueryListener;

import java.util.ArrayList;
import java.util.List;

public class StoreSearchFragment extends ActionBarFragment implements SearchQueryListener {

    private ListView resultsList = null;
    /**
     * Created in onCreate, so it already exists when onCreateView attaches it to the list.
     */
    StoreSectionedList adapter = null;
    String query = null;
    /**
     * True from the moment a query arrives until a result, or a short or empty query, ends it;
     * while true, the saved state holds no items.
     */
    boolean searching = false;
    /**
     * Flat copy of the current results, never null after onCreate, and used by show to rebuild the
     * sections.
     */
    ArrayList<Product> items = null;
    LinearLayout resultsLayout;
    FrameLayout callToActionLayout;
    TextLinkView callToActionText;
    /**
     * The running search, or null; cancelSearch clears it.
     */
    private BackgroundTask<Object, Void, List<Product>> searchTask;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            query = savedInstanceState.getString("query");
            items = (ArrayList<Product>) savedInstanceState.getSerializable("items");
        }
        // items falls back to an empty list, so later code can call clear, addAll and isEmpty
        // without null checks.
        if (items == null) {
            items = new ArrayList<Product>();
        }
        super.onCreate(savedInstanceState);
        adapter = new StoreSectionedList(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is attached directly into the base class body container.
        final View storeSearchView = inflater.inflate(R.layout.linear_layout_store_search, getBodyContainer(), true);

        resultsLayout = (LinearLayout) storeSearchView.findViewById(R.id.linear_layout_search_results);

        callToActionLayout = (FrameLayout) storeSearchView.findViewById(R.id.frame_layout_call_to_action);
        callToActionLayout.setVisibility(View.VISIBLE);

        callToActionText = (TextLinkView) storeSearchView.findViewById(R.id.text_view_call_to_action);
        callToActionText.setText(R.string.store_search_call_to_action);

        // Picks which of the two layouts is visible from whether the adapter already holds rows.
        if (adapter.isEmpty()) {
            resultsLayout.setVisibility(View.GONE);
            callToActionLayout.setVisibility(View.VISIBLE);
        }
        else {
            resultsLayout.setVisibility(View.VISIBLE);
            callToActionLayout.setVisibility(View.GONE);
        }

        resultsList = (ListView) storeSearchView.findViewById(R.id.indexed_list_search_results);
        resultsList.setAdapter(adapter);
        // Selecting a result opens ProductOfferFragment with arguments built from that product.
        adapter.setItemListener(new StoreSectionItemListener() {
            @Override
            public void onItemSelected(final Product item) {
                showFragment(ProductOfferFragment.class, ProductOfferFragment.createArguments(item));
            }
        });

        return root;
    }

    @Override
    public final int getContentResId() {
        return 0;
    }

    @Override
    protected final void setupActionBar() {
        // Passes the current query so a restored search shows its text again.
        showSearch(getString(R.string.store_search_hint), this, query);
    }

    @Override
    protected final boolean isSearchEnabled() {
        return true;
    }

    @Override
    public final void onQueryChanged(final String text) {
        // Changes arriving while not resumed are dropped without updating query.
        if (!isResumed()) {
            return;
        }

        query = text;
        searching = true;
        // For example, "ab" takes the too-short branch, "abc" starts a search, and null or ""
        // resets the screen to the initial call to action.
        if (text != null && text.length() >= 3) {
            // A newer query replaces any running search, and the old rows and items are cleared so
            // results from two queries never mix.
            cancelSearch();

            searching = true;
            if (adapter != null) {
                adapter.clearRows();
                adapter.notifyDataSetInvalidated();
                items.clear();
            }

            resultsLayout.setVisibility(View.VISIBLE);
            callToActionLayout.setVisibility(View.GONE);

            showProgress();
            searchTask = new ResultTask<List<Product>>() {
                @Override
                protected List<Product> compute() {
                    return Billing.searchProductOffers(text);
                }

                @Override
                protected void onResult(final List<Product> result) {
                    hideProgress();
                    searching = false;
                    // A null result adds nothing, so it ends in the no-results message just like
                    // an empty list.
                    if (result != null) {
                        for (final Product item : result) {
                            addResult(item);
                        }
                        adapter.notifyDataSetChanged();
                        items.addAll(result);
                    }

                    // The layouts are switched only while resumed; the rows and items are updated
                    // either way.
                    if ((isResumed()) && (adapter != null)) {
                        // When there are no rows for a query of three or more characters, the call
                        // to action shows the no-results text.
                        if ((adapter.getCount() == 0) && (query.length() >= 3)) {
                            callToActionText.setText(R.string.go_to_no_results_call_to_action);
                            resultsLayout.setVisibility(View.GONE);
                            callToActionLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            resultsLayout.setVisibility(View.VISIBLE);
                            callToActionLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }.execute();
        }
        else if ((text != null) && (text.length() > 0) && (text.length() < 3)) {
            // One or two characters start no search, and the prompt asks for more characters.
            cancelSearch();
            hideProgress();
            if (adapter != null) {
                adapter.clearRows();
                adapter.notifyDataSetInvalidated();
                items.clear();
            }
            callToActionText.setText(R.string.store_search_error_characters_msg);
            resultsLayout.setVisibility(View.GONE);
            callToActionLayout.setVisibility(View.VISIBLE);
            searching = false;
        }
        else {
            // Null or empty text resets the screen to the initial prompt.
            cancelSearch();
            hideProgress();
            if (adapter != null) {
                adapter.clearRows();
                adapter.notifyDataSetInvalidated();
            }
            items.clear();
            callToActionText.setText(R.string.store_search_call_to_action);
            resultsLayout.setVisibility(View.GONE);
            callToActionLayout.setVisibility(View.VISIBLE);
            searching = false;
        }
    }

    @Override
    public void onPause() {
        // The search is stopped before pausing, and onQueryChanged ignores input until the
        // fragment is resumed.
        cancelSearch();
        super.onPause();
    }

    private void cancelSearch() {
        if (null != searchTask) {
            // Nulling the field makes a second call do nothing.
            searchTask.cancelTask(false);
            searchTask = null;
        }
    }

    @Override
    public final void show() {
        super.show();

        // Saved results are re-added as sections from items, which avoids a new search after
        // recreation; with no items but a stored query, the search runs again.
        if ((items.isEmpty() == false) && (adapter != null)) {
            adapter.clearRows();
            for (final Product item : items) {
                addResult(item);
            }
            adapter.notifyDataSetChanged();

            resultsLayout.setVisibility(View.VISIBLE);
            callToActionLayout.setVisibility(View.GONE);
        }
        else if (!TextUtils.isEmpty(query)) {
            onQueryChanged(query);
        }

        mapService.stopAnimations();
        mapService.resetHighlight();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the text now in the search field, which can be newer than query if it changed
        // while the fragment was not resumed.
        if (searchActionBar != null) {
            String currentText = searchActionBar.getQuery();
            if (currentText != null) {
                outState.putString("query", currentText);
            }
        }

        // Results are incomplete while a search is still running
        if (searching) {
            outState.putSerializable("items", null);
        }
        else {
            outState.putSerializable("items", items);
        }
    }

    private void addResult(final Product item) {
        if ((item.getName() != null) && (item.getName().length() > 0)) {
            // Sections are keyed by the first character as given, so "Portugal" uses 'P' and
            // "portugal" uses 'p'; a null or empty name uses a space.
            adapter.addItem(item.getName().charAt(0), item);
        }
        else {
            adapter.addItem(' ', item);
        }
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.STORE_SEARCH;
    }
}
