package com.sysator.common.services.billing;

import com.sysator.common.services.billing.inapp.ProductLoadedListener;
import com.sysator.common.services.store.model.Product;

/**
 * Completes a FetchPurchaseTask once verification has run.
 */
final class FetchPurchaseListener implements ProductLoadedListener {
    final FetchPurchaseTask outer;

    FetchPurchaseListener(final FetchPurchaseTask outer) {
        this.outer = outer;
    }

    @Override
    public final void onProductLoaded(final Product product) {
        // Unflagged products report null.
        if (!product.isFlagged()) {
            outer.callback.onResult(null);
        } else {
            outer.callback.onResult(product.getFirstSaleOption());
        }
    }
}
