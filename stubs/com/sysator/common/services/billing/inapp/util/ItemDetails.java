package com.sysator.common.services.billing.inapp.util;

/**
 * Stand-in for Google Play in-app billing (a billing service, not rebuilt): the store's price text and description of an item.
 */
public final class ItemDetails {
    private final String promoCode;
    private final String description;

    public ItemDetails(String promoCode, String description) {
        this.promoCode = promoCode;
        this.description = description;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getDescription() {
        return description;
    }
}
