/*
 * Lists the people-search providers as rows and opens a connector search for the one tapped, or
 * for all listed providers from an extra "all" row. onItemAdded fills the MixedRowAdapter with
 * each provider that supports ResultType.USER, storing the provider type's ordinal as the row id,
 * and the click handlers turn that id back into a ProviderType through ProviderType.values(). A
 * provider that needs authorization and lacks it sends the user to a login screen;
 * onResultReceived opens the provider's settings after a successful login and rebuilds the rows
 * when settings return. onDismissed2 and getBounds add optional rows depending on the
 * people-search setting and the number of registered providers.
 */
package com.sysator.ui.go_to.results;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.common.results.ResultType;
import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.AdapterListFragment;
import com.sysator.ui.common.lists.adapters.MixedRowAdapter;
import com.sysator.ui.common.lists.adapters.RowItem;
import com.sysator.ui.common.lists.views.ListViewSingleTextAndIconsRow;
import com.sysator.ui.go_to.connectors.GoToConnectorFragment;
import com.sysator.ui.social.SocialLoginFragment;
import com.sysator.ui.social.SocialSettingsFragment;
import com.sysator.utils.view.ResourceLookup;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

public class GoToPeopleFragment extends AdapterListFragment {

    @Override
    protected TrackingScreen getScreenType() {
        return TrackingScreen.GO_TO_PEOPLE;
    }
    
    @Override
    protected BaseAdapter getHeaderChild() {

        return new MixedRowAdapter(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    RowItem item = (RowItem)v.getTag();
                    // The row id is the ordinal written in onItemAdded, so this lookup relies on
                    // ProviderType keeping the same order between the two.
                    final ProviderType type = ProviderType.values()[Long.valueOf(item.getRowId()).intValue()];

                    SearchProvider connector = SearchProviderRegistry.getProvider(type);
                    // A provider that needs authorization and lacks it goes to the login screen
                    // when online, or shows the network error when offline.
                    if (connector.requiresAuth() && !connector.isAuthorized()) {
                        if (!(NetworkStateMonitor.instance).isConnected()) {
                            Application.getInstance();
                            Cor3MapActivity.showNetworkError();
                        } else {
                            if(SearchProviderRegistry.getProvider(type)!=null) {
                                showFragment(SocialLoginFragment.class, SocialLoginFragment.newArguments(type));
                            }

                        }
                    } else {
                        // A set holding just the tapped provider, searched with isLocal false,
                        // unlike the all row, which passes true.
                        EnumSet<ProviderType> lst = EnumSet.of(type);

                        boolean isLocal = false;

                        boolean networkPresent = (NetworkStateMonitor.instance).isConnected();
                        // When offline, the search goes ahead only if a selected provider works
                        // on the device (requiresNetwork() is true for the device's contacts and
                        // geocoder, false for the web services); otherwise the error is shown.
                        if (!networkPresent) {
                            boolean requiresNetwork = false;
                            for (ProviderType t : lst) {
                                SearchProvider con = SearchProviderRegistry.getProvider(t);
                                if (con != null && con.requiresNetwork()) {
                                    requiresNetwork = true;
                                    break;
                                }
                            }
                            if (!requiresNetwork) {
                                Application.getInstance();
                                Cor3MapActivity.showNetworkError();
                                return;
                            }
                        }

                        Bundle connectorParameters = GoToConnectorFragment.newArguments(ResultType.USER, lst, Application.getDataSource(), isLocal);
                        showFragment(GoToConnectorFragment.updateSortingSelector(), connectorParameters);
                    }
                } catch (Exception e) {
                    // Any exception in the handler, such as a null provider from the registry or a
                    // row id outside ProviderType's range, is printed and the tap does nothing
                    // more.
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Rebuilds the rows from the registry: each USER-capable provider becomes one row, in the
     * order the registry returns them; a null collection leaves the list empty.
     */
    @Override
    protected void onItemAdded(BaseAdapter adapter) {
        ((MixedRowAdapter)adapter).clearItems();
        
        final Collection<SearchProvider> providers = SearchProviderRegistry.getAllProviders();
        if (providers != null) {
            for (final SearchProvider provider : providers) {
                if (provider.supportsCategory(ResultType.USER)) {
                    RowItem item;
                    if (provider.requiresAuth() && !provider.isAuthorized()) {
                        // Providers still needing authorization use the RowItem constructor with
                        // an extra byte 0 argument; authorized ones and those without
                        // authorization use the two-argument form.
                        item = new RowItem(provider.getType().ordinal(), provider.getNameResId(), (byte) 0);
                    } else {
                        item = new RowItem(provider.getType().ordinal(), provider.getNameResId());
                    }
                    item.setIconResId(provider.getIcon());
                    // Every row gets the info icon, whatever its authorization state.
                    item.setInfoIcon();
                    ((MixedRowAdapter)adapter).addItem(item);
                }
            }
        }
    }

    @Override
    protected void onResultReceived(Bundle stack) {
        if (stack != null) {

            // A successful login leads straight on to that provider's settings, whose return in
            // turn triggers the row rebuild below.
            if (stack.getString("ResultFragmentName").equals(SocialLoginFragment.class.getName())) {
                if (stack.getBoolean("LOGIN_SUCCESSFUL")) {
                    showFragment(SocialSettingsFragment.class, SocialSettingsFragment.newArguments((ProviderType) stack.getSerializable("CONNECTOR_TYPE")));
                }
            }
            
            if(stack.getString("ResultFragmentName").equals(SocialSettingsFragment.class.getName())){
                ((MixedRowAdapter)adapter).clearItems();
                // Refilling the rows lets a changed authorization state show up in each row.
                onItemAdded(adapter);
            }
        }
    }

    @Override
    protected View[] onDismissed2() {

        // The find-people row is added only when the people-search setting is both enabled and
        // available.
        if (AppSettings.navigationSettings.eniroPeopleSearch.isEnabled() && AppSettings.navigationSettings.eniroPeopleSearch.isAvailable()) {
            // add "Find people" row
            final ListViewSingleTextAndIconsRow findPeopleRow = new ListViewSingleTextAndIconsRow(getActivity());
            findPeopleRow.setSubtitleRes(R.string.eniro_go_to_people_find_people_btn);

            Application.getInstance().getApplicationContext();
            // The icon id is looked up by field name at run time rather than through R.
            int eniroLogo = ResourceLookup.getStaticIntField("eniro_app_icon");
            findPeopleRow.setLeftIcon(eniroLogo);
            findPeopleRow.setRightIcon(R.attr.more_info_icon, 0);

            findPeopleRow.setRowClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showFragment(PeopleSearchFragment.class);
                }
            });
            return new View[]{findPeopleRow};
        }

