/*
 * Turns the category list fetched for GoToPlacesFragment into CATEGORY grid items and refreshes
 * the fragment's adapter. A result that arrives while the fragment is not resumed is dropped. In
 * that case categoriesLoaded stays false, so the next onResume fetches again.
 */
package com.sysator.ui.go_to.results;

import com.sysator.common.base.Callback;
import com.sysator.common.services.search.result.PoiCategoryResult;
import com.sysator.ui.go_to.places2.PlaceCategoriesFragment;
import com.sysator.ui.go_to.places.lists.adapters.PlaceItem;
import com.sysator.ui.go_to.places.lists.adapters.PlaceItemType;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;

import java.util.List;

final class CategoriesCallback implements Callback {
	final GoToPlacesFragment fragment;
	
	CategoriesCallback(GoToPlacesFragment a) {
		fragment = a;
	}

	@Override
	public final void onResult(Object categories1) {
		@SuppressWarnings("unchecked")
		List<PoiCategoryResult> categories = (List<PoiCategoryResult>) categories1;
		if (fragment.isResumed()) {
			fragment.hideProgress();
			if (categories != null) {
				for (PoiCategoryResult c : categories) {
					try {
						// The id is the name without its first character, parsed as a long and
						// narrowed to int; for example "T42" gives 42, the same form
						// GoToPlacesFragment builds from CategoryTable. A name whose remainder is
						// not a number throws, and the catch skips only that category.
						long categoryId = Long.valueOf(c.getName().substring(1)).intValue();
						String categoryName = c.getName();
						PlaceItem item = new PlaceItem(categoryId, 
								PlaceItemType.CATEGORY, 
								c.getLabel());
						item.setRank(2);
						item.setPayload(c);
						item.setSubtitle(PoiImageLoader.poiImageUri(c));
						
						// The item is added with its selected flag taken from whether the category
						// picker holds this name.
						boolean contains = PlaceCategoriesFragment.containsCategory(categoryName,null);
						
						fragment.adapter.setItemSelected(item, contains);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				fragment.adapter.sortItems();
				fragment.adapter.notifyDataSetChanged();
				// This is set only after a non-null list has been applied, which stops later
				// resumes from fetching again.
				fragment.categoriesLoaded = true;
			}
		}		
	}
}
