package com.sysator.common.services.cor3.model;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductKind;
import com.sysator.common.services.store.model.Region;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.NavigableFragment;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.me.ProductOfferFragment;

/**
 * Picks the map at a screen point and, if the hit names a country, opens its product offer.
 */
final class MapController$1 extends ResultTask {
    final MapController controller;
    final int first;
    final int second;

    MapController$1(MapController controller, int first, int second) {
        this.controller = controller;
        this.first = first;
        this.second = second;
    }

    @Override
    protected final void onResult(Object result) {
        Product product = (Product)result;
        if (product != null) {
            FragmentNavigator.getInstance();
            NavigableFragment top = FragmentNavigator.getTopFragment();
            // An offer already on top is replaced, so repeated picks do not stack offers.
            ShowMode mode = top != null && top instanceof ProductOfferFragment ? ShowMode.REPLACE : ShowMode.ON_TOP;
            FragmentNavigator navigator = FragmentNavigator.getInstance();
            navigator.show(ProductOfferFragment.class, ProductOfferFragment.createArguments(product), mode);
        }

    }

    @Override
    protected final Object compute() {
        MessageParser response = controller.request("Pick", Integer.valueOf(first), Integer.valueOf(second));
        Product product = null;
        // A null response or a cancelled task yields no product.
        if (this.isCancelled() || response == null) {
            return product;
        }

        if(response.isNoError() && response.getArray() != null) {
            ParsedEntries parsedEntries = new ParsedEntries(first, second, response.getArray().getStrings());
            if (parsedEntries.isValid()) {
                String country = parsedEntries.getCategoryValue();
                if (country != null) {
                    FragmentNavigator.getInstance();
                    NavigableFragment topFragment = FragmentNavigator.getTopFragment();
                    // No offer is made while the top screen blocks back navigation.
                    if (topFragment == null || topFragment.allowsBackNavigation()) {
                        // The first character of the category value is dropped and the rest parsed
                        // as the region id, e.g. "c123" gives 123; a non-numeric rest throws
                        // NumberFormatException.
                        Region countryObject = new Region(Long.valueOf(country.substring(1)).longValue());
                        product = new Product(ProductKind.NOT_SET,0L,null);
                        product.addCountry(countryObject);
                        if (!this.isCancelled()) {
                            return product;
                        }
                    }
                }
            }
        }
        return null;
    }
}
