/*
 * Lets the user choose which upgradable maps inside an owned map package to update, as a checkable
 * list with an optional select-all row and one update button. onItemAdded builds the rows from the
 * product offer. canToggle, the select-all row and show keep the select-all icon and the button's
 * enabled state matched to the checked rows. The button turns the checked maps into merged cache
 * entries returned under productsToUpdate. The offer and the checked states are saved, and the
 * states are restored by row index.
 */
package com.sysator.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.sysator.common.services.analytics.TrackingScreen;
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
import java.util.List;

public class UpdateProductsFragment extends AdapterListFragment {

	private Product productOffer = null;

	/**
	 * Matches the select-all icon; only setSelectAll changes it.
	 */
	boolean allSelected = false;
	/**
	 * Initial checked state of every map row and of the select-all row.
	 */
	private boolean selectedByDefault = true;

	ListViewSingleTextAndIconsRow selectAllRow;

	Button updateButton;

	/**
	 * Checked flags restored from saved state, one per row in adapter order; null on a fresh
	 * start.
	 */
	private boolean[] selectedState = null;

	@Override
	protected final TrackingScreen getScreenType() {
		return TrackingScreen.MANAGE_MAPS_UPDATES;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null && getArguments().getSerializable("productOffer") != null) {
			productOffer = (Product) getArguments().getSerializable("productOffer");
		}

		// Saved values override the arguments, and both fields are set before super.onCreate runs.
		if (savedInstanceState != null) {
			if (savedInstanceState.getSerializable("productOffer") != null) {
				productOffer = (Product) savedInstanceState.getSerializable("productOffer");
			}


			selectedState = savedInstanceState.getBooleanArray("selected");
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public final void setupActionBar() {
		showActionBarTitleRes(R.string.go_to_places_add_category_header, 0);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// onItemAdded fills only an empty adapter, so clearing it here lets the rows be rebuilt
		// when the view is created again.
		routeService.reset();

		((CheckableListAdapter) adapter).clear();
	}

	@Override
	protected final BaseAdapter getHeaderChild() {
		return new CheckableListAdapter(new ItemToggleListener() {
			@Override
			public final boolean canToggle(final ListItem item) {
				if (item.getValue() != null) {
					if (selectAllRow != null) {

						if (item.isChecked()) {
							setSelectAll(false);
						} else {
							boolean allOthersSelected = true;

							for (final ListItem _item : ((CheckableListAdapter) adapter).getItems()) {
								if (!_item.isChecked()) {
									if (!item.getValue().equals(_item.getValue())) {
										allOthersSelected = false;
										break;
									}
								}
							}

							if (allOthersSelected) {
								setSelectAll(true);
							}
						}
					}
					updateButton.setEnabled(hasChanges(item.getValue()));
					return true;
				} else {
					return false;
				}
			}}, true);
	}

	@Override
	protected final View[] getBounds() {
		// The select-all row appears only when the offer has more than one available map;
		// otherwise no header views are returned.
		if (LicensingManager.countAvailableMaps(productOffer) > 1) {
			selectAllRow = new ListViewSingleTextAndIconsRow(getActivity());
			if (selectAllRow != null) {
				setSelectAll(selectedByDefault);
				selectAllRow.setSubtitleRes(R.string.my_products_select_all_lbl);
				selectAllRow.setTag(null);
				selectAllRow.clearText();
				selectAllRow.setRowClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						final CheckableListAdapter adapter = (CheckableListAdapter) UpdateProductsFragment.this.adapter;

						if (adapter != null) {
							// Sets every row to the opposite of allSelected, then enables the
							// button only if any row ends up checked.
							if (allSelected) {
								for (final ListItem item : adapter.getItems()) {
									item.setChecked(false);
								}
								setSelectAll(false);
							} else {
								for (final ListItem item : adapter.getItems()) {
									item.setChecked(true);
								}
								setSelectAll(true);
							}
							adapter.notifyDataSetChanged();
							updateButton.setEnabled(hasChanges(null));
						}
					}
				});
			}

