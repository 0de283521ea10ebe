/*
 * Immutable, serializable outcome of a purchase or restore: a status code plus the product it
 * concerns, which may be null, as in restores.
 */
package com.sysator.common.services.billing;

import com.sysator.common.services.store.model.Product;

import java.io.Serializable;

public final class PurchaseResult implements Serializable {
    public final int resultCode;
    public final Product productOffer;

    public PurchaseResult(final int resultCode, final Product productOffer) {
        this.resultCode = resultCode;
        this.productOffer = productOffer;
    }

    public final boolean isSuccess() {
        return resultCode == PurchaseStatus.SUCCESS;
    }
}
