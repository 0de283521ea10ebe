/*
 * Looks up a product offer by id in compute(). In onResult() it either reports null to the
 * callback or starts purchase verification, and FetchPurchaseListener delivers that result.
 */
package com.sysator.common.services.billing;

import com.sysator.common.base.Callback;
import com.sysator.common.base.ResultTask;
import com.sysator.common.services.store.model.Product;

final class FetchPurchaseTask extends ResultTask {

    final long productId;
    final Callback callback;

    FetchPurchaseTask(final long productId, final Callback callback) {
        super();
        this.productId = productId;
        this.callback = callback;
    }

    @Override
    protected final void onResult(final Object productRes) {
        final Product product = (Product) productRes;
        if (product == null)
            callback.onResult(null);
        else
            Billing.verifyPurchases(product, new FetchPurchaseListener(this));
    }

    @Override
    protected final Object compute() {
        Product product = Billing.fetchProductOffer(productId);

        // A missing product and a product with a null or empty sale-option list are treated the
        // same way, so onResult reports null instead of verifying.
        if (product == null || product.getSaleOptions() == null || product.getSaleOptions().isEmpty()) {
            product = null;
        } else {
            product.setPinned(true);
        }

        return product;
    }
}
