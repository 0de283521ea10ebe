package com.sysator.common.services.model;

/**
 * Picture attached to a map point: its address, the themed placeholder shown until it loads, a
 * badge icon and a background colour (0 when there is none).
 */
public final class ImageItem implements java.io.Serializable {

    public static final int PLACE_TYPE = AddressType.PLACES;

    public final String url;
    public final int placeholderAttr;
    public final int badgeRes;
    public final int backgroundColorRes;

    public ImageItem(String url, int placeholderAttr, int badgeRes, int backgroundColorRes) {
        this.url = url;
        this.placeholderAttr = placeholderAttr;
        this.badgeRes = badgeRes;
        this.backgroundColorRes = backgroundColorRes;
    }
}
