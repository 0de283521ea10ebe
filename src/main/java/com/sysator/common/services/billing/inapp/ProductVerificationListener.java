package com.sysator.common.services.billing.inapp;

import com.sysator.common.services.store.model.Product;

/**
 * Told once a product's sale options were checked against the store; the product is flagged when
 * it can be bought.
 */
public interface ProductVerificationListener {
    void onProductVerified(Product product);
}
