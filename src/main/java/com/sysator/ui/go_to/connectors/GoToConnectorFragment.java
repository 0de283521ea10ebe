/*
 * List screen that searches one result type, places or people, across a chosen set of providers
 * around a location. newArguments packs the type, provider set, location and all-hint flag into a
 * Bundle, which onCreate reads back before the base onCreate runs. createSearchTasks turns the
 * current query into a single ResultLoader, and createComparator picks the sort order.
 * getSortingOptions and showNoResults choose the hint and empty-state texts, and
 * updateSortingSelector chooses between this class and the Eniro people variant from settings.
 */
package com.sysator.ui.go_to.connectors;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.common.results.SearchResult;
import com.sysator.common.results.ResultType;
import com.sysator.common.results.SearchRequest;
import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.MapPoi;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ResultComparators;
import com.sysator.ui.go_to.AbstractGoToListFragment;
import com.sysator.ui.go_to.loaders.Loader;
import com.sysator.ui.go_to.loaders.ResultLoader;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.Locale;

public class GoToConnectorFragment extends AbstractGoToListFragment<SearchResult> {

    private static final String RESULT_TYPE = "RESULT_TYPE";
    private static final String ALL_HINT = "ALL_HINT";
    private static final String CONNECTOR_TYPE_SET = "CONNECTOR_TYPE_SET";
    private static final String LOCATION = "LOCATION";
    private ResultType resultType;
    private EnumSet<ProviderType> connectorTypes;
    private Coordinate location;
    /**
     * Read from the ALL_HINT argument; it drives the tracking screen and the search hint text, and
     * in subclasses also the empty state and extra loaders.
     */
    protected boolean allHint = false;

    /**
     * Returns the Eniro people variant only when that setting is both available and enabled,
     * otherwise this class.
     */
    public static final Class<? extends GoToConnectorFragment> updateSortingSelector() {
        return AppSettings.navigationSettings.eniroPeopleSearch.isAvailable() && AppSettings.navigationSettings.eniroPeopleSearch.isEnabled() ? EniroPeopleConnectorFragment.class
                : GoToConnectorFragment.class;
    }

    public static Bundle newArguments(final ResultType _resultType, final EnumSet<ProviderType> _connectorTypes, final Coordinate _location,
                                      final boolean _allHint) {
        final Bundle result = new Bundle();

        result.putSerializable(RESULT_TYPE, _resultType);
        result.putSerializable(CONNECTOR_TYPE_SET, _connectorTypes);
        result.putSerializable(LOCATION, _location);
        result.putBoolean(ALL_HINT, _allHint);
        return result;
    }

