/*
 * Forms the base for address list screens. It wires the action bar search field to setQuery while
 * the fragment is resumed. It builds each primary or fallback search as one AddressTreeLoader,
 * scoped to searchLocation and fed by a ResultStream the subclass supplies. Subclasses set
 * searchLocation before any query runs.
 */
package com.sysator.ui.go_to.address;

import android.view.View;

import com.sysator.common.services.search.ResultStream;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.model.MapPoi;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.go_to.AbstractGoToListFragment;
import com.sysator.ui.go_to.loaders.AddressTreeLoader;
import com.sysator.ui.go_to.loaders.Loader;
import com.sysator.ui.widgets.input.SearchQueryListener;

public abstract class BaseAddressSearchFragment<E extends MapPoi> extends AbstractGoToListFragment<E> {

    /**
     * Stays null until a subclass assigns it, and is passed unchanged into every loader built
     * below.
     */
    protected SearchResult searchLocation = null;

    @Override
    public void setupActionBar() {
        showSearch(getString(R.string.go_to_header), new SearchQueryListener() {
            @Override
            public void onQueryChanged(final String query) {
                // Query changes that arrive while the fragment is not resumed are dropped.
                if (isResumed()) {
                    setQuery(query);
                }
            }
        }, null);
    }

    @Override
    protected View getEmptyViewContent() {
        return null;
    }

    @Override
    protected final Loader[] createSearchTasks(final String query) {
        // Each call returns a fresh one-element array. The same searchLocation is paired with the
        // subclass's primary stream, which may be null.
        return new Loader[] {new AddressTreeLoader(searchLocation, createSearchQuery(query))};
    }

    @Override
    protected final Loader[] createFallbackTasks(final String query) {
        return new Loader[] {new AddressTreeLoader(searchLocation, createFallbackQuery(query))};
    }

    protected abstract ResultStream createSearchQuery(final String query);

    protected abstract ResultStream createFallbackQuery(final String query);
}
