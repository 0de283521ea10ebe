/*
 * Shows a checkable list where the user chooses which search providers and which place categories
 * feed place searches. Provider rows (type 0, payload a ProviderType) are added by onItemAdded
 * while the adapter is empty. Category rows (type 1, payload a "T"-prefixed id string) are added
 * in onResume, either from fetched entries or from CategoryTable.CATEGORIES. Each toggle goes
 * through the listener built in getHeaderChild, which changes a provider's enabled state or the
 * comma-separated id list in AppSettings.connectorSettings.placeCategories. Providers that still
 * need sign-in collect in pendingCategories, and on dismissal they produce one warning
 * notification that leads to account settings or a login screen.
 */
package com.sysator.ui.go_to.places2;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.sysator.common.base.Callback;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.common.results.ResultType;
import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.search.result.PoiCategoryResult;
import com.sysator.common.services.model.NotificationData;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.categories.CategoryTable;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.AdapterListFragment;
import com.sysator.ui.common.lists.adapters.CheckableListAdapter;
import com.sysator.ui.common.lists.adapters.ItemToggleListener;
import com.sysator.ui.common.lists.items.ListItem;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;
import com.sysator.ui.settings.SettingsFragment;
import com.sysator.ui.settings.SettingsSection;
import com.sysator.ui.social.SocialLoginFragment;
import com.sysator.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlaceCategoriesFragment extends AdapterListFragment {
    /**
     * Providers switched on while they require auth and are not authorized. Being a set, repeated
     * adds collapse into one entry. onDismissed empties it after prompting.
     */
    final Set<SearchProvider> pendingCategories = new HashSet<>();
    /**
     * Stops onResume from adding category rows a second time. getHeaderChild resets it to false
     * whenever a new adapter is made.
     */
    boolean categoriesLoaded = false;

    // Enables or disables the provider and reports whether its state now matches the request.
    static boolean setProviderEnabled(ProviderType providerType, boolean enable) {
        boolean result = false;
        SearchProvider provider = SearchProviderRegistry.getProvider(providerType);
        if (provider != null) {
            provider.setEnabled(enable);
            if (provider.isLocal() == enable) {
                result = true;
            }
        }
        return result;
    }

    // Adds or removes the category id in the saved list and reports whether the stored list now matches the request.
    static boolean toggleCategory(String categoryId, boolean selected) {
        boolean result = false;
        // The list is read fresh from settings on each call; a null result is replaced by an empty
        // list below.
        ArrayList<String> categoryIds = StringUtils.splitCommaList(AppSettings.connectorSettings.placeCategories.get());
        if (categoryIds != null) {
            // Only the first match is removed and the id is appended again when selected, so a
            // selected id moves to the end. For example, stored "T1,T5,T9" toggled on for T5 gives
            // "T1,T9,T5", and toggled off gives "T1,T9".
            for (int i = 0; i < categoryIds.size(); i++) {
                if (categoryIds.get(i).equals(categoryId)) {
                    categoryIds.remove(i);
                    break;
                }
            }
        } else {
            categoryIds = new ArrayList<>();
        }
        if (selected) {
            categoryIds.add(categoryId);
        }
        String joinCommaList = StringUtils.joinCommaList(categoryIds);
        // The setting is written as null only when the join yields null and the list is empty.
        if (joinCommaList != null) {
            AppSettings.connectorSettings.placeCategories.set(joinCommaList);
        } else if (categoryIds.isEmpty()) {
            AppSettings.connectorSettings.placeCategories.set(null);
        }
        // The answer re-reads the stored setting, so it reflects what was actually saved, not the
        // in-memory list.
        if (selected) {
            result = containsCategory(categoryId, null);
        } else if (!containsCategory(categoryId, null)) {
            result = true;
        }
        return result;
    }

    public static final ArrayList<String> getSavedCategoryIds() {
        return StringUtils.splitCommaList(AppSettings.connectorSettings.placeCategories.get());
    }

    /**
     * A null list means the saved setting is read. Matching uses exact string equality, so "T5"
     * does not match "T50".
     */
    public static final boolean containsCategory(String str, List<String> list) {
        if (list == null) {
            list = StringUtils.splitCommaList(AppSettings.connectorSettings.placeCategories.get());
        }
        if (list != null) {
            int i = 0;
            while (i < list.size()) {
                if (!list.get(i).equals(str)) {
                    i++;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void setupActionBar() {
        showActionBarTitleRes(R.string.go_to_places_add_category_header, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.categoriesLoaded) {
            // This chooses the category source: fetched entries when a refresh is needed,
            // otherwise the built-in table.
            if (LicensingManager.needsRefresh()) {
                showProgress();
                this.categoriesLoaded = false;
                // categoriesLoaded is set only after the items are added, so an early or failed
                // load leaves the next resume to retry.
                routeService.fetchEntries(MenuButtonFactory.getStyleDimension(R.attr.cell_icon_size), new Callback() {
                    @Override
                    public final void onResult(Object result) {
                        List results = (List) result;
                        // A result that arrives after the fragment has left the resumed state is
                        // dropped and categoriesLoaded stays false, so the next resume fetches
                        // again.
                        if (isResumed()) {
                            hideProgress();
                            if (results != null) {
                                ArrayList<String> savedCategoryIds = getSavedCategoryIds();
                                CheckableListAdapter checkableListAdapter = (CheckableListAdapter) adapter;
                                if (checkableListAdapter != null) {
                                    List<ListItem> items = new ArrayList<>();
                                    for (PoiCategoryResult poiCategoryResult : (List<PoiCategoryResult>) results) {
                                        try {
                                            // The row id is parsed from the category name after
                                            // its first character. A name whose remainder is not
                                            // an integer throws, and that entry is skipped by the
                                            // catch below.
                                            ListItem listItem = new ListItem(Integer.valueOf(poiCategoryResult.getName().substring(1)).intValue(), 1, poiCategoryResult.getLabel(), false);
                                            listItem.setIconUri(PoiImageLoader.poiImageUri(poiCategoryResult));
                                            listItem.setSelectedIconRes(R.attr.ok_goto_icon);
                                            listItem.setUnselectedIconRes(R.attr.unselected_icon);
                                            // The payload is rebuilt from the parsed id, so name
                                            // "T012" gives id 12 and payload "T12". The US locale
                                            // keeps the digits in the same form as the stored ids.
                                            String formatUsLocale = StringUtils.formatUsLocale("T%d", Long.valueOf(listItem.getId()));
                                            listItem.setPayload(formatUsLocale);
                                            listItem.setChecked(containsCategory(formatUsLocale, savedCategoryIds));
                                            items.add(listItem);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    checkableListAdapter.addAll(items);
                                    checkableListAdapter.notifyDataSetChanged();
                                    categoriesLoaded = true;
                                }
                            }
                        }
                    }
                });
            } else {
                ArrayList<String> savedCategoryIds = getSavedCategoryIds();
                CheckableListAdapter checkableListAdapter = (CheckableListAdapter) this.adapter;
                if (checkableListAdapter != null) {
                    List<ListItem> items = new ArrayList<>();
                    // Each table row holds the id at index 0, then the label string, icon and
                    // subtitle resources at indexes 1 to 3.
                    for (int[] category : CategoryTable.CATEGORIES) {
                        long id = category[0];
                        // This uses the same "T"+id format as the fetched path, so saved ids match
                        // either source.
                        String str = "T" + id;
                        String string = getResources().getString(category[1]);
                        try {
                            ListItem listItem = new ListItem(id, 1, string, false);
                            listItem.setIconRes(category[2]);
                            listItem.setSubtitleRes(category[3]);
                            listItem.setSelectedIconRes(R.attr.ok_goto_icon);
                            listItem.setUnselectedIconRes(R.attr.unselected_icon);
                            listItem.setPayload(str);
                            listItem.setChecked(containsCategory(str, savedCategoryIds));
                            items.add(listItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    checkableListAdapter.addAll(items);
                    checkableListAdapter.notifyDataSetChanged();
                    this.categoriesLoaded = true;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the adapter empties it, which lets onItemAdded add provider rows again, since
        // it only fills an empty adapter.
        this.routeService.reset();
        ((CheckableListAdapter) this.adapter).clear();
    }

    @Override
    protected final BaseAdapter getHeaderChild() {
        // The new adapter holds no category rows yet, so onResume must load them again.
        this.categoriesLoaded = false;
        return new CheckableListAdapter(new ItemToggleListener() {
            @Override
            public final boolean canToggle(ListItem item) {
                // enable becomes the opposite of the row's current checked state, so a checked row
                // is turned off.
                boolean enable = true;
                boolean result = false;
                Object payload;
                if (item != null) {
                    payload = item.getPayload();
                } else {
                    payload = null;
                }
                if (payload != null) {
                    if (item.getType() == 0) {
                        if (payload instanceof ProviderType) {
                            SearchProvider provider = SearchProviderRegistry.getProvider((ProviderType) payload);
                            if (provider != null) {
                                if (item.isChecked()) {
                                    enable = false;
                                }
                                if (enable) {
                                    // Only a provider being enabled that requires auth and lacks
                                    // it is queued for a sign-in prompt; turning a provider off
                                    // drops it from the queue.
                                    if (provider.requiresAuth() && !provider.isAuthorized()) {
                                        pendingCategories.add(provider);
                                    }
                                } else {
                                    pendingCategories.remove(provider);
                                }
                                // Whether the provider's state now matches the request becomes the
                                // answer of canToggle.
                                result = setProviderEnabled((ProviderType) payload, enable);
                            }
                        }
                    } else if (item.getType() == 1 && payload instanceof String) {
                        // The requested state is the inverse of the current check, and the answer
                        // reports whether the saved list now agrees.
                        result = toggleCategory((String) payload, !item.isChecked());
                    }
                }
                return result;
            }
        }, true);
    }

    @Override
    protected final void onItemAdded(BaseAdapter baseAdapter) {
        // Rows are added only to an empty adapter, so repeated calls do not duplicate providers.
        if (baseAdapter.isEmpty()) {
            CheckableListAdapter checkableListAdapter = (CheckableListAdapter) baseAdapter;
            for (SearchProvider searchProvider : SearchProviderRegistry.getAllProviders()) {
                // Only preferred providers that support PLACE results get a row.
                if (searchProvider.supportsCategory(ResultType.PLACE) && searchProvider.isPreferred()) {
                    // The provider type's ordinal is the row id, and type 0 marks a provider row
                    // for canToggle and onDismissed.
                    ListItem listItem = new ListItem(searchProvider.getType().ordinal(), 0, getString(searchProvider.getNameResId()), false);
                    listItem.setIconRes(searchProvider.getIcon());
                    listItem.setSelectedIconRes(R.attr.ok_goto_icon);
                    listItem.setUnselectedIconRes(R.attr.unselected_icon);
                    // The check mark mirrors isLocal, which is the same state setProviderEnabled
                    // tests after a toggle.
                    listItem.setChecked(searchProvider.isLocal());
                    listItem.setPayload(searchProvider.getType());
                    listItem.setSortOrder((long) searchProvider.getSortOrder());
                    checkableListAdapter.add(listItem);
                }
            }
        }
    }

    @Override
    public final void onDismissed() {
        super.onDismissed();
        // Nothing happens unless some toggle queued a provider during this visit.
        if (!this.pendingCategories.isEmpty()) {
            try {
                // All checked provider rows are scanned again, so any enabled provider still
                // lacking auth is included, not just those toggled now.
                for (ListItem listItem : ((CheckableListAdapter) this.adapter).getItems()) {
                    if (listItem != null && listItem.getType() == 0 && listItem.isChecked()) {
                        ProviderType providerType = (ProviderType) listItem.getPayload();
                        try {
                            SearchProvider provider = SearchProviderRegistry.getProvider(providerType);
                            if (provider.requiresAuth() && !provider.isAuthorized()) {
                                this.pendingCategories.add(provider);
                            }
                        } catch (Exception e) {
                            // A failure for one provider, such as a null lookup, is printed and
                            // the scan goes on with the other rows.
                            e.printStackTrace();
                        }
                    }
                }
                // The set is copied into a list so its size can choose the message and its single
                // entry can be taken.
                List<SearchProvider> providers = new ArrayList<>(this.pendingCategories);
                if (!providers.isEmpty()) {
                    // Several providers give one generic warning that opens the ACCOUNTS settings
                    // section. A single provider gives a warning titled with its name that opens
                    // its login screen.
                    if (providers.size() > 1) {
                        Application.getNotificationCenter().enqueue(NotificationData.createWarningWithCallback(R.string.go_to_places_add_category_log_in_needed_title, R.string.go_to_places_add_category_log_in_needed_msg, new com.sysator.common.services.model.Callback() {
                            @Override
                            public final void execute() {
                                showFragment(SettingsFragment.class, SettingsFragment.createArguments(SettingsSection.ACCOUNTS));
                            }
                        }));
                    } else {
                        final SearchProvider searchProvider = providers.get(0);
                        Application.getNotificationCenter().enqueue(NotificationData.createWarningWithCallback(searchProvider.getNameResId(), R.string.go_to_places_add_category_log_in_needed_msg, new com.sysator.common.services.model.Callback() {
                            @Override
                            public final void execute() {
                                // When offline, a network error is shown instead of opening the
                                // login screen.
                                if (!NetworkStateMonitor.instance.isConnected()) {
                                    Application.getMapActivity();
                                    Cor3MapActivity.showNetworkError();
                                } else {
                                    Bundle newArguments = SocialLoginFragment.newArguments(searchProvider.getType());
                                    showFragment(SocialLoginFragment.class, newArguments);
                                }
                            }
                        }));
                    }
                }
            } catch (Exception e) {
                // Any failure while building notifications is logged, and the queue is still
                // cleared below.
                DebugTrace.logException("Exceptions", e);
            }
            // Clearing the queue stops the same prompts from appearing on the next dismissal.
            this.pendingCategories.clear();
        }
    }
}