			if (selectAllRow != null) {
				return new View[] { selectAllRow };
			}
		}

		return null;
	}

	@Override
	protected final void onItemAdded(final BaseAdapter adapter) {

		// Rows are built only into an empty adapter and only for a MAP_PACKAGE offer. Each owned
		// id that resolves to an upgradable MAP becomes a row whose id and value are that product
		// id.
		if (adapter.isEmpty()) {

			if (productOffer != null) {
				final CheckableListAdapter listAdapter = (CheckableListAdapter) adapter;

				if (productOffer.getKind() == ProductKind.MAP_PACKAGE) {
					for (final Long productId : productOffer.getOwnedIds()) {
						Product product = LicensingManager.getProduct(productId);
						if (product.getKind() == ProductKind.MAP) {
							ListItem listItem = null;
							if (product.isUpgradable()) {
								listItem = new ListItem(productId, 0, product.getName(), selectedByDefault);
							}

							if (listItem != null) {
								listItem.setSelectedIconRes(R.attr.ok_share_icon);
								listItem.setUnselectedIconRes(R.attr.unselected_icon);

								listItem.setValue(productId);

								listAdapter.add(listItem);
							}
						}
					}
				}

				if (selectedState != null) {
					// Saved flags are applied only when their count matches the rebuilt rows;
					// otherwise the defaults stay. all ends as the AND of the flags, so true,
					// false, true gives false, and select-all changes only when it differs.
					if (selectedState.length == listAdapter.getCount()) {
						int index = 0;

						boolean all = true;

						for (final ListItem listItem : listAdapter.getItems()) {
							boolean selected = selectedState[index];

							listItem.setChecked(selected);
							index++;

							if (all) {
								all = selected;
							}
						}


						if (all && !allSelected) {
							setSelectAll(true);
						} else {
							if (!all && allSelected) {
								setSelectAll(false);
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected final View createHeaderView(LayoutInflater inflater) {

		final View view = inflater.inflate(R.layout.linear_layout_dialog_single_button, null);

		final int backgroundColor = 0;
		view.setBackgroundColor(backgroundColor);

		updateButton = (Button) view.findViewById(R.id.firstButton);
		updateButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
		updateButton.setText(R.string.my_products_update_selected_btn);

		updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View paramView) {
				eventTracker.logEvent("Update selected");

				// Checked rows are resolved by id to cache entries, and rows without an entry are
				// skipped.
				ArrayList<CacheEntry> productsToInstall = new ArrayList<CacheEntry>();
				for (final ListItem listItem : ((CheckableListAdapter) adapter).getItems()) {
					if (listItem.isChecked()) {
						Product checkProduct = LicensingManager.getProduct(listItem.getId());

						CacheEntry entry = LicensingManager.getProductBundle(checkProduct);
						if (entry != null) {
							productsToInstall.add(entry);
						}
					}
				}

				Bundle bundle = new Bundle();

				List<CacheEntry> mountList = LicensingManager.mergeRequired(productsToInstall);

				bundle.putSerializable("productsToUpdate", (Serializable) mountList);

				returnResult(bundle);
				dismiss();
			}
		});

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Nothing is saved without an offer; the flags follow adapter order, and onItemAdded
		// relies on that order when restoring.
		if (productOffer != null) {
			savedInstanceState.putSerializable("productOffer", productOffer);

			boolean[] selectedState = new boolean[((CheckableListAdapter) adapter).getCount()];

			int index = 0;
			for (final ListItem item : ((CheckableListAdapter) adapter).getItems()) {
				if (item.isChecked()) {
					selectedState[index] = true;
				} else {
					selectedState[index] = false;
				}
				index++;
			}

			savedInstanceState.putBooleanArray("selected", selectedState);
		}
	}

	@Override
	public final void show() {
		super.show();

		// With null, hasChanges is true when any row is checked.
		updateButton.setEnabled(hasChanges(null));
	}

	/**
	 * Reports whether any row would be checked once the row holding curValue is toggled; null just
	 * asks whether any row is checked. For example, with A checked and B unchecked, toggling A
	 * gives false.
	 */
	private boolean hasChanges(final Object curValue) {
		boolean changed = false;

		for (final ListItem item : ((CheckableListAdapter) adapter).getItems()) {
			if (item.isChecked()) {
				if (curValue != null) {
					if (!curValue.equals(item.getValue())) {
						changed = true;
						break;
					}
				} else {
					changed = true;
					break;
				}
			} else {
				if (curValue != null) {
					if (curValue.equals(item.getValue())) {
						changed = true;
						break;
					}
				}
			}
		}

		return changed;
	}

	private void setSelectAll(boolean select) {
		// Without a select-all row this does nothing, and allSelected keeps its value.
		if (selectAllRow != null) {
			if (select) {
				selectAllRow.setRightIcon(R.attr.ok_share_icon, 0);
				allSelected = true;
			} else {
				selectAllRow.setRightIcon(R.attr.unselected_icon, 0);
				allSelected = false;
			}
		}
	}
}
