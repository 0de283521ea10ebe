/*
 * Runs a white-pages people search as a list screen. Each non-empty query becomes a single
 * EniroSearchWrapper loader anchored at the application's current data source, and no comparator
 * is supplied. As a SearchListener it ignores result counts and, on reset, clears the results and
 * chooses the empty-state message.
 */
package com.sysator.ui.go_to.results;

import android.os.Bundle;

import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.eniro.EniroSearch;
import com.sysator.common.services.eniro.EniroSearchWrapper;
import com.sysator.common.services.eniro.SearchListener;
import com.sysator.common.services.eniro.SearchType;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.go_to.AbstractGoToListFragment;
import com.sysator.ui.go_to.loaders.Loader;

import java.util.Comparator;
import java.util.Map;

public class PeopleSearchFragment extends AbstractGoToListFragment<MapPoi> implements SearchListener {
    @Override
    protected final boolean allowsEmptyQuery() {
        return false;
    }

    @Override
    public final void setupActionBar() {
        super.setupActionBar();
        this.searchActionBar.setHint(getString(R.string.eniro_go_to_people_search_hint));
    }

    @Override
    protected final void showEmptyHint() {
        this.emptyMessageView.setText(R.string.eniro_go_to_people_search_call_to_action);
    }

    @Override
    protected final Loader[] createSearchTasks(String query) {
        return new Loader[] {
                new EniroSearchWrapper(this, query, Application.getDataSource(), SearchType.WHITE_PAGES, true, null)
        };
    }

    @Override
    protected final Comparator<MapPoi> createComparator() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared EniroSearch state is reset only on fresh creation, and before super.onCreate
        // runs.
        if (savedInstanceState == null) {
            EniroSearch.INSTANCE.reset();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The per-type counts and the total are not used by this screen.
     */
    @Override
    public final void onResults(SearchType type, SearchType type2, Map<SearchType, Integer> countsByType, int totalCount) {
    }

    @Override
    public final void onReset() {
        resetResults();


        // Message priority: no network comes first, then a search that is not ready for this
        // location, and otherwise the generic no-results view.
        if (!NetworkStateMonitor.instance.isConnected()) {
            this.emptyMessageView.setText(R.string.go_to_no_results_no_network_call_to_action);
        } else if (!EniroSearch.INSTANCE.isReady()) {
            this.emptyMessageView.setText(R.string.eniro_go_to_people_search_no_results_for_location);

        } else {
            showNoResults();
        }
    }

}
