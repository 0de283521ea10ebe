/*
 * Callback contract through which a chosen sale option is reported together with its product.
 */
package com.sysator.ui.sale_options;

import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.SaleOption;

public interface SaleOptionListener {

   void onOptionSelected(final Product product, final SaleOption option);

}
