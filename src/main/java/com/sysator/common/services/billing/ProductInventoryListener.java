/*
 * Merges an inventory query's item details into a product's sale options, then hands the product
 * to a verification listener. On success, each option with an in-app product id takes its promo
 * code and description from the inventory. When the inventory lacks that id, the option gets a "?"
 * promo code instead.
 */
package com.sysator.common.services.billing;

import android.text.TextUtils;

import com.sysator.common.services.billing.inapp.ProductVerificationListener;
import com.sysator.common.services.billing.inapp.util.BillingResult;
import com.sysator.common.services.billing.inapp.util.InventoryQueryListener;
import com.sysator.common.services.billing.inapp.util.ItemDetails;
import com.sysator.common.services.billing.inapp.util.SkuInventory;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.SaleOption;

final class ProductInventoryListener implements InventoryQueryListener {

    final Product product;
    final ProductVerificationListener callback;

    ProductInventoryListener(final Product product, final ProductVerificationListener callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onQueryFinished(final BillingResult result, final SkuInventory inventory) {
        if (result.isSuccess() && product.getSaleOptions() != null) {
            for (final SaleOption saleOption : product.getSaleOptions()) {
                // Options whose in-app id is null or empty are left untouched.
                if (!TextUtils.isEmpty(saleOption.getInappProductId())) {
                    final ItemDetails skuDetails = inventory.getDetails(saleOption.getInappProductId());
                    if (skuDetails != null) {
                        saleOption.setPromoCode(skuDetails.getPromoCode());
                        saleOption.setDescription(skuDetails.getDescription());
                    } else {
                        saleOption.setPromoCode("?");
                    }
                }
            }
        }
        // This runs after a failed query too, so the callback is still invoked, with the flag
        // false and the options unchanged. A successful query on a product with null options is
        // flagged true.
        product.setFlagged(result.isSuccess());
        callback.onProductVerified(product);
    }
}
