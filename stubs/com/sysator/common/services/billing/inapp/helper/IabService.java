package com.sysator.common.services.billing.inapp.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sysator.common.services.billing.inapp.util.BillingResult;
import com.sysator.common.services.billing.inapp.util.InventoryQueryListener;
import com.sysator.common.services.billing.inapp.util.ItemDetails;
import com.sysator.common.services.billing.inapp.util.PurchaseCompletionListener;
import com.sysator.common.services.billing.inapp.util.SetupFinishedListener;
import com.sysator.common.services.billing.inapp.util.SkuInventory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play in-app billing (a billing service, not rebuilt). It answers as a store where this user has paid for nothing: setup succeeds, there are no
 * subscriptions and no purchases, every item's price reads "--" (its description is the one the
 * store backend's catalogue gives the sale option sold under that id), and each purchase flow ends
 * cancelled. Answers arrive on the main thread, as the store's do.
 */
public final class IabService {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private boolean disposed;

    public IabService(Context context) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final SetupFinishedListener listener) {
        setupDone = true;
        handler.post(new Runnable() {
            public void run() {
                listener.onSetupFinished(new BillingResult(0, "Setup successful."));
            }
        });
    }

    public boolean isSetupDone() {
        return setupDone && !disposed;
    }

    public void dispose() {
        disposed = true;
    }

    public boolean isSubscriptionSupported() {
        return false;
    }

    public SkuInventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        checkReady();
        return new SkuInventory();
    }

    public void queryInventoryAsync(final List<String> skus, final InventoryQueryListener listener) {
        checkReady();
        final SkuInventory inventory = new SkuInventory();
        for (String sku : skus) {
            inventory.addDetails(sku, new ItemDetails("--", description(sku)));
        }
        handler.post(new Runnable() {
            public void run() {
                listener.onQueryFinished(new BillingResult(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType,
            final PurchaseCompletionListener listener, String extraData) {
        checkReady();
        handler.post(new Runnable() {
            public void run() {
                listener.onPurchaseFinished(new BillingResult(-1005, "User canceled."), null);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** The description of the catalogue's sale option sold under the id, or "". */
    private static String description(String sku) {
        try (InputStream in = IabService.class.getResourceAsStream("/com/sysator/mi9/standin/catalogue.json")) {
            JSONArray offers = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("product_offers");
            for (int i = 0; i < offers.length(); i++) {
                JSONArray options = offers.getJSONObject(i).optJSONArray("sale_options");
                for (int j = 0; options != null && j < options.length(); j++) {
                    if (sku.equals(options.getJSONObject(j).optString("inapp_product_id"))) {
                        return options.getJSONObject(j).getString("description");
                    }
                }
            }
        } catch (IOException | JSONException e) {
            // no listing
        }
        return "";
    }

    private void checkReady() {
        if (!isSetupDone()) {
            throw new IllegalStateException("Billing is not set up");
        }
    }
}
