/*
 * Hosts a tab bar of product-management screens for one product offer. onCreate reads the offer
 * from the arguments or from saved state. createTabs chooses which of the update, uninstall and
 * install list fragments to show, based on LicensingManager checks. createArguments passes the
 * offer to each tab under the same "productOffer" key those fragments read. rebuildMenu hides the
 * tab bar when only one tab exists, and isModal and canHandleTransition hand their decisions to
 * the active tab.
 */
package com.sysator.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.common.services.store.model.Product;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.common.fragments.FragmentTransition.Transition;
import com.sysator.ui.common.tabs.HorizontalTabFragment;
import com.sysator.ui.common.tabs.TabItem;
import com.sysator.ui.menu.horizontal.MenuButtonStyle;

import java.util.ArrayList;
import java.util.List;

public class ManageProductsFragment extends HorizontalTabFragment{

	private static final MenuButtonStyle horizontalMenuEntry = new MenuButtonStyle(
			R.drawable.selector_horizontal_me_options_menu_button, R.color.selector_horizontal_me_options_menu_button_text);

	private Product productOffer = null;

	/**
	 * Builds the bundle that onCreate reads, holding only the offer; newArguments produces the
	 * same content.
	 */
	public static Bundle createArguments(final Product productOffer) {
		final Bundle arguments = new Bundle();
		arguments.putSerializable("productOffer", productOffer);
		return arguments;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

        if (this.getArguments()!=null
        	&& this.getArguments().getSerializable("productOffer")!= null){
			this.productOffer = (Product) this.getArguments().getSerializable("productOffer");
        } 
        // A saved offer wins over the one in the arguments, since it is read second.
        if (savedInstanceState != null) {
			if (savedInstanceState.getSerializable("productOffer") != null) {
				this.productOffer = (Product) savedInstanceState.getSerializable("productOffer");
			}
		}

		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected final void rebuildMenu() {
		super.rebuildMenu();
		// With exactly one tab there is nothing to switch between, so the tab bar is hidden; with
		// zero tabs or several it stays visible.
		if (this.tabs.size()==1){
			this.menu.setVisibility(View.GONE);
		}
	}

	@Override
	public final void show() {
		super.show();
		// The map is highlighted and zoomed only when the offer lists countries.
		if (productOffer.getCountries() != null){
			mapService.highlightItems(productOffer.getCountries());
			mapService.zoomToItems(productOffer.getCountries());
		}
	}
	
	@Override
	protected final void setupActionBar() {
		setTitle(getString(R.string.my_products_manage_maps_header), 0);
	}

	@Override
	protected final MenuButtonStyle getMenuButtonStyle(){
		return ManageProductsFragment.horizontalMenuEntry;
	}
	
	@Override
	protected final List<TabItem> createTabs(){
		List<TabItem> items = new ArrayList<TabItem>();
		// Tabs are added in a fixed order (updates, installed, not installed), each only when its
		// licensing check passes. The list is empty when there is no offer or no check passes.
		if (productOffer!=null){
			if (LicensingManager.hasAvailableMaps(productOffer)) {
				items.add(new TabItem(UpdateProductsFragment.class, R.string.my_products_updates_btn));
			}
			
			if (LicensingManager.hasWritableMaps(productOffer)) {
				items.add(new TabItem(UninstallProductsFragment.class, R.string.my_products_installed_btn));
			}
			
			if (LicensingManager.hasMapsWithData(productOffer)) {
				items.add(new TabItem(InstallProductsFragment.class, R.string.my_products_not_installed_btn));
			}
		}
		
		return items;
	}

	@Override
	public final int getContentResId() {
		return RouteStatus.ROUTE_OK;
	}

	@Override
	protected final int getHeaderMidHeight() {
		return R.attr.tooltip_mid_height_2;
	}

	@Override
	protected final boolean hasTabIcons() {
		return false;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
        if (productOffer!=null){
        	outState.putSerializable("productOffer", productOffer);
        }
	}
	
	@Override
	protected final Bundle createArguments(final int index, final Class<? extends ActionBarFragment> tabFragment) {
		// Falls back to a new bundle when the superclass gives none, so every tab receives the
		// offer, replacing any value already under that key.
		Bundle b = super.createArguments(index, tabFragment);
		if (b==null){
			b = new Bundle();
		}
		
        b.putSerializable("productOffer", productOffer);
		
		return b;
	}

	public static Bundle newArguments(final Product productOffer) {
		final Bundle b = new Bundle();
        b.putSerializable("productOffer", productOffer);
		return b;
	}
	
	@Override
	public final boolean isModal() {
		// Modal by default; only a ProductOfferDetailsFragment as the current tab can decide
		// otherwise.
		boolean modal = true;
		final ActionBarFragment activeFragment = this.getCurrentFragment();
		if ((activeFragment != null) && (activeFragment instanceof ProductOfferDetailsFragment)) {
			final ProductOfferDetailsFragment currentFragment = (ProductOfferDetailsFragment) activeFragment;
			modal = currentFragment.isModal();
		}
		return modal;
	}
	
	@Override
	public final boolean canHandleTransition(final Transition transition) {
		boolean handled = false;
		final ActionBarFragment currentFragment = this.getCurrentFragment();
		// The active tab decides whether it handles the transition; this fragment's own handling
		// is used only when there is no current tab.
		if (currentFragment != null && (currentFragment instanceof ActionBarFragment)) {
			handled = currentFragment.canHandleTransition(transition);
		} else {
			handled = super.canHandleTransition(transition);
		}
		return handled;
	}
	
}