    @Override
    protected final TrackingScreen getScreenType() {
        // Tracked as the people-all screen only in all-hint mode with CONTACTS among the
        // providers.
        return (allHint && connectorTypes.contains(ProviderType.CONTACTS)) ? TrackingScreen.GO_TO_PEOPLE_ALL : super.getScreenType();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // All four values come from the Bundle built by newArguments; connectorTypes is an
        // unchecked cast from Serializable.
        resultType = (ResultType) getArguments().getSerializable(RESULT_TYPE);
        connectorTypes = (EnumSet<ProviderType>) getArguments().getSerializable(CONNECTOR_TYPE_SET);
        location = (Coordinate) getArguments().getSerializable(LOCATION);
        allHint = getArguments().getBoolean(ALL_HINT);

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void setupActionBar() {
        super.setupActionBar();

        // The hint resource comes from getSortingOptions, which depends on allHint, resultType and
        // the provider set.
        searchActionBar.setHint(getString(getSortingOptions()));
    }

    @Override
    protected final boolean shouldUseTwoColumns() {
        return true;
    }

    public boolean isShowingAll() {
        return false;
    }

    @Override
    protected boolean allowsEmptyQuery() {
        return true;
    }

    @Override
    protected final boolean isLocalSearchMode() {
        return false;
    }

    @Override
    protected Loader[] createSearchTasks(final String query) {
        Loader[] result = null;

        try {
            final SearchRequest request = new SearchRequest();
            request.types = EnumSet.of(resultType);
            request.sources = connectorTypes;
            // The request returned by setArea is the one used from here on; the radius passed is
            // 0.
            final SearchRequest locatedRequest = request.setArea(location, 0);
            locatedRequest.query = query;
            locatedRequest.language = Locale.getDefault().getLanguage();
            final Loader searchLoader = new ResultLoader(locatedRequest);

            result = new Loader[]{searchLoader};

        } catch (final Exception e) {

        }

        // Stays null if any step above throws.
        return result;
    }

    @Override
    protected final Comparator<MapPoi> createComparator() {
        // Places sort by distance. People with exactly one provider sort by title for CONTACTS and
        // by order then sort key for any other provider. People with several providers sort by
        // title then order. Any other type gets null. For example, USER with {CONTACTS} gives
        // byTitle.
        return resultType == ResultType.PLACE ? ResultComparators.byDistance() : resultType == ResultType.USER ? (connectorTypes.size() == 1 ? (connectorTypes
                .contains(ProviderType.CONTACTS) ? ResultComparators.byTitle() : ResultComparators.byOrderThenSortKey()) : ResultComparators.byTitleThenOrder())
                : null;
    }

    @Override
    protected void showNoResults() {

        // Two empty-query cases with a single provider get their own text: CONTACTS prompts for
        // input, and WIKIPEDIA depends on connectivity.
        if (TextUtils.isEmpty(getQuery()) && connectorTypes.size() == 1 && connectorTypes.contains(ProviderType.CONTACTS)) {
            // no query, contacts only: prompt to enter text
            emptyMessageView.setText(R.string.go_to_contacts_call_to_action);
        } else if (TextUtils.isEmpty(getQuery()) && connectorTypes.size() == 1 && connectorTypes.contains(ProviderType.WIKIPEDIA)) {
            // no query, Wikipedia only: message depends on the network state
            if (!NetworkStateMonitor.instance.isConnected()) {
                emptyMessageView.setText(R.string.go_to_no_results_no_network_call_to_action);
            } else {
                emptyMessageView.setText(R.string.go_to_no_results_generic_call_to_action);
            }
        } else {

            // hasItem is true when the registry has at least one provider for this result type.
            final boolean hasItem = SearchProviderRegistry.countProvidersFor(resultType) > 0;
            final boolean hasQuery = !TextUtils.isEmpty(getQuery());

            if ((hasQuery && !hasItem) || (!hasQuery && hasItem)) {
                // exactly one of query and providers present: show the linked hint
                emptyMessageView.setLinkedText(Html.fromHtml(getString(R.string.go_to_people_all_call_to_action)));
                emptyMessageView.setOnLinkClickListener(new HintLinkListener(this));
            } else {
                // When both or neither are present, a missing network gets the offline text;
                // otherwise the base empty state is shown.
                if (!NetworkStateMonitor.instance.isConnected()) {
                    emptyMessageView.setLinkedText(Html.fromHtml(getString(R.string.go_to_no_results_no_network_call_to_action)));
                } else {
                    super.showNoResults();
                }
            }
        }
    }

    /**
     * Picks the search hint string resource. In all-hint mode only the type matters: USER gives
     * the people hint and any other type the places hint. Otherwise a single provider supplies its
     * own text, with the quick-search hint if the lookup throws, and several providers get the
     * all-places or all-people hint. Other types get the quick-search hint.
     */
    private int getSortingOptions() {
        int result;

        if (allHint) {
            if (resultType != ResultType.USER) {
                result = R.string.go_to_all_places_search_hint;
            } else {
                result = R.string.go_to_all_people_search_hint;
            }
        } else {
            switch (resultType) {
                case PLACE:
                    if (connectorTypes.size() == 1) {
                        try {
                            result = SearchProviderRegistry.getProvider(connectorTypes.iterator().next()).getDescriptionResId();
                        } catch (final Exception e) {
                            DebugTrace.logException("Exceptions", e);
                            result = R.string.go_to_quick_search_hint;
                        }
                    } else {
                        result = R.string.go_to_all_places_search_hint;
                    }
                    break;
                case USER:
                    if (connectorTypes.size() == 1) {
                        try {
                            result = SearchProviderRegistry.getProvider(connectorTypes.iterator().next()).getContactSearchHintResId();
                        } catch (final Exception e) {
                            DebugTrace.logException("Exceptions", e);
                            result = R.string.go_to_quick_search_hint;
                        }

                    } else {
                        result = R.string.go_to_all_people_search_hint;
                    }
                    break;
                default:
                    result = R.string.go_to_quick_search_hint;
            }
        }
        return result;
    }

}
