/*
 * Tabbed screen for one product offer: it always has a details tab, and adds recommended and owned
 * add-on tabs only for an active, licensed map package. The offer comes from arguments or saved
 * state. An unpinned offer is fetched again by a ResultTask; the result replaces the offer, marks
 * it pinned and is posted on the main looper to each ProductOfferCallback child tab. A pinned,
 * unflagged offer is verified through Billing, whose callback also updates the children. show
 * highlights and zooms the map to the offer's countries.
 */
package com.sysator.ui.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.common.services.billing.Billing;
import com.sysator.common.services.billing.inapp.ProductVerificationListener;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductKind;
import com.sysator.common.services.store.model.ProductStatus;
import com.sysator.common.services.store.model.Region;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.common.fragments.FragmentTransition;
import com.sysator.ui.common.tabs.HorizontalTabFragment;
import com.sysator.ui.common.tabs.TabItem;
import com.sysator.ui.menu.horizontal.MenuButtonStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProductOfferFragment extends HorizontalTabFragment implements ProductVerificationListener {

    private static final MenuButtonStyle optionsMenuEntry =
            new MenuButtonStyle(R.drawable.selector_horizontal_me_options_menu_button,
                    R.color.selector_horizontal_me_options_menu_button_text);

    /**
     * Current offer, replaced by fetch and verification results and kept in onSaveInstanceState.
     */
    Product productOffer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (getArguments() != null && getArguments().getSerializable("productOffer") != null) {
            this.productOffer = (Product) getArguments().getSerializable("productOffer");
        }
        // Saved state is read after the arguments, so a restored offer takes precedence over the
        // one first passed in.
        if (savedInstanceState != null && savedInstanceState.getSerializable("productOffer") != null) {
            this.productOffer = (Product) savedInstanceState.getSerializable("productOffer");
        }

        MenuOption initialMenuOption = (MenuOption) getArguments().getSerializable("INITIAL_MENU_OPTION");

        // activeTab becomes the position of the first tab whose fragment class equals the
        // option's, for example MAP_DETAILS gives 0; with no match activeTab keeps its value.
        // createTabs relies on productOffer having been set above.
        if (initialMenuOption != null) {
            int index = 0;
            final Iterator<TabItem> iterator = createTabs().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getFragmentClass().equals(initialMenuOption.fragmentClass)) {
                    activeTab = index;
                    break;
                }
                index++;
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        // May start a fetch or a Billing verification; see applyProductOffer.
        applyProductOffer(productOffer);

        return contentView;
    }

    @Override
    protected final void rebuildMenu() {
        super.rebuildMenu();

        // A single tab, the details tab of an offer that is not an active map package, needs no
        // tab menu.
        if (tabs.size() == 1) {
            menu.setVisibility(View.GONE);
        }
    }

    @Override
    public final void show() {
        super.show();
        // Countries are only highlighted and zoomed to when the offer and its country list are
        // both present.
        if (productOffer != null && productOffer.getCountries() != null) {
            mapService.highlightItems(productOffer.getCountries());
            mapService.zoomToItems(productOffer.getCountries());
        }
    }

    @Override
    protected final void setupActionBar() {
        // Before an offer is known, the title is null.
        setTitle((productOffer != null) ? (productOffer.getName()) : null, 0);
    }

    /**
     * Always opens on MAP_DETAILS, which is the details tab at position 0 whenever an offer is
     * set.
     */
    public static Bundle createArguments(Product productOffer) {
        MenuOption menuOption = MenuOption.MAP_DETAILS;

        Bundle arguments = new Bundle();

        arguments.putSerializable("productOffer", productOffer);
        arguments.putSerializable("INITIAL_MENU_OPTION", menuOption);

        return arguments;
    }

    @Override
    protected final MenuButtonStyle getMenuButtonStyle() {
        return optionsMenuEntry;
    }

    @Override
    protected final List<TabItem> createTabs() {
        List<TabItem> items = new ArrayList<TabItem>();

        if (productOffer != null) {
            items.add(new TabItem(ProductOfferDetailsFragment.class, R.string.my_products_map_details_btn));
            // Add-on tabs need a map package with at least one licensed map and a status that is
            // none of expired, not owned, pending or disabled.
            if (productOffer.getKind() == ProductKind.MAP_PACKAGE &&
                    LicensingManager.countMaps(productOffer.getId()) > 0 && (productOffer.getStatus() != ProductStatus.EXPIRED) &&
                    (productOffer.getStatus() != ProductStatus.NOT_OWNED) && (productOffer.getStatus() != ProductStatus.PENDING) &&
                    (productOffer.getStatus() != ProductStatus.DISABLED)) {
                items.add(new TabItem(ProductOffersFragment.class, R.string.my_products_recommended_add_ons_btn));
                items.add(new TabItem(AddOnsFragment.class, R.string.my_products_my_add_ons_btn));
            }
        }

        return items;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (productOffer != null) {
            savedInstanceState.putSerializable("productOffer", productOffer);
        }
    }

    @Override
    protected final int getHeaderMinHeight() {
        return R.attr.tooltip_mid_height_2;
    }

    @Override
    protected final boolean hasTabIcons() {
        return false;
    }

    /**
     * Every child tab receives the current offer under "productOffer", because the last put runs
     * whatever the class is; a null bundle from super is replaced by a new one.
     */
    @Override
    protected final Bundle createArguments(final int position,
            final Class<? extends ActionBarFragment> fragmentClass) {
        Bundle arguments = super.createArguments(position, fragmentClass);
        if (arguments == null) {
            arguments = new Bundle();
        }

        if (ProductOfferDetailsFragment.class.equals(fragmentClass)) {
            arguments.putSerializable("productOffer", productOffer);
        } else if (MeSectionFragment.class.equals(fragmentClass)) {
            // do nothing
        } else if (ProductOffersFragment.class.equals(fragmentClass)) {
            arguments.putSerializable("productOffer", productOffer);
        } else if (AddOnsFragment.class.equals(fragmentClass)) {
            arguments.putSerializable("productOffer", productOffer);
        }

        arguments.putSerializable("productOffer", productOffer);

        return arguments;
    }

    /**
     * Each ProductOfferCallback child found by its tab tag gets its own posted runnable, so
     * onOfferSelected runs later on the main looper, not inside this call.
     */
    private void notifyChildFragments(Product productOffer) {
        // A screen closed before the offer arrived has no children left to notify (support 28's
        // getChildFragmentManager throws once the fragment is detached).
        if (tabs != null && isAdded()) {
            FragmentManager manager = getChildFragmentManager();
            for (int index = 0; index < tabs.size(); index++) {
                final Fragment fragment = manager.findFragmentByTag(tabTag(index));
                if (fragment != null && fragment instanceof ProductOfferCallback) {
                    new Handler(Looper.getMainLooper())
                            .post(new ProductOfferFragment.NotifyChildFragmentsRunnable(fragment, productOffer));
                }
            }
        }
    }

    @Override
    public final int getContentResId() {
        return RouteStatus.ROUTE_OK;
    }

    /**
     * A pinned offer is shown and, unless flagged, verified by Billing. An unpinned offer is
     * fetched first and the result is passed back here already pinned, so the second call takes
     * the pinned path and starts no new fetch.
     */
    private void applyProductOffer(final Product productOffer) {
        if (productOffer != null) {
            // Only map packages keep the tab menu.
            if (productOffer.getKind() != ProductKind.MAP_PACKAGE) {
                menu.setVisibility(View.GONE);
            }

            if (productOffer.isPinned()) {
                showIfTop();
                if (!productOffer.isFlagged()) {
                    Billing.verifyPurchases(productOffer, this);
                }
            } else {
                ResultTask task = new ResultTask() {
                    @Override
                    protected Object compute() {
                        Product productToFind = productOffer;
                        // An offer of kind NOT_SET is looked up by its first country's id; with no
                        // first country the result is null.
                        if (productOffer.getKind() == ProductKind.NOT_SET) {
                            Region product3Region = productOffer.getFirstCountry();
                            productToFind = product3Region != null ?
                                    Billing.fetchProductOfferForCountry(product3Region.getId()) :
                                    null;
                        } else {
                            productToFind = Billing.fetchProductOffer(productOffer.getId());
                        }

                        return productToFind;
                    }

                    @Override
                    protected void onResult(final Object result) {
                        Product productOffer = (Product) result;
                        if (productOffer != null) {
                            ProductOfferFragment.this.productOffer = productOffer;
                        }
                        // Pinned whether or not the fetch found an offer; on a null result the
                        // existing offer is kept and flagged instead.
                        ProductOfferFragment.this.productOffer.setPinned(true);

                        if (productOffer == null) {
                            // Flagged offers skip Billing verification in applyProductOffer.
                            ProductOfferFragment.this.productOffer.setFlagged(true);

                            notifyChildFragments(ProductOfferFragment.this.productOffer);
                        } else {
                            notifyChildFragments(ProductOfferFragment.this.productOffer);
                            // The re-run sees a pinned offer, so it shows the screen and verifies
                            // the offer unless it is flagged.
                            applyProductOffer(ProductOfferFragment.this.productOffer);
                        }
                    }
                };
                task.execute(new Void[0]);
            }
        }
    }

    @Override
    public final void onProductVerified(Product product) {
        // The verified product replaces the current offer, and only the children are told; the
        // tabs themselves are not rebuilt here.
        productOffer = product;

        notifyChildFragments(productOffer);
    }

    @Override
    public final boolean isModal() {
        // Modality follows the details tab while that tab is current; with any other tab the
        // screen is modal.
        ActionBarFragment child = getCurrentFragment();

        if (child instanceof ProductOfferDetailsFragment) {
            return child.isModal();
        }
        return true;
    }

    @Override
    public final boolean canHandleTransition(FragmentTransition.Transition transition) {
        Fragment currentFragment = getCurrentFragment();
        // Transitions are delegated to the current tab when it is an ActionBarFragment, otherwise
        // handled by the base class.
        if (currentFragment != null && (currentFragment instanceof ActionBarFragment)) {
            return ((ActionBarFragment) currentFragment).canHandleTransition(transition);
        }

        return super.canHandleTransition(transition);
    }

    /**
     * Holds the fragment and product so that each posted notification delivers the product it was
     * created with, even if productOffer changes before it runs.
     */
    private static class NotifyChildFragmentsRunnable implements Runnable {

        private final Fragment fragment;

        private final Product product;

        public NotifyChildFragmentsRunnable(final Fragment fragment, final Product product) {
            this.fragment = fragment;
            this.product = product;
        }

        /**
         * The cast is unchecked here; notifyChildFragments posts only for fragments that are
         * ProductOfferCallback.
         */
        @Override
        public void run() {
            ((ProductOfferCallback) fragment).onOfferSelected(product);
        }
    }
}
