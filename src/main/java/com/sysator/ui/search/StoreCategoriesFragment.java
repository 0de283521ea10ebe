/*
 * Shows store product groups as horizontal tabs, one level per fragment. The root level has no
 * parentCategory, and each tab opens either a nested StoreCategoriesFragment or a
 * StoreOffersFragment. A CategoriesLoadTask loads the groups when the fragment starts online with
 * an empty list. The task writes back into categories, hides the progress and calls show() again.
 * The list is saved in the instance state, so a recreated fragment skips the load. An offline
 * start or a null load result replaces the screen with StoreNoCatalogFragment.
 */
package com.sysator.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.base.BackgroundTask;
import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.cor3.client.TrafficManager;
import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.model.NotificationData;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductGroup;
import com.sysator.common.services.store.model.ProductKind;
import com.sysator.common.services.store.model.Region;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.common.tabs.HorizontalTabFragment;
import com.sysator.ui.common.tabs.TabItem;
import com.sysator.ui.menu.horizontal.MenuButtonStyle;
import com.sysator.ui.widgets.pane.PaneType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.billing.Billing;
public class StoreCategoriesFragment extends HorizontalTabFragment
{

    private static final MenuButtonStyle storeCategoryStyle = new MenuButtonStyle(R.drawable.selector_horizontal_menu_button_store_category, R.color.selector_horizontal_menu_button_store_category_text);
    private static final MenuButtonStyle storeSubCategoryStyle = new MenuButtonStyle(R.drawable.selector_horizontal_menu_button_store_sub_category, R.color.selector_horizontal_menu_button_store_sub_category_text);

    /**
     * The pending load. It is cleared by the task when it finishes or by onStop when it cancels.
     */
    BackgroundTask loadTask;

    /**
     * Filled by CategoriesLoadTask or from the saved state. Tabs are built from it, and
     * createArguments indexes into it by tab position.
     */
    protected List<ProductGroup> categories = new ArrayList<>();
    ProductGroup parentCategory = null;

    @Override
    protected final MenuButtonStyle getMenuButtonStyle() {
        return isRootCategory() ? storeCategoryStyle : storeSubCategoryStyle;
    }

    @Override
    protected final List<TabItem> createTabs() {
        final List<TabItem> list = new ArrayList<>(categories.size());

        // A group whose countIds() is 0 opens an offers tab. Any other count opens a nested
        // categories tab, and the count is also passed to the TabItem.
        for (ProductGroup c : categories)
            if (c.countIds() == 0)
                list.add(new TabItem(StoreOffersFragment.class, c.getName(), 0, c.countIds()));
            else
                list.add(new TabItem(StoreCategoriesFragment.class, c.getName(), 0, c.countIds()));
        return list;
    }

    @Override
    protected final boolean hasTabIcons() {
        return isRootCategory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored non-empty list keeps onStart from starting another load.
        if (savedInstanceState != null && savedInstanceState.containsKey("categories"))
            categories = (List<ProductGroup>)savedInstanceState.getSerializable("categories");
        // parentCategory comes from the bundle built by the parent level's createArguments.
        // Missing arguments leave this fragment as the root.
        if (getArguments() != null )
            parentCategory = (ProductGroup)getArguments().getSerializable("parentCategory");
    }