        // Null means no extra rows are added.
        return null;
    }

    @Override
    protected View[] getBounds() {
        // The all row appears with more than one registered provider, or when the people-search
        // setting is on; for example, a single provider with the setting off returns null and
        // shows no all row.
        if (SearchProviderRegistry.getProviderCount() > 1 || (AppSettings.navigationSettings.eniroPeopleSearch.isEnabled() && AppSettings.navigationSettings.eniroPeopleSearch.isAvailable())) {
            final ListViewSingleTextAndIconsRow allRow = new ListViewSingleTextAndIconsRow(getActivity());
            allRow.setSubtitleRes(R.string.go_to_people_all_btn);
            allRow.setLeftIcon(R.attr.list_icon);
            allRow.setRightIcon(R.attr.more_info_icon,0);
            allRow.setRowClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MixedRowAdapter allRowAdapter = (MixedRowAdapter)adapter;
                    
                    
                    if(allRowAdapter!=null) {
                        try {
                            List<RowItem> items = allRowAdapter.getItems();
                            // The set is built from every row currently in the adapter, so it
                            // matches what onItemAdded listed; the EnumSet drops duplicate types.
                            EnumSet<ProviderType> lst = EnumSet.noneOf(ProviderType.class);
                            for ( RowItem item : items) {
                                lst.add(ProviderType.values()[Long.valueOf(item.getRowId()).intValue()]);
                            }
                            
                            // Unlike a single-provider tap, the all search passes isLocal true.
                            boolean isLocal = true;

                            boolean networkPresent = (NetworkStateMonitor.instance).isConnected();
                            if ( !networkPresent ) {
                                boolean requiresNetwork = false;
                                for ( ProviderType t : lst ) {
                                    SearchProvider con = SearchProviderRegistry.getProvider(t);
                                    if ( con != null && con.requiresNetwork() ) {
                                        requiresNetwork = true;
                                        break;
                                    }
                                }
                                if ( !requiresNetwork ) {
                                    Application.getInstance();
                                    Cor3MapActivity.showNetworkError();
                                    return;
                                }
                            }
                            
                            Bundle connectorParameters = GoToConnectorFragment.newArguments(ResultType.USER, lst, Application.getDataSource(), isLocal);
                            showFragment(GoToConnectorFragment.updateSortingSelector(), connectorParameters);
                        } catch (Exception e) {
                            // As for single rows, any failure is printed and no search screen is
                            // opened.
                            e.printStackTrace();
                        }
                    }

                }
            });

            return new View[]{allRow};
        }
        return null;
    }
}
