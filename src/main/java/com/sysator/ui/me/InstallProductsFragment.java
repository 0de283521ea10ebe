/*
 * Builds a checkable list of the installable maps in a map package, lets the user pick some, and
 * returns their cache entries to the caller. onCreate takes the offer from the arguments or from
 * saved state. onItemAdded fills the adapter once, while it is empty. getBounds adds a select-all
 * header row when more than one map has data, and createHeaderView wires up the install button.
 * Item toggles, the select-all row and show keep allSelected, the row icon and the button's
 * enabled state in step through updateSelectAll and hasSelectionFor. Checked states are saved in
 * adapter order and reapplied only when the rebuilt list has the same length.
 */
package com.sysator.ui.me;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductKind;
import com.sysator.mi9.licensing.CacheEntry;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.AdapterListFragment;
import com.sysator.ui.common.lists.adapters.CheckableListAdapter;
import com.sysator.ui.common.lists.adapters.ItemToggleListener;
import com.sysator.ui.common.lists.items.ListItem;
import com.sysator.ui.common.lists.views.ListViewSingleTextAndIconsRow;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Represents a ListFragment to install products.
* 
 */
public class InstallProductsFragment extends AdapterListFragment{
	/**
	 * Created only in getBounds, so it stays null when one map or none has data; every use checks
	 * for null first.
	 */
	ListViewSingleTextAndIconsRow selectAllRow;
	
	private Product productOffer = null;
	
	/**
	 * Mirrors the select-all row icon. Only updateSelectAll changes it, so it stays false when
	 * there is no row.
	 */
	boolean allSelected = false;
	
	/**
	 * New items and the select-all row both start checked, so by default every installable map is
	 * selected.
	 */
	private boolean defaultSelected = true;
	
	Button installButton;

	/**
	 * Checked flags from saved state, one per list row in adapter order; onItemAdded reads them
	 * when it fills the list.
	 */
	private boolean[] selectedStates = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

        // Saved state is read after the arguments, so a saved offer replaces the one passed in the
        // arguments.
        if (this.getArguments()!=null 
        	&& this.getArguments().getSerializable("productOffer")!= null){
			this.productOffer = (Product) this.getArguments().getSerializable("productOffer");
        }
        if (savedInstanceState != null) {
			if (savedInstanceState.getSerializable("productOffer") != null) {
				this.productOffer = (Product) savedInstanceState.getSerializable("productOffer");
			}
			// Null when nothing was saved; onItemAdded then keeps each item's default check.
			this.selectedStates = savedInstanceState.getBooleanArray("selected");
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final void setupActionBar() {
		showActionBarTitleRes(R.string.go_to_places_add_category_header, 0);
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}
 
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The adapter is emptied once the view goes away, so onItemAdded, which fills only an
		// empty adapter, rebuilds the rows from the offer for the next view.
		routeService.reset();
		((CheckableListAdapter)adapter).clear();
	}

	@Override
	protected final BaseAdapter getHeaderChild() {;
		return new CheckableListAdapter(new ItemToggleListener(){

			@Override
			public boolean canToggle(final ListItem clickedItem) {
				// Items with a null value cannot be toggled. The check runs before the toggle, so
				// clickedItem.isChecked() is still the old state.
				boolean toggled = false;
				// Returning false refuses the toggle, so items without a value never change state.
				if (clickedItem.getValue()!=null){
					if (selectAllRow!=null){
						// An item that is checked now is about to be unchecked, so not everything
						// can be selected any more.
						if (clickedItem.isChecked()){
							updateSelectAll(false);
						} else {
							boolean checkSelectAll = true;
							/*
							 * Loop through all items to check
							 * which ones are selected.
							 */
							for (final ListItem item:((CheckableListAdapter)adapter).getItems()){
								// The clicked item is skipped by value because its flag still
								// reads unchecked; select-all turns on only if every other row is
								// already checked.
								if (!item.isChecked() && !clickedItem.getValue().equals(item.getValue())){
									checkSelectAll = false;
									break;
								}
							}
							if (checkSelectAll){
								updateSelectAll(true);
							}
						}
					}
					// Passing the toggling value makes hasSelectionFor count that item in its new
					// state. For example, with A checked and B unchecked, clicking A leaves no
					// checked row, so the button is disabled.
					installButton.setEnabled(hasSelectionFor(clickedItem.getValue()));
					toggled = true;
				}
				return toggled;
			}}, true);
	}

	@Override
	protected final View[] getBounds() {
		View[] headerViews = null;
		// With zero or one map with data, the method returns null and no select-all row is added.
		if (LicensingManager.countMapsWithData(productOffer)>1){
		    
			selectAllRow = new ListViewSingleTextAndIconsRow(getActivity());

			/*
			 * Select all row.
			 */
			if (selectAllRow!=null){
				// Sets the row icon from defaultSelected before any items exist, matching the
				// state the items will be created with.
				updateSelectAll(this.defaultSelected);
				selectAllRow.setSubtitleRes(R.string.my_products_select_all_lbl);
				selectAllRow.setTag(null);

				/* we don't need text in this row */
				selectAllRow.clearText();
				
				selectAllRow.setRowClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(final View v) {
						final CheckableListAdapter adapter = (CheckableListAdapter) InstallProductsFragment.this.adapter;
						if (adapter!=null){
							// When all are selected, the row unchecks every item. Otherwise it
							// checks every item, including when only some were checked.
							if (allSelected){
								for (final ListItem item:adapter.getItems()){
									item.setChecked(false);
								}
								updateSelectAll(false);
							} else {
								for (final ListItem item:adapter.getItems()){
									item.setChecked(true);
								}
								updateSelectAll(true);
							}
							// Items were changed directly, so the adapter must redraw them; the
							// button then reflects whether any row is now checked.
							adapter.notifyDataSetChanged();
							installButton.setEnabled(hasSelectionFor(null));
						}
					}
				});
			}
			
