package com.sysator.common.services.billing.inapp.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play in-app billing (a billing service, not rebuilt): the items' details and the user's purchases, as the store answered.
 */
public final class SkuInventory {
    private final Map<String, ItemDetails> details = new HashMap<String, ItemDetails>();
    private final Map<String, PurchaseReceipt> purchases = new HashMap<String, PurchaseReceipt>();

    public void addDetails(String sku, ItemDetails item) {
        details.put(sku, item);
    }

    public ItemDetails getDetails(String sku) {
        return details.get(sku);
    }

    public PurchaseReceipt getPurchase(String sku) {
        return purchases.get(sku);
    }

    public List<PurchaseReceipt> getAllPurchases() {
        return new ArrayList<PurchaseReceipt>(purchases.values());
    }
}
