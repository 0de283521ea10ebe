package com.sysator.common.services.billing.inapp.util;

/**
 * Stand-in for Google Play in-app billing (a billing service, not rebuilt): told the store's details of the items asked for.
 */
public interface InventoryQueryListener {
    void onQueryFinished(BillingResult result, SkuInventory inventory);
}
