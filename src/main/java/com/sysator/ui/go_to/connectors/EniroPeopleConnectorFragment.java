/*
 * Variant of the connector list that GoToConnectorFragment.updateSortingSelector picks when Eniro
 * people search is available and enabled. In all-hint mode it shows its own call-to-action text
 * and refuses empty queries. It also reports that it shows all and adds a white-pages search
 * loader next to the base loaders.
 */
package com.sysator.ui.go_to.connectors;

import android.os.Bundle;
import android.text.TextUtils;

import com.sysator.common.services.eniro.EniroSearch;
import com.sysator.common.services.eniro.EniroSearchWrapper;
import com.sysator.common.services.eniro.SearchType;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.go_to.loaders.Loader;

import java.util.ArrayList;
import java.util.List;

public class EniroPeopleConnectorFragment extends GoToConnectorFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The shared Eniro search state is reset only on a fresh creation; a restored fragment
        // keeps it.
        if (savedInstanceState == null) {
            EniroSearch.INSTANCE.reset();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void showEmptyHint() {
        if (allHint) {
            emptyMessageView.setText(R.string.eniro_go_to_people_search_call_to_action);
        } else {
            super.showEmptyHint();
        }
    }

    @Override
    protected final void showNoResults() {
        super.showNoResults();
        if (allHint && TextUtils.isEmpty(query)) {
            emptyMessageView.setText(R.string.eniro_go_to_people_search_call_to_action);
        } else {
            super.showNoResults();
        }
    }

    @Override
    protected final boolean allowsEmptyQuery() {
        // In all-hint mode an empty query is never accepted, whatever the base class allows.
        return allHint ? false : super.allowsEmptyQuery();
    }

    public final boolean isShowingAll() {
        return allHint ? true : super.isShowingAll();
    }

    @Override
    protected final Loader[] createSearchTasks(final String query) {
        final List<Loader> loaders = new ArrayList<Loader>();


        // The base loaders are null when building the request threw, so they are copied only if
        // present.
        final Loader[] result = super.createSearchTasks(query);

        if (result != null) {
            for (final Loader loader : result) {
                loaders.add(loader);
            }
        }

        if (allHint) {
            final Loader searchWrapper = new EniroSearchWrapper(null, query, Application.getDataSource(), SearchType.WHITE_PAGES, true, null);
            loaders.add(searchWrapper);

        }

        return loaders.toArray(new Loader[loaders.size()]);
    }

}
