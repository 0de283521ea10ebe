/*
 * Talks to the store backend and to in-app billing to list categories and product offers, place
 * and restore purchases, and check which paid sale options can be bought. Each network call builds
 * a locale-tagged request, sends it through AuthenticatedRequest, and parses the JSON reply into
 * Product, ProductGroup or PurchaseResult objects. Offers are merged with data from the current
 * licence, and purchase replies can push a licence update before the bought product is read back
 * from it. A single static IabService plus the initialized flag hold the billing connection, so
 * connect must run before purchase, restore, verify or onActivityResult can use it. Results for a
 * fragment are delivered by its navigator path.
 */
package com.sysator.common.services.billing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.sysator.common.base.Callback;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.analytics.TrackingService;
import com.sysator.common.services.billing.inapp.InAppListener;
import com.sysator.common.services.billing.inapp.ProductVerificationListener;
import com.sysator.common.services.billing.inapp.helper.IabException;
import com.sysator.common.services.billing.inapp.helper.IabService;
import com.sysator.common.services.billing.inapp.util.SkuInventory;
import com.sysator.common.services.billing.inapp.util.PurchaseReceipt;
import com.sysator.common.services.store.model.PriceType;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductGroup;
import com.sysator.common.services.store.model.Region;
import com.sysator.common.services.store.model.SaleOption;
import com.sysator.common.services.store.model.SaleOptionType;
import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.common.services.http.AuthenticatedRequest;
import com.sysator.common.services.http.HttpMethod;
import com.sysator.common.services.http.HttpRequest;
import com.sysator.common.services.model.NotificationData;
import com.sysator.mi9.Application;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.LocaleUtils;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.NavigableFragment;
import com.sysator.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Billing {
    /**
     * Shared trip tracker: trial sale options are reported before ordering and cleared once a
     * trial purchase succeeds.
     */
    private static final TrackingService logger = Environment2.instance.getTrackingService();

    /**
     * Lists the top-level categories when parent is null, otherwise the children of parent.
     * Returns null if the request yields no JSON, and an empty list if the reply has no usable
     * "categories" array.
     */
    public static List<ProductGroup> fetchCategories(ProductGroup parent) {
        String path = "api/categories/";
        final String locale = LocaleUtils.getLocale();
        final Map<String, String> params = new HashMap<>();
        params.put("locale", locale);
        if (parent != null) {
            path = String.format("api/categories/%s/categories/", parent.getId());
        }
        final AuthenticatedRequest authenticatedRequest = new AuthenticatedRequest();
        final JSONObject json = authenticatedRequest.fetchJson(HttpRequest.create(path).setParams(params));
        List<ProductGroup> categories = null;
        if (json != null) {
            categories = parseCategories(json);
        }
        return categories;
    }

    /**
     * Builds the list in reply order and skips entries that are not objects, lack "id" or "name",
     * or throw while parsing, so one bad entry does not drop the rest.
     */
    private static List<ProductGroup> parseCategories(final JSONObject json) {
        List<ProductGroup> categories = new ArrayList<>();
        if (json != null) {
            final JSONArray jsonArray = json.optJSONArray("categories");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        try {
                            final ProductGroup category = parseCategory(jsonObject);
                            if (category != null) {
                                categories.add(category);
                            }
                        } catch (JSONException e) {
                            DebugTrace.logException("Exceptions", e);
                        }
                    }
                }
            }
        }

        return categories;
    }

    /**
     * Parses a category node with "id", "name", optional "items"
     * ({ "type" : "category", "ids" : [ ... ] }) and optional "country_codes".
     */
    private static ProductGroup parseCategory(final JSONObject jsonObject) throws JSONException {

        ProductGroup category = null;
        // Both keys must be present, otherwise null is returned and the caller skips the node.
        if (jsonObject != null && jsonObject.has("id") && jsonObject.has("name")) {
            category = new ProductGroup(jsonObject.getLong("id"), optNonNullString(jsonObject, "name"));
            // "items" and its "ids" are optional; a missing or malformed part ends this block, but
            // ids already added before the failure stay on the category.
            try {
                final JSONObject items = jsonObject.getJSONObject("items");
                final String type = optNonNullString(items, "type");
                // Only an items block typed "category" (any case) contributes child ids; other
                // types are ignored.
                if (type != null && type.equalsIgnoreCase("category")) {
                    final JSONArray ids = items.getJSONArray("ids");
                    for (int i = 0; i < ids.length(); i++) {
                        category.addId(ids.getLong(i));
                    }
                }
            } catch (JSONException e) {
                // ignore node
            }
            // Country codes are read the same way: a missing array leaves no regions, and a bad
            // entry keeps the regions added before it.
            try {
                final JSONArray ccodes = jsonObject.getJSONArray("country_codes");
                for (int i = 0; i < ccodes.length(); i++) {
                    category.addRegion(new Region(ccodes.getLong(i)));
                }
            } catch (JSONException e) {
                // ignore node
            }
        }

        return category;
    }

    /**
     * Returns null for a null category or when the reply has no "product_offers" array; otherwise
     * the parsed offers, which may be empty.
     */
    public static List<Product> fetchCategoryProductOffers(ProductGroup category) {
        List<Product> productOffers = null;
        if (category != null) {
            final Map<String, String> params = new HashMap<>();
            final String locale = LocaleUtils.getLocale();
            params.put("locale", locale);
            final AuthenticatedRequest authenticatedRequest = new AuthenticatedRequest();
            final String path = "api/categories/" + category.getId() + "/product_offers/";
            final JSONObject json = authenticatedRequest.fetchJson(HttpRequest.create(path).setParams(params).setMethod(HttpMethod.GET));
            productOffers = parseProductOffers(json, "product_offers");
        }
        return productOffers;
    }

    public static Product fetchProductOffer(long productOfferId) {
        final String path = "api/product_offers/" + productOfferId + "/";
        final Map<String, String> params = new HashMap<>();
        final String locale = LocaleUtils.getLocale();
        params.put("locale", locale);
        final AuthenticatedRequest authenticatedRequest = new AuthenticatedRequest();
        final JSONObject json = authenticatedRequest.fetchJson(HttpRequest.create(path).setParams(params).setMethod(HttpMethod.GET));
        Product productOffer;
        if (json != null) {
            // A reply without a "product_offer" object gives null, just like a failed request.
            productOffer = parseProductOffer(json.optJSONObject("product_offer"));
        } else {
            productOffer = null;
        }
        return productOffer;
    }

    /**
     * Asks the server for offers filtered by country with "only=minimum" and keeps just the first
     * one, or null if none came back.
     */
    public static Product fetchProductOfferForCountry(long countryCode) {
        final Map<String, String> params = new HashMap<>();
        final String locale = LocaleUtils.getLocale();
        params.put("locale", locale);
        params.put("only", "minimum");
        // The code is zero-padded to three digits, e.g. 34 is sent as "034" and 7 as "007".
        params.put("country_code", StringUtils.formatUsLocale("%03d", countryCode));
        final AuthenticatedRequest authenticatedRequest = new AuthenticatedRequest();
        final JSONObject json = authenticatedRequest.fetchJson(HttpRequest.create("api/product_offers/").setParams(params).setMethod(HttpMethod.GET));
        final List<Product> productOffers = parseProductOffers(json, "product_offers");
        return (productOffers == null || productOffers.isEmpty()) ? null : productOffers.get(0);
    }

    /**
     * Shared reader for offer arrays under different top nodes; null JSON or a missing array gives
     * null, while entries that fail to parse are dropped.
     */
    private static List<Product> parseProductOffers(final JSONObject json, final String topnode) {
        List<Product> productOffers = null;
        if (json != null) {
            final JSONArray jsonArray = json.optJSONArray(topnode);
            if (jsonArray != null) {
                productOffers = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    final Product productOffer = parseProductOffer(jsonArray.optJSONObject(i));
                    if (productOffer != null) {
                        productOffers.add(productOffer);
                    }
                }
            }
        }

        return productOffers;
    }

    /**
     * Parses one offer and, if the current licence already holds the same product id, copies its
     * bundle flag and reference count onto it, so the offer reflects what the user owns.
     */
    private static Product parseProductOffer(JSONObject jsonObject) {
        Product productOffer = null;
        if (jsonObject != null) {
            productOffer = Product.fromJson(jsonObject, false);
            if (productOffer != null) {

                // Refresh the product from the current licence
                final Product fromCurrentLicense = LicensingManager.getProduct(productOffer.getId());
                if (fromCurrentLicense != null) {
                    productOffer.setBundle(fromCurrentLicense.isBundle());
                    productOffer.setRefCount(fromCurrentLicense.getRefCount());
                }
            }
        }
        return productOffer;
    }

    /**
     * Full-text search over offers; returns null when the request fails.
     */
    public static List<Product> searchProductOffers(String query) {
        List<Product> productOffers = null;
        final Map<String, String> params = new HashMap<>();
        final String locale = LocaleUtils.getLocale();
        params.put("locale", locale);
        params.put("query", query);
        final AuthenticatedRequest authenticatedRequest = new AuthenticatedRequest();
        final JSONObject json = authenticatedRequest.fetchJson(HttpRequest.create("api/product_offers/search").setParams(params).setMethod(HttpMethod.GET));
        if (json != null) {
            productOffers = parseProductOffers(json, "product_offers");
        }
        return productOffers;
    }

    /**
     * product must not be null, since its id is read before any request is made; the offers are
     * read from the "add_on_offers" node.
     */
    public static List<Product> fetchRecommendedAddOns(final Product product) {
        final Map<String, String> params = new HashMap<>();
        final String locale = LocaleUtils.getLocale();
        params.put("locale", locale);
        final AuthenticatedRequest authenticatedRequest = new AuthenticatedRequest();
        final JSONObject json = authenticatedRequest.fetchJson(HttpRequest.create(StringUtils.formatUsLocale("api/product_offers/%s/recommended_add_on_offers", product.getId())).setParams(params).setMethod(HttpMethod.GET));
        return parseProductOffers(json, "add_on_offers");
    }

    /**
     * Fills the "##" placeholder in the icon URL with the cell size and margin from the current
     * style, e.g. size 120 and margin 8 turn "icon_##.png" into "icon_120_8.png". Returns null
     * when there is no product or no icon.
     */
    public static String buildImageUrl(final Product product) {
        String icon = null;
        if (product != null && !TextUtils.isEmpty(product.getIcon())) {
            final String imageSize = StringUtils.formatUsLocale("%d_%d",
                    MenuButtonFactory.getStyleDimension(R.attr.cell_size),
                    MenuButtonFactory.getStyleDimension(R.attr.cell_margin));
            icon = product.getIcon().replace("##", imageSize);
        }
        return icon;
    }

    /**
     * Places an order for a sale option that has no in-app product id, so there is no store
     * receipt to send; the server decides the outcome. saleOption must not be null, as its id is
     * written into the body.
     */
    static PurchaseResult sendPurchaseOrder(final Product product, SaleOption saleOption) {
        // let logger know about the trial product
        if (product != null && saleOption != null && saleOption.getType() == SaleOptionType.TRIAL) {
            logger.addTrip(product);
        }

        JSONObject jsonObject = new JSONObject();
        JSONObject jPurchaseOrder = new JSONObject();

        final JSONObject jRevision = new JSONObject();

        try {
            // The receipt field is the literal text "null", not a JSON null.
            jPurchaseOrder.put("receipt", "null");
            jPurchaseOrder.put("sale_option", saleOption.getId());
            jPurchaseOrder.put("merchant", 2);

            // The licence's remaining time is sent as "revision", and the reply may then carry a
            // licence update.
            jRevision.put("revision", LicensingManager.getRemainingTime());

            jsonObject.put("purchase_order", jPurchaseOrder);
            jsonObject.put("licensing", jRevision);
        } catch (JSONException e) {
            // A failure while building the body is turned into an unchecked exception instead of
            // sending a partial order.
            throw new RuntimeException(e);
        }

        final String locale = LocaleUtils.getLocale();
        final Map<String, String> params = new HashMap<>();
        params.put("locale", locale);

        final AuthenticatedRequest authenticatedRequest = new AuthenticatedRequest();
        final JSONObject json = authenticatedRequest.fetchJson(
                HttpRequest.create("api/v2/purchases/").setParams(params).setMethod(HttpMethod.POST).setBody(jsonObject));
        final PurchaseResult result = parsePurchaseResult(json, product);

        // The trip is cleared only when the server confirms success and the returned offer holds a
        // trial usage right.
        if (result.isSuccess() && result.productOffer != null
                && result.productOffer.getUsageRight() != null
                && result.productOffer.getUsageRight().getType() == UsageRightType.TRIAL) {
            // let logger know about the purchased trial product
            logger.removeTrip(result.productOffer);
        }

        return result;
    }

    /**
     * Turns a purchase reply into a result. A null reply is a failure that still carries the
     * requested product. Both "OK" and "ALREADY_EXISTS" count as success, so buying something
     * already owned is not reported as a failure.
     */
    private static PurchaseResult parsePurchaseResult(final JSONObject json, Product requestedProduct) {
        PurchaseResult result;
        if (json == null) {
            result = new PurchaseResult(PurchaseStatus.FAILED, requestedProduct);
        } else {
            int resultCode = PurchaseStatus.FAILED;
            Long productId = null;
            final JSONObject jPurchaseOrder = json.optJSONObject("purchase_order");
            if (jPurchaseOrder != null) {
                final String resultCodeAsString = jPurchaseOrder.optString("result");
                if ("OK".equalsIgnoreCase(resultCodeAsString) || "ALREADY_EXISTS".equalsIgnoreCase(resultCodeAsString)) {
                    resultCode = PurchaseStatus.SUCCESS;
                }

                // -1 marks a missing id, so productId stays null in that case.
                long productIdAsLong = jPurchaseOrder.optLong("product_offer_id", -1);
                if (productIdAsLong != -1) {
                    productId = productIdAsLong;
                }
            }

            // The licence update is applied before the lookup below, so the product is read from
            // the new licence revision.
            if (json.has("licensing")) {
                LicensingManager.applyUpdate(json);
            }

            // retrieve product from new licence revision
            Product product = null;
            // With no requested product, as in a restore, the result carries no product even if
            // the reply names one.
            if (requestedProduct != null) {
                if (productId == null) {
                    // we retrieve offer from request if it was not found in response
                    product = requestedProduct;
                } else {
                    // This can be null if the updated licence does not contain the id.
                    product = LicensingManager.getProduct(productId);
                }
            }

            result = new PurchaseResult(resultCode, product);
        }
        return result;
    }

    // set by the setup listener once the in-app billing setup succeeded
    static boolean initialized = false;
    /**
     * Only connection to the in-app billing service; null before connect and after disconnect.
     */
    private static IabService iabService = null;

    /**
     * Drops the connection and marks billing as not ready, even when dispose throws, so a later
     * connect starts clean.
     */
    public static void disconnect() {
        try {
            if (iabService != null) {
                iabService.dispose();
                iabService = null;
                initialized = false;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
            iabService = null;
            initialized = false;
        }
    }

    /**
     * Setup runs asynchronously; until SetupListener sets initialized, isReady stays false and
     * purchases fail fast.
     */
    public static void connect(Context context) {
        iabService = new IabService(context);
        iabService.enableDebugLogging(DebugTrace.isEnabled());
        iabService.startSetup(new SetupListener());
    }

    /**
     * Disposes any old connection before making a new one, so only one IabService is ever held.
     */
    public static void reconnect(Context context) {
        if (iabService != null) {
            iabService.dispose();
        }
        initialized = false;
        connect(context);
    }

    /**
     * Short-circuit order matters: while initialized is false, iabService is not touched, so a
     * null service is never dereferenced here.
     */
    private static boolean isReady() {
        return (initialized && iabService.isSetupDone());
    }

    ////////////////////////////////////////////////////
    // RESTORE FUNCTION
    ////////////////////////////////////////////////////

    public static void restorePurchases(InAppListener inAppListener) {
        // The fragment's path, not the fragment itself, is kept, so the result can be delivered to
        // whichever instance sits at that path when the task ends.
        if (!(inAppListener instanceof NavigableFragment)) {
            throw new IllegalArgumentException("The inapplistener must be a fragment");
        }
        final NavigableFragment fragment = (NavigableFragment) inAppListener;
        final String path = FragmentNavigator.getInstance().pathOf(fragment);
        if (!isReady()) {
            // In-app billing is not available
            showPurchaseFailure();
            notifyListener(path, new PurchaseResult(PurchaseStatus.FAILED, null));
        } else {
            // The restore runs in a background task and reports through the same path.
            new RestoreAllTask(path).execute();
        }
    }

    /**
     * Restores one SKU: a failed inventory query or a SKU with no owned purchase gives FAILED with
     * the given product; otherwise the receipt is sent to the server as a purchase, not a restore.
     */
    static PurchaseResult restoreTransaction(final Product product, final String sku) {
        SkuInventory inventory;
        try {
            inventory = iabService.queryInventory(false, null);
        } catch (IabException e) {
            DebugTrace.traceLong("doRestoreBillingServiceTransactions() IAB exception catched " + e);
            return new PurchaseResult(PurchaseStatus.FAILED, product);
        }

        final PurchaseReceipt dbo = inventory.getPurchase(sku);
        if (dbo == null) {
            return new PurchaseResult(PurchaseStatus.FAILED, product);
        } else {
            return processTransaction(dbo, product);
        }

    }

    /**
     * Sends every owned purchase in the inventory with no product, which processTransactions
     * treats as a restore.
     */
    static PurchaseResult restoreAllProductSync2() {

        SkuInventory inventory;
        try {
            inventory = iabService.queryInventory(false, null);
        } catch (IabException e) {
            DebugTrace.traceLong("restoreAllProductSync() IAB exception catched " + e);
            return new PurchaseResult(PurchaseStatus.FAILED, null);
        }

        return processTransactions(inventory.getAllPurchases(), null);
    }

    /**
     * Wraps a single receipt in a one-element history so it goes through the same server path as a
     * batch.
     */
    static PurchaseResult processTransaction(final PurchaseReceipt dbo, final Product product) {
        List<PurchaseReceipt> purchaseHistory = new ArrayList<>(1);
        purchaseHistory.add(dbo);
        return processTransactions(purchaseHistory, product);
    }

    /**
     * Sends store receipts to the server. A null product means restore and uses PUT; otherwise
     * POST is used for a new purchase. Returns null, not a failed result, if the body cannot be
     * built.
     */
    private static PurchaseResult processTransactions(final List<PurchaseReceipt> purchaseHistory, final Product product) {
        final boolean isRestore = (product == null);

        // build billing object
        JSONObject billingObject = new JSONObject();
        try {
            JSONArray arrayOfSignatures = new JSONArray();
            JSONArray arrayOfReceipts = new JSONArray();
            JSONObject jPurchaseOrder = new JSONObject();
            JSONObject jRevision = new JSONObject();
            // Receipts and signatures are appended in the same order, so index i of each array
            // describes the same purchase. Purchases with the test subscription SKU are left out.
            for (final PurchaseReceipt dbo : purchaseHistory) {
                if (!dbo.getSku().equals("com.sysator.test.subscription")) {
                    // Receipt text is sent as Base64 of its UTF-8 bytes, without line breaks.
                    String base64ReceiptData = Base64.encodeToString(dbo.getReceiptData().getBytes("UTF-8"), Base64.NO_WRAP);
                    arrayOfReceipts.put(base64ReceiptData);
                    arrayOfSignatures.put(dbo.getSignature());
                }
            }

            // Now fill in the common metadata
            jPurchaseOrder.put("merchant", 2);
            jPurchaseOrder.put("api_version", "3");

            jPurchaseOrder.put("signatures", arrayOfSignatures);
            jPurchaseOrder.put("receipts", arrayOfReceipts);

            jRevision.put("revision", LicensingManager.getRemainingTime());

            billingObject.put("purchase_order", jPurchaseOrder);
            billingObject.put("licensing", jRevision);

        } catch (Exception e) {
            DebugTrace.logException("StoreService", e);
            return null;
        }

        // send billing object to server

        DebugTrace.traceLong("billingObject=" + billingObject);

        final String locale = LocaleUtils.getLocale();
        final Map<String, String> params = new HashMap<>();
        params.put("locale", locale);
        final AuthenticatedRequest authenticatedRequest = new AuthenticatedRequest();
        final JSONObject json = authenticatedRequest.fetchJson(
                HttpRequest.create("api/v2/purchases/").setParams(params).setMethod(isRestore ? HttpMethod.PUT : HttpMethod.POST).setBody(billingObject));
        final PurchaseResult result = parsePurchaseResult(json, product);
        // Only a successful non-restore purchase queues a success notification; restores queue
        // none here.
        if (!isRestore && result.isSuccess()) {
            Application.getNotificationCenter().enqueue(
                    NotificationData.createPurchaseSuccess(isRestore ?
                            R.string.purchase_success_restore_title
                            : R.string.purchase_success_msg));
        }
        return result;
    }

    ////////////////////////////////////////////////////
    // ACHAT FUNCTION
    ////////////////////////////////////////////////////

    private static void showPurchaseFailure() {
        Application.getNotificationCenter().enqueue(NotificationData.createWarning(R.string.purchase_fail_title, R.string.purchase_fail_inapp_billing_msg));
    }

    /**
     * Forwards the purchase activity result to the billing helper, so the pending purchase
     * listener can finish; connect must have run first or the service is null.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // this replies to the InAppPurchase API call
        Billing.iabService.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Delivery goes through the navigator's runSafely, so the result reaches the fragment at the
     * given path under the navigator's own rules.
     */
    static void notifyListener(String path, PurchaseResult result) {
        FragmentNavigator.getInstance().runSafely(new DeliverResultRunnable(path, result));

    }

    static void processReceiptAsync(String path, PurchaseReceipt receipt, Product product) {
        new ProcessTransactionTask(receipt, product, path).execute();
    }

    /**
     * isRetry is passed on to the verification task unchanged.
     */
    static void restoreTransactionAsync(String path, Product product, String sku, boolean isRetry) {
        new VerifyPurchaseTask(product, sku, isRetry, path).execute();
    }

    /**
     * Finds out which paid sale options have store products and reports the product to the
     * listener. Without store SKUs, or while billing is not ready, the product is flagged true at
     * once. A null product does nothing and never calls the listener.
     */
    public static void verifyPurchases(Product product, ProductVerificationListener listener) {
        if (product != null) {
            List<String> skus = new ArrayList<>();
            if (product.getSaleOptions() != null) {
                for (SaleOption saleOption : product.getSaleOptions()) {
                    if (saleOption.getPriceType() == PriceType.PAID) {
                        if (!TextUtils.isEmpty(saleOption.getInappProductId())) {
                            skus.add(saleOption.getInappProductId());
                        } else {
                            // A paid option with no in-app product id is given the promo code
                            // "--".
                            saleOption.setPromoCode("--");
                        }
                    }
                }
            }
            if (skus.isEmpty()) {
                product.setFlagged(true);
                listener.onProductVerified(product);
            } else if (isReady()) {
                try {
                    // Otherwise the result is reported later by ProductInventoryListener, not
                    // here.
                    iabService.queryInventoryAsync(skus, new ProductInventoryListener(product, listener));
                } catch (IllegalStateException e) {
                    // report that verifyPurchases was called too early
                    logger.logError(e, false);
                    // If the query is rejected with IllegalStateException, the product is flagged
                    // false and reported right away.
                    product.setFlagged(false);
                    listener.onProductVerified(product);
                }

            } else {
                // default value since the IabService is not ready
                product.setFlagged(true);
                listener.onProductVerified(product);
            }
        }
    }

    /**
     * Reads a string value; a missing key gives null (optString returns the null fallback and the
     * comparison below then throws, which is caught), and a value whose text is "null" in any case
     * gives an empty string.
     */
    private static String optNonNullString(JSONObject json, String key) {
        String ret = null;
        try {
            ret = json.optString(key, null);
            if (ret.equalsIgnoreCase("null")) {
                ret = "";
            }
        } catch (NullPointerException ignore) {
        }
        return ret;
    }

    /**
     * Starts a purchase for one sale option. With an in-app product id it runs the store purchase
     * flow on the map activity; without one it places a server order in the background. Either way
     * the result is delivered to the fragment's path.
     */
    public static void purchase(Product product, SaleOption saleOption, InAppListener inAppListener) {
        if (!(inAppListener instanceof NavigableFragment)) {
            throw new IllegalArgumentException("The inapplistener must be a fragment");
        }
        final NavigableFragment fragment = (NavigableFragment) inAppListener;
        final String path = FragmentNavigator.getInstance().pathOf(fragment);
        if (!TextUtils.isEmpty(saleOption.getInappProductId())) {
            final String sku = saleOption.getInappProductId();
            final SaleOptionType type = saleOption.getType();
            // Launch the purchase API
            if (!isReady() || (type == SaleOptionType.RENTAL && !iabService.isSubscriptionSupported())) {
                // In-app billing or subscriptions are not available
                showPurchaseFailure();
                notifyListener(path, new PurchaseResult(PurchaseStatus.FAILED, product));
            } else {
                if (type == SaleOptionType.RENTAL) {
                    // Rentals use the "subs" item type and finish through RestoreFinishedListener.
                    iabService.launchPurchaseFlow(Application.getMapActivity(), sku,
                            "subs", new RestoreFinishedListener(path, product, sku), "");
                } else {
                    try {
                        iabService.launchPurchaseFlow(Application.getMapActivity(), sku,
                                "inapp", new PurchaseFinishedListener(path, product, sku), "");
                    } catch (IllegalStateException e) {
                        // If the flow cannot start, ERROR is delivered instead of FAILED and no
                        // warning is shown.
                        notifyListener(path, new PurchaseResult(PurchaseStatus.ERROR, product));
                    }
                }
            }

        } else {
            new SendOrderTask(product, saleOption, path).execute();
        }
    }

    /**
     * Loads the purchase in a background task and hands the sale option to the callback.
     */
    public static void fetchPurchase(long purchaseId, final Callback<SaleOption> callback) {
        new FetchPurchaseTask(purchaseId, callback).execute();
    }
}