			/*
			 * Populate selectAll row.
			 */
			if (selectAllRow!=null){
				headerViews = new View[]{selectAllRow};
			}
				
			
		}
		return headerViews;
	}
	
	@Override
	protected final void onItemAdded(final BaseAdapter list) {
    	// Runs only for the first fill: a non-empty adapter or a missing offer leaves the list
    	// untouched, so rows are never added twice.
    	if (list.isEmpty() && productOffer!=null){
    		final CheckableListAdapter adapter = (CheckableListAdapter) list;
    		if (this.productOffer.getKind() == ProductKind.MAP_PACKAGE){
	    		// Only owned ids whose product is a MAP and is purchasable become rows. Each row's
	    		// id and value are both the product id, which canToggle and the install button
	    		// rely on.
	    		for (final Long productId:this.productOffer.getOwnedIds()){
    				final Product product = LicensingManager.getProduct(productId);
	    				
	    			if (product.getKind() == ProductKind.MAP){
	    				ListItem item = null;
		    			final boolean canBeInstalled = product.isPurchasable();
		    			if (canBeInstalled){
							item = new ListItem(productId, 0, product.getName(), this.defaultSelected);
						}
		    			
						if (item!=null){
							item.setSelectedIconRes(R.attr.ok_share_icon);
							item.setUnselectedIconRes(R.attr.unselected_icon);
							item.setValue(productId);
							adapter.add(item);
						}
		    		}
	    		}
    		}
    		
    		// Flags are matched by position, so a saved array of another size (for example 3 flags
    		// for 4 rows) is ignored and the defaults stay.
    		if (this.selectedStates!=null
    			&& this.selectedStates.length == adapter.getCount()){
				int count = 0;
				boolean selectAll = true;
				
    			for (final ListItem item:adapter.getItems()){
					final boolean b = this.selectedStates[count];
					item.setChecked(b);
					count++;
					// selectAll ends true only if every restored flag is true; the row is updated
					// only when this disagrees with allSelected.
					selectAll &=b;
				}
    			
				if (selectAll && !this.allSelected){
					this.updateSelectAll(true);
				} else if (!selectAll && this.allSelected){
					this.updateSelectAll(false);
				}
    		}
    	}
	}

	@Override
	protected final View createHeaderView(final LayoutInflater inflater) {
		final View header = inflater.inflate(R.layout.linear_layout_dialog_single_button, null);
		header.setBackgroundColor(Color.TRANSPARENT);
		
		this.installButton = (Button) header.findViewById(R.id.firstButton);
		final ButtonStyle style = new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text);		
		this.installButton.setStyle(style);
		this.installButton.setText(R.string.my_products_install_selected_btn);
		this.installButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Gathers one bundle per checked row whose product has one; unchecked rows and
				// products with no bundle are skipped.
				final ArrayList<CacheEntry> boughtEntries = new ArrayList<CacheEntry>();
				for (final ListItem item:((CheckableListAdapter)InstallProductsFragment.this.adapter).getItems()){
					if (item.isChecked()){
						final Product itemProduct = LicensingManager.getProduct(item.getId());
						final CacheEntry bundle = LicensingManager.getProductBundle(itemProduct);
						if (bundle!=null){
						    boughtEntries.add(bundle);
						}
					}
				}
				
				final Bundle result = new Bundle();
				// The merged result of mergeRequired goes back under "productsToInstall", cast to
				// Serializable so the Bundle accepts it; the result is returned before the dialog
				// is dismissed.
				result.putSerializable("productsToInstall", (Serializable) LicensingManager.mergeRequired(boughtEntries));
				returnResult(result);

				dismiss();
			}
		});
		
		return header;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
        if (productOffer!=null){
        	outState.putSerializable("productOffer", productOffer);
        	
        	// One flag per adapter row in iteration order, which matches how onItemAdded reads
        	// them back; nothing is saved without an offer.
        	final boolean[] array = new boolean[this.adapter.getCount()];
        	int count = 0;
			for (final ListItem item:((CheckableListAdapter)this.adapter).getItems()){
				if (item.isChecked()){
					array[count] = true;
				} else {
					array[count] = false;
				}
				count ++;
			}
        	outState.putBooleanArray("selected", array);
        }
	}
	
	@Override
	public final void show() {
		super.show();
		// Enabled only if at least one row is checked, so an empty list leaves the button
		// disabled.
		this.installButton.setEnabled(this.hasSelectionFor(null));
	}
	
	/**
	 * Tells whether any row is, or will be, checked once the row with this value flips. With a
	 * null value any checked row counts. Otherwise checked rows with another value count, and the
	 * unchecked row with this value counts because it is about to become checked.
	 */
	private boolean hasSelectionFor(final Object value){
		boolean has = false;
		for (final ListItem item:((CheckableListAdapter)this.adapter).getItems()){
			if (item.isChecked()){
				if (value == null || !value.equals(item.getValue())){
					has = true;
					break;
				}
			} else if (value !=null && value.equals(item.getValue())){
				has = true;
				break;
			}
		}
		return has;
	}
	
	/**
	 * Keeps the icon and allSelected together; without a row it does nothing and allSelected keeps
	 * its value.
	 */
	private void updateSelectAll(final boolean value){
		if (selectAllRow!=null){
			if (value){
				selectAllRow.setRightIcon(R.attr.ok_share_icon, 0);
				this.allSelected = true;
			} else {
				selectAllRow.setRightIcon(R.attr.unselected_icon, 0);
				this.allSelected = false;
			}
		}
	}
}
