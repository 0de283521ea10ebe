/*
 * Callback through which the grid list hands over the product the user tapped.
 */
package com.sysator.ui.sale_options;

import com.sysator.common.services.store.model.Product;

public interface StoreGridItemListener {
    void onItemSelected(final Product item);
}
