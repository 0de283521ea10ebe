/*
 * Builds a checkable list of the installed maps in a map package, lets the user pick some, and
 * returns their cache entries under "productsToUninstall". onCreate reads the offer and saved
 * checked flags. onItemAdded fills the adapter once, getBounds adds a select-all row when more
 * than one map is updatable, and createHeaderView wires up the uninstall button. Item toggles, the
 * select-all row and show keep allSelected, the row icon and the button state in step through
 * updateSelectAll and hasSelectionFor. Flags are saved by position and restored only when the list
 * length matches.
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

import java.util.ArrayList;

/**
 * Represents a ListFragment to uninstall products.
* 
 */
public class UninstallProductsFragment extends AdapterListFragment{
	
	/**
	 * Created only in getBounds when more than one map is updatable; null otherwise, and every use
	 * checks for that.
	 */
	ListViewSingleTextAndIconsRow selectAllRow;
	
	private Product productOffer = null;

	/**
	 * Tracks the select-all icon; changed only by updateSelectAll, so it stays false without a
	 * row.
	 */
	boolean allSelected = false;
	
	/**
	 * Rows and the select-all row start unchecked, so nothing is marked for removal until the user
	 * picks it.
	 */
	private boolean defaultSelected = false;
	
	Button uninstallButton;
	
	/**
	 * Restored checked flags in adapter order, applied by onItemAdded when the rebuilt list has
	 * the same size.
	 */
	private boolean[] selectedStates = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

        if (this.getArguments()!=null
        	&& this.getArguments().getSerializable("productOffer")!= null){
			this.productOffer = (Product) this.getArguments().getSerializable("productOffer");
        }
        // Saved state is read last, so its offer overrides the argument offer.
        if (savedInstanceState != null) {
			if (savedInstanceState.getSerializable("productOffer") != null) {
				this.productOffer = (Product) savedInstanceState.getSerializable("productOffer");
			}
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
		// Emptying the adapter here lets onItemAdded, which fills only an empty adapter, rebuild
		// the rows next time.
		routeService.reset();
		((CheckableListAdapter)adapter).clear();
	}

	@Override
	protected final BaseAdapter getHeaderChild() {
		return new CheckableListAdapter(new ItemToggleListener(){

			@Override
			public boolean canToggle(final ListItem clickedItem) {
				// Items with a null value cannot be toggled. The check runs before the toggle, so
				// clickedItem.isChecked() is still the old state.
				boolean toggled = false;
				// Refusing the toggle for rows with no value keeps them fixed.
				if (clickedItem.getValue()!=null){
					if (selectAllRow!=null){
						if (clickedItem.isChecked()){
							updateSelectAll(false);
						} else {
							// The clicked row is about to become checked but still reads
							// unchecked, so it is skipped by value; select-all turns on only when
							// all other rows are checked.
							boolean checkSelectAll = true;
							/*
							 * Loop through all items to check
							 * which ones are selected.
							 */
							for (final ListItem item:((CheckableListAdapter)adapter).getItems()){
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
					// Counts the clicked row in its new state. For example, if A is the only
					// checked row and is clicked, no row remains and the button is disabled.
					uninstallButton.setEnabled(hasSelectionFor(clickedItem.getValue()));
					toggled = true;
				}
				return toggled;
			}}, true);
	}

	@Override
	protected final View[] getBounds() {
		View[] headerViews = null;
		// With one updatable map or none, no header row is returned.
		if (LicensingManager.countUpdatableMaps(productOffer)>1){
		    selectAllRow = new ListViewSingleTextAndIconsRow(getActivity());
		    
			/*
			 * Select all row.
			 */
			if (selectAllRow!=null){
				// Starts the row unchecked to match defaultSelected before the items exist.
				updateSelectAll(this.defaultSelected);
				selectAllRow.setSubtitleRes(R.string.my_products_select_all_lbl);
				selectAllRow.setTag(null);

				/* we don't need text in this row */
				selectAllRow.clearText();
				
				selectAllRow.setRowClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(final View v) {
						final CheckableListAdapter adapter = (CheckableListAdapter) UninstallProductsFragment.this.adapter;
						if (adapter!=null){
							// Acts as a toggle: a full selection is cleared, and any partial or
							// empty selection becomes full.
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
							// Redraws the directly changed items; the button is enabled if any row
							// is now checked.
							adapter.notifyDataSetChanged();
							uninstallButton.setEnabled(hasSelectionFor(null));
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
    	final CheckableListAdapter adapter = (CheckableListAdapter)list;
    	// Fills only an empty adapter and only with an offer, so a refill never duplicates rows.
    	if (list.isEmpty() && productOffer!=null){
    		
    		if (this.productOffer.getKind() == ProductKind.MAP_PACKAGE){
	    		for (final Long productId:this.productOffer.getOwnedIds()){
	    			final Product product = LicensingManager.getProduct(productId);
	    			
	    			if (product.getKind() == ProductKind.MAP){
	    				
	    				ListItem item = null;
		    			
		    			// Only owned MAP products that report themselves installed become rows;
		    			// the product id serves as both the row id and the value used for
		    			// matching.
		    			final boolean canBeUninstalled = product.isInstalled();
		    			if (canBeUninstalled){
							item = new ListItem(productId, 0, product.getName(), defaultSelected);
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
    		
    		
    		// A length mismatch (for example 2 saved flags for 3 rows) skips the restore, leaving
    		// every row unchecked.
    		if (this.selectedStates!= null 
    			&& this.selectedStates.length == adapter.getCount()){
	    		int count = 0;
				boolean selectAll = true;
				for (final ListItem item:adapter.getItems()){
					final boolean b = this.selectedStates[count];
					item.setChecked(b);
					count++;
	    			// selectAll stays true only when every flag is true; the row is updated only
	    			// if it disagrees.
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
		
		this.uninstallButton = (Button) header.findViewById(R.id.firstButton);
		final ButtonStyle style = new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text);		
		this.uninstallButton.setStyle(style);
		this.uninstallButton.setText(R.string.my_products_uninstall_selected_btn);
		this.uninstallButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Gathers the bundle of each checked row whose product has one, skipping rows
				// without a bundle.
				final ArrayList<CacheEntry> boughtEntries = new ArrayList<CacheEntry>();
				boughtEntries.clear();
				for (final ListItem item:((CheckableListAdapter)UninstallProductsFragment.this.adapter).getItems()){
					if (item.isChecked()){
						final Product itemProduct = LicensingManager.getProduct(item.getId());
						final CacheEntry bundle = LicensingManager.getProductBundle(itemProduct);
						if (bundle!=null){
							boughtEntries.add(bundle);
						}
					}
				}
				
				final Bundle result = new Bundle();
				// Unlike the install list, the gathered entries are returned as they are, without
				// merging.
				result.putSerializable("productsToUninstall", boughtEntries);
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

        	// Records each row's checked state in adapter order, the order onItemAdded reads them
        	// back in.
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
		// Disabled when no row is checked, which includes an empty list.
		this.uninstallButton.setEnabled(this.hasSelectionFor(null));
	}
	
	/**
	 * Reports whether any row will be checked after the row with this value flips. A null value
	 * means any checked row. Otherwise other checked rows count, as does the unchecked row with
	 * this value.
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
	 * Updates icon and flag together; does nothing when there is no select-all row.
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