    @Override
    public void onStart() {
        super.onStart();
        if(isRootFragment()) {NavigationManager.instance.stopFollowing();}
        // An offline start replaces this fragment with the no-catalog screen and shows the network
        // error without loading.
        if (!NetworkStateMonitor.instance.isConnected())
        {
            showFragment(StoreNoCatalogFragment.class, null, ShowMode.REPLACE);
            Application.getMapActivity(); Cor3MapActivity.showNetworkError();
        } else {
            // Loads only when nothing was restored. The task's onResult calls show() again with
            // the new list.
            if (categories.isEmpty())
                loadTask = new CategoriesLoadTask(this).execute(new Void[0]);
            TrafficManager.instance.updateGpsFollow(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling and clearing the field lets a later onStart begin a fresh load while the list
        // is still empty.
        if(loadTask != null)
        {
            loadTask.cancelTask(false);
            loadTask = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Progress stays on until the task's onResult hides it. With restored categories, no
        // spinner is shown.
        if (categories.isEmpty())
            showProgress();
        return root;
    }

    @Override
    protected final Bundle createArguments(int tabIndex, Class<? extends ActionBarFragment> aClass) {
        Bundle bundle = new Bundle();
        // A tab index past the list (tab 3 with two categories) gets an empty bundle. Offers tabs
        // use StoreOffersFragment.createArguments, and nested tabs get the group under
        // parentCategory, which onCreate reads back.
        if (tabIndex < categories.size()) {
            ProductGroup category = categories.get(tabIndex);
            if (StoreOffersFragment.class.isAssignableFrom(aClass))
                bundle = StoreOffersFragment.createArguments(category);
            else
            if (StoreCategoriesFragment.class.isAssignableFrom(aClass)) {
                bundle = new Bundle();
                bundle.putSerializable("parentCategory", category);
            }
        }
        return bundle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is cast to Serializable for the bundle, so the list stored in categories must
        // be a serializable implementation.
        outState.putSerializable("categories", (Serializable)categories);
    }

    private boolean isRootCategory() {
        return parentCategory == null;
    }

    @Override
    protected final void setupActionBar() {
        // Only the root level sets the store title and the search icon.
        if (isRootFragment()) {
            showActionBarTitleRes(R.string.store_header, R.attr.store_icon);
            actionBar.setRightIcon(R.attr.search_icon);
        }
    }

    @Override
    public final int getContentResId() {
        return RouteStatus.ROUTE_PARTIAL;
    }
    @Override
    public final int getDefaultOffset() {
        // The root opens at the FULL pane offset, and nested levels use the base class default.
        return isRootFragment() ? PaneType.FULL : super.getDefaultOffset();
    }

    @Override
    public final void onActionBarDown() {
        showFragment(StoreSearchFragment.class);
    }

    @Override
    public final boolean isModal() {
        return true;
    }

    @Override
    public final void onDismissed() {
        super.onDismissed();
        // Dismissing the root also dismisses with a result. Nested levels only run the base
        // handling.
        if (isRootFragment())
            dismissWithResult();
    }

    public final void showNoCatalog() {
        // The getActivity check makes a load that finishes after detachment do nothing.
        if(getActivity() != null) {
            showFragment(StoreNoCatalogFragment.class, null, ShowMode.REPLACE);
            Application.getNotificationCenter().enqueue(NotificationData.createWarning(R.string.network_connection_error, R.string.network_connection_error_short_description));
        }
    }

    @Override
    public final void show() {
        super.show();
        // Fits the map to the drawer area, resets it and zooms out to the world. It then zooms to
        // the countries of MAP products if there are any. Products without countries are skipped,
        // and if no countries are found the world overview stays.
        mapService.setVisibleRect(computeDrawerRect());
        mapService.resetHighlight();
        mapService.zoomToWorldOverview();

        final List<Product> productOffers = LicensingManager.getProductsOfKinds(EnumSet.of(ProductKind.MAP));

        final List<Region> regions = new ArrayList<>();
        for (int i = 0, size = productOffers.size(); i < size; i++) {
            final Product productOffer = productOffers.get(i);
            if (productOffer.getCountries() != null) {
                regions.addAll(productOffers.get(i).getCountries());
            }
        }
        if (regions.size() > 0) {
            mapService.highlightItems(regions);
            mapService.zoomToItems(regions);
        }
    }

    /**
     * compute() asks Billing for the groups under the fragment's parentCategory, and onResult
     * applies the list to the same fragment.
     */
    static final class CategoriesLoadTask extends ResultTask {

        final StoreCategoriesFragment fragment;

        CategoriesLoadTask(StoreCategoriesFragment StoreCategoriesfragment) {
            fragment = StoreCategoriesfragment;
        }

        @Override
        protected final void onResult(Object result) {

            List res = (List)result;

            // A null result means the catalog could not be fetched, so the list is emptied and the
            // no-catalog screen is shown. Otherwise the list is adopted and show() runs again.
            if(res == null)
            {
                fragment.categories.clear();
                fragment.showNoCatalog();
            }
            else
            {
                fragment.categories = res;
                fragment.hideProgress();
                fragment.show();
            }
            // Cleared in both branches, so onStop does not cancel a task that has already
            // finished.
            fragment.loadTask = null;
        }

        @Override
        protected final Object compute() {
            return Billing.fetchCategories(fragment.parentCategory);
        }
    }
}
