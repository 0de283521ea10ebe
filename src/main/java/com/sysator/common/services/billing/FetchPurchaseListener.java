/*
 * Completes a FetchPurchaseTask after verification. The task's callback gets the product's first
 * sale option when the product is flagged, and null otherwise.
 */
package com.sysator.common.services.billing;

import com.sysator.common.services.billing.inapp.ProductVerificationListener;
import com.sysator.common.services.store.model.Product;

final class FetchPurchaseListener implements ProductVerificationListener {
    final FetchPurchaseTask outer;

    FetchPurchaseListener(final FetchPurchaseTask outer) {
        this.outer = outer;
    }

    @Override
    public final void onProductVerified(final Product product) {
        if (!product.isFlagged()) {
            outer.callback.onResult(null);
        } else {
            outer.callback.onResult(product.getFirstSaleOption());
        }
    }
}
