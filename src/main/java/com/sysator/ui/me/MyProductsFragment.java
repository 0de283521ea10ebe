/*
 * Lists the products the user owns in a grid that starts with an "add products" card, highlights
 * their countries on the map, and offers an install-all button when any product is pending install
 * or update. getBounds rebuilds the list from SessionManager. It runs on view creation, on
 * licensing completion, and on show when Application.enabled marks the list stale. The progress
 * indicator hides only after getBounds has finished (enabled false) and the purchase refresh
 * started in onCreateView has reported (loaded true). Results from the confirmation, no-space and
 * install screens come back through onResultReceived, which can open the install screen.
 */
package com.sysator.ui.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.common.services.favourites2.PurchaseListener;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductKind;
import com.sysator.common.services.store.model.ProductStatus;
import com.sysator.common.services.store.model.Region;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.licensing.CacheEntry;
import com.sysator.mi9.licensing.CompletionListener;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.sale_options.StoreItemAdapter;
import com.sysator.ui.search.StoreCategoriesFragment;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class MyProductsFragment extends ActionBarFragment implements CompletionListener {
    /**
     * Backing list handed to the adapter; getBounds clears and refills it in place, adding
     * addProductsItem before sorting.
     */
    ArrayList<Product> products = new ArrayList<Product>();
    /**
     * Placeholder card with kind NOT_SET and id -1. Clicks on it open the store categories, and
     * filterInstallable skips it by that id.
     */
    private Product addProductsItem = null;
    /**
     * Number of listed products whose status is PENDING_INSTALL or PENDING_UPDATE, recounted from
     * zero by each getBounds.
     */
    private int selectedCount = 0;
    private StoreItemAdapter adapter = null;
    /**
     * Set by getBounds when at least one product is pending; createHeaderView builds the
     * install-all button only while it is true.
     */
    private boolean hasInstallAll = false;
    /**
     * Becomes true when the purchase refresh ends or its retries run out. Together with
     * Application.enabled it gates hideProgressIfLoaded.
     */
    boolean loaded = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        // Marks the list stale so that show() rebuilds it.
        com.sysator.mi9.Application.enabled = true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);  
        
        ViewGroup frontLayout = getBodyContainer();
        View child = inflater.inflate(R.layout.linear_layout_me_my_products_view_controller, frontLayout, true);
        GridView cardsView = (GridView) child.findViewById(R.id.grid_view_my_products);
        
        // Clicks are told apart by the view tag: the NOT_SET placeholder opens the store
        // categories, any other product opens its offer, and a tag that is not a Product is
        // ignored.
        adapter = new StoreItemAdapter(getActivity(), products, new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                Object tag = view.getTag();
                if (tag instanceof Product) {
                    if (((Product) tag).getKind() == ProductKind.NOT_SET) {
                        eventTracker.logEvent("Add products");
                        showFragment(StoreCategoriesFragment.class);                        
                    } else {
                        showFragment(ProductOfferFragment.class, ProductOfferFragment.createArguments((Product) tag));                        
                    }
                }
            }
        });
        cardsView.setAdapter(adapter);
        // Created after the adapter is set and before getBounds at the end of this method puts it
        // into the list, so the first list already includes it.
        addProductsItem = new Product(ProductKind.NOT_SET, -1,getActivity().getResources().getString(R.string.my_products_add_products_hint));
        addProductsItem.setStatus(ProductStatus.NONE);
        // Reset on each view creation, so the progress stays until this view's refresh reports.
        loaded = false;
        // Registered here and removed in onDestroy; while registered, onComplete reruns getBounds.
        LicensingManager.addListener(this);
        SessionManager.refreshPurchasesAsync(new PurchaseListener() {
            
            // Counts onBegin calls for this listener instance. Each re-request passes the same
            // instance, so the count carries across retries. Trace: the calls with attempts 0 and
            // 1 request again, and the call with attempts 2 sets loaded.
            int attempts = 0;
            
            @Override
            public void onBegin() {
                // retry the refresh up to two times before treating it as loaded
                int max = 2;
                if(attempts < max) {
                    SessionManager.refreshPurchasesAsync(this);
                } else {
                    loaded = true;
                    hideProgressIfLoaded();
                }
                attempts++;
            }
            
            @Override
            public void onEnd() {
                // onEnd marks the load finished no matter how many attempts ran.
                loaded = true;
                hideProgressIfLoaded();
            }
        });
        // Builds the list at once from stored offers, without waiting for the refresh to report.
        getBounds();
        return view;
    }

    protected final void hideProgressIfLoaded() {
        // Both conditions are needed. enabled is false only after getBounds has finished a
        // rebuild, and loaded is true only after the refresh has reported, so whichever happens
        // last hides the progress.
        if (!Application.enabled && loaded) {
            hideProgress();
        }
    }

    @Override
    protected final View createHeaderView(final LayoutInflater inflater) {
        View headerView = null;
        // Without pending products no header is built and null is returned.
        if(hasInstallAll) {
            headerView = inflater.inflate(R.layout.linear_layout_dialog_single_button, null);
            headerView.setBackgroundColor(0);          
            final Button installButton = (Button) headerView.findViewById(R.id.firstButton);
            installButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
            installButton.setText(R.string.install_all_btn);
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    // When offline, a tap shows the network error and does nothing else.
                    if (!NetworkStateMonitor.instance.isConnected()) {
                        Application.getMapActivity();
                        Cor3MapActivity.showNetworkError();
                    } else {
                        final List<CacheEntry> installables = filterInstallable(products);
                        final long downloadSize = LicensingManager.getTotalSizeOf(installables);
                        // A total download size of zero means there is nothing to fetch, so the
                        // tap opens no screen.
                        if(downloadSize > 0) {                        
                            final long unpackSize = LicensingManager.getTotalFileSize(installables);
                            // The extra space needed is the download size beyond the total from
                            // getTotalFileSize, floored at zero. For example, 500 MB to download
                            // against 200 MB gives 300 MB, while 100 MB against 400 MB gives 0.
                            long missingSpace = Math.max(0, downloadSize - unpackSize);
                            // The same confirmation arguments go either straight to
                            // ProductConfirmationFragment or inside the no-space arguments, so the
                            // no-space screen can carry them on.
                            final Bundle installBundle = ProductConfirmationFragment.createArguments(installables, R.string.my_products_install_all_msg, false, false);
                            if(!Application.hasFreeSpace(missingSpace)) {
                                showFragment(NoSpaceAvailableFragment.class, NoSpaceAvailableFragment.newArguments(missingSpace, false, installBundle));
                            } else {
                                showFragment(ProductConfirmationFragment.class, installBundle);
                            }
                        }
                    }
                }
            });
        }
        return headerView;
    }    
    
    @Override
    public void onDestroy() {
        LicensingManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public final int getContentResId() {
        return RouteStatus.ROUTE_PARTIAL;
    }

    @Override
    public final void show() {
        super.show();
        // Rebuilds only when the flag marks the list stale; getBounds clears the flag again at its
        // end.
        if (Application.enabled) {
            getBounds();
        }
    }

    @Override
    protected final void onLayoutReady() {
        super.onLayoutReady();
        // Map highlighting waits for the layout, since showProductRegions sizes the visible area
        // with computeDrawerRect.
        showProductRegions();
    }
    
    @Override
    protected final void onResultReceived(Bundle bundle) {
        // Every result bundle must carry ResultFragmentName, because equals is called on it
        // directly.
        String name = bundle.getString("ResultFragmentName");
        // A result from the install screen only marks the list stale, so the next show rebuilds
        // it.
        if(name.equals(MyProductsInstallFragment.class.getName())) {
            Application.enabled = true;
        } else {
            // A confirmed result opens the install screen with the entries the confirmation
            // returned. A result with spaceAvailable opens the confirmation with the arguments
            // stored under successBundle. Any other result opens nothing.
            if(bundle.getBoolean("confirmed")) {
                Application.enabled = true;
                showFragment(MyProductsInstallFragment.class, MyProductsInstallFragment.createArguments((ArrayList<CacheEntry>) bundle.getSerializable("productsToInstall")));
            } else if(bundle.getBoolean("spaceAvailable")) {
                showFragment(ProductConfirmationFragment.class, bundle.getBundle("successBundle"));
            }
        }
        // Runs after every result: once no licensing changes are pending, the startup notification
        // is cancelled.
        if(!LicensingManager.hasPendingChanges()) {
            Application.getMapActivity();
            Cor3MapActivity.cancelStartupNotification();
        }
    }

    private final void showProductRegions() {
        // Resets the map state and highlight first, so regions from an earlier call do not remain
        // highlighted.
        mapService.setVisibleRect(computeDrawerRect());
        mapService.applyCountryStates();
        mapService.resetHighlight();
        ArrayList<Region> regions = new ArrayList<Region>();
        final int size = products.size();
        for(int i = 0 ; i < size; i++) {
            // Products whose country list is null add nothing.
            if(products.get(i).getCountries() != null) {
                regions.addAll(products.get(i).getCountries());
            }
        }
        // With no regions the map stays reset, with no highlight or zoom.
        if(regions.size() > 0) {
            mapService.highlightItems(regions);
            mapService.zoomToItems(regions);
        } 
    }

    @Override
    public final void onComplete() {
        // getBounds changes the adapter and views, so the rebuild is posted to the main looper
        // whatever thread calls onComplete.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getBounds();  
            }
        });
    }
    
    final void getBounds() {
        // Application.enabled stays true while the rebuild runs and is set false at the end, which
        // is what lets hideProgressIfLoaded hide the progress.
        Application.enabled = true;
        selectedCount = 0;
        hasInstallAll = false;
        products.clear();
        products.add(addProductsItem);
        mapService.applyCountryStates();
        // Only map packages, maps, voices and resources are listed.
        List<Product> storedProducts = SessionManager.filterProductOffers(EnumSet.of(ProductKind.MAP_PACKAGE, ProductKind.MAP, ProductKind.VOICE, ProductKind.RESOURCE), null);
        products.clear();
        products.add(addProductsItem);
        products.addAll(storedProducts);
        // The placeholder was given status NONE in onCreateView, so only stored offers add to the
        // count.
        for (Product p : products) {
            int status = p.getStatus();
            if (status == ProductStatus.PENDING_INSTALL || status == ProductStatus.PENDING_UPDATE) {
                selectedCount++;
            }
        }
        // After sorting, the order comes from Product's own comparison, so the placeholder's
        // position is not fixed here.
        Collections.sort(products);
        adapter.setItems(products);
        adapter.notifyDataSetChanged();
        Application.enabled = false;
        hasInstallAll = selectedCount > 0;
        // The header and map are refreshed only while this fragment is on top; otherwise only the
        // list data changes.
        if(isTopVisible()) {
            refreshHeaderView();
            showProductRegions();
        }
        hideProgressIfLoaded();
    }
    
    /**
     * Turns the listed products into install entries and skips the placeholder (id -1). A map
     * package with writable maps and an update is expanded into the entries of its owned maps that
     * are of kind MAP and have an update. Any other product is included when it is AVAILABLE,
     * PENDING_INSTALL or PENDING_UPDATE. Products without a bundle are left out. Any throwable is
     * logged and ends the loop, and the entries collected so far are returned.
     */
    private static List<CacheEntry> filterInstallable(List<Product> products) {
        List<CacheEntry> toInstall = new ArrayList<CacheEntry>();
        try {
            for (Product p : products) {
                if (p.getId() == -1) {
                    continue;
                }
                if (p.getKind() == ProductKind.MAP_PACKAGE && LicensingManager.hasWritableMaps(p) && p.isUpdateAvailable()) {
                    // Iterates over a copy of the owned ids rather than the product's own
                    // collection.
                    final List<Long> mapIds = new ArrayList<Long>(p.getOwnedIds());
                    for (Long mapId : mapIds) {
                        Product map = LicensingManager.getProduct(mapId);
                        if(map.getKind() == ProductKind.MAP && map.isUpdateAvailable()) {
                            final CacheEntry entry = LicensingManager.getProductBundle(map);
                            if (entry != null) {
                                toInstall.add(entry);
                            }
                        }
                    }
                } else if(p.getStatus() == ProductStatus.AVAILABLE || p.getStatus() == ProductStatus.PENDING_INSTALL || p.getStatus() == ProductStatus.PENDING_UPDATE) {
                    final CacheEntry entry = LicensingManager.getProductBundle(p);
                    if (entry != null) {
                        toInstall.add(entry);
                    }
                }
            }
        } catch (Throwable t) {
            DebugTrace.logThrowable(t);
        }
        return toInstall;
    }
    
    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.ME_MY_PRODUCTS;
    }  
}
