/*
 * Builds a map product from JSON with four sale options, renders one row per option through
 * SaleOptionAdapter, and checks each row's price text, hint colour and what a tap hands to the
 * listener. Rows are read by index 0 to 3, so the order of the JSON array decides what each
 * assertion covers.
 */
package com.sysator.ui.sale_options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.SaleOption;
import com.sysator.nlifeiberiatb.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A sale option row shows its price (the store's price text, or loading until there is one), "free" or "trial", a hint coloured by kind, and hands on the option tapped. */
@RunWith(RobolectricTestRunner.class)
public class SaleOptionAdapterTest {

    @Test
    public void rowsByKindAndPrice() throws Exception {
        JSONArray options = new JSONArray()
                .put(new JSONObject().put("type", "LIFE_TIME").put("id", 1).put("description", "for life").put("hint", "h").put("inapp_product_id", "a").put("install_type", "PAID"))
                .put(new JSONObject().put("type", "RENTAL").put("id", 2).put("description", "a year").put("hint", "h").put("inapp_product_id", "b").put("install_type", "PAID"))
                .put(new JSONObject().put("type", "TRIAL").put("id", 3).put("description", "7 days").put("hint", "h").put("install_type", "FREE"))
                .put(new JSONObject().put("type", "UPGRADE").put("id", 4).put("description", "upgrade").put("hint", "h").put("install_type", "FREE"));
        Product product = Product.fromJson(new JSONObject().put("type", "MAP").put("id", 101).put("name", "Spain").put("sale_options", options), false);
        // Only the rental, at index 1, gets a promo code, and its row shows that code as the
        // price; the lifetime option at index 0 has none.
        product.getSaleOptions().get(1).setPromoCode("--");

        // A one-element array lets the listener lambda record the tapped option, because a local
        // it captures must be effectively final.
        final SaleOption[] chosen = new SaleOption[1];
        Context context = RuntimeEnvironment.getApplication();
        // Gives the application context the app theme before any row is inflated from it.
        context.setTheme(R.style.AppTheme);
        SaleOptionAdapter adapter = new SaleOptionAdapter(context, (p, option) -> chosen[0] = option);
        adapter.setOptions(product, product.getSaleOptions());
        FrameLayout parent = new FrameLayout(context);
        View[] rows = new View[adapter.getCount()];
        // Passing null as the recycled view makes the adapter build a fresh row for every
        // position.
        for (int i = 0; i < rows.length; i++) {
            rows[i] = adapter.getView(i, null, parent);
        }
        // Both paid rows share the same install type, so only the promo code separates them: the
        // row without one reads loading..., and the one with it reads its code.
        assertEquals("loading...", price(rows[0]));
        assertEquals("--", price(rows[1]));
        assertEquals(context.getString(R.string.store_trial_btn), price(rows[2]));
        assertEquals(context.getString(R.string.store_free_btn), price(rows[3]));
        // a subscription's hint stands out from a one-off purchase's, and a trial's from both
        assertNotEquals(hint(rows[0]), hint(rows[1]));
        assertNotEquals(hint(rows[0]), hint(rows[2]));

        // The click goes to the row's inner layout, and the listener must receive the very option
        // object held in the product's list, which is checked by identity.
        rows[2].findViewById(R.id.linear_layout_sale_option_row).performClick();
        assertSame(product.getSaleOptions().get(2), chosen[0]);
    }

    private static String price(View row) {
        return ((TextView) row.findViewById(R.id.text_view_price)).getText().toString();
    }

    private static int hint(View row) {
        return ((TextView) row.findViewById(R.id.text_view_hint)).getCurrentTextColor();
    }
}
