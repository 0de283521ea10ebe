/*
 * Holds, as static strings, the query-parameter names and fixed values used to build tracking hit
 * URLs. DeviceInfo, TrackingParams, PageEventType and Tracker2 all read them. Most fields name
 * keys, such as language, site, page and click. Others hold values: the click codes, the media
 * types, and the internal type prefix used by setAtInfo. The fields are public and not final, so
 * any code can reassign one, and every URL built afterwards uses the new string.
 */
package com.dradaza;

@SuppressWarnings("nls")
public final class Params {
    // tracking params
    public static String language = "lng";
    public static String model = "mdl";
    public static String osName = "os";
    public static String campaign = "cn";
    public static String appVersion = "apvr";
    public static String clientId = "idclient";
    /**
     * Tracker2.buildUrl adds its configured secondary site under this key only when the caller's
     * params do not already have it.
     */
    public static String site = "s2";
    public static String siteCode = "s";
    public static String page = "p";
    public static String pageId = "pid";
    public static String pageChapter = "pchap";
    public static String pageIdType = "pidt";
    /**
     * Tracker2.buildUrl writes the current Unix time in seconds, with a fractional part, under
     * this key.
     */
    public static String networkAvailable = "na";
    /**
     * Carries the local clock time from Tracker2.timeFormat, URL-encoded.
     */
    public static String hitTime = "hl";
    public static String exitTarget = "xto";
    /**
     * TrackingParams.setXParam and setFParam put these in front of caller-given names, so
     * setXParam("3", v) stores the key "x3".
     */
    public static String xPrefix = "x";
    public static String fPrefix = "f";
    public static String mediaCode = "mc";
    public static String nextPage = "np";
    public static String click = "clic";
    public static String type = "type";
    /**
     * TrackingParams.setAtInfo stores its composed value under one of these two keys, chosen by
     * its useInternalType argument.
     */
    public static String internalAdType = "ati";
    public static String externalAdType = "atc";
    public static String publisher = "pub";
    public static String player = "plyr";
    public static String action = "a";
    public static String refresh = "rfsh";

    // AT tags
    public static String metric1 = "m1";
    public static String metric3 = "m3";
    public static String metric4 = "m4";
    public static String metric5 = "m5";
    public static String metric6 = "m6";
    public static String metric7 = "m7";
    public static String metric8 = "m8";
    public static String cartId = "idcart";
    public static String command = "cmd";
    public static String roiAmount = "roimt";
    public static String amountHt = "mtht";
    public static String amountTtc = "mtttc";

    public static String productPrice = "fp";
    public static String productPriceHt = "fpht";
    public static String tax = "tax";
    public static String unitPrice = "mp";
    public static String downloadLink = "dl";
    public static String stockStatus = "st";
    public static String newCustomer = "newcus";
    public static String productCode = "pcd";
    public static String productType = "pdt";
    public static String quantity = "qte";
    public static String amount = "mt";
    public static String discount = "dsc";
    public static String discountHt = "dscht";
    public static String promoCode = "pcode";

    /**
     * A value prefix rather than a key: setAtInfo begins its composed value with it.
     */
    public static String internalType = "INT";

    // click codes
    public static String navigationCode = "N";
    /**
     * PageEventType.getCode returns these: navigation gives N, download T, exitPage S and action
     * A.
     */
    public static String downloadCode = "T";
    public static String exitCode = "S";
    public static String actionCode = "A";

    // media code values
    public static String audioType = "audio";
    public static String videoType = "video";
    public static String animationType = "animation";

    public static String internal = "int";
    public static String external = "ext";

    // xtd_cmd
    public static String commandIdKey = "ID_COMMANDC";
    public static String productNameKey = "PRODUCT_NAME";
    public static String quantityKey = "QUANTITY";
    public static String priceKey = "PRICE";
    public static String priceTaxesKey = "PRICE_TAXES";
    public static String taxesKey = "TAXES";
    public static String discountKey = "DS";
    public static String discountCountKey = "DSCC";
    public static String discountCodeKey = "DISCOUNT_CODE";

    public static String orderId = "o";

    public static String gyroY = "gy";
    public static String gyroX = "gx";

    /**
     * Key for DeviceInfo's "[brand]-[model]" value.
     */
    public static String manufacturerModel = "mfmd";

    public static String storeCategory = "stc";
    public static String appName = "an";
    public static String adType = "at";
    public static String adCategory = "ac";
    /**
     * Key for DeviceInfo's "widthxheight" screen size in pixels.
     */
    public static String resolution = "r";

    public static String pageType = "ptype";
}
