/*
 * Lists the add-on products for one product offer in a StoreGridList and opens the offer screen of
 * the product the user selects. The offer comes from the "productOffer" argument read in
 * onCreateView. The list is refilled from SessionManager in every onStart and emptied in every
 * onStop, so each start shows current session data.
 */
package com.sysator.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.common.services.store.model.Product;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.sale_options.StoreGridItemListener;
import com.sysator.ui.sale_options.StoreGridList;

import java.util.ArrayList;
import java.util.List;

public class AddOnsFragment extends ActionBarFragment {

    private ArrayList<Product> addOns = null;

    private StoreGridList adapter = null;

    private Product productOffer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires an arguments bundle; with none set, this call throws NullPointerException.
        productOffer = (Product) getArguments().getSerializable("productOffer");
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        // Inflated straight into the body container (attach set to true); the view returned is
        // still the root built by super.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.linear_layout_store_product_offer_add_ons,
                getBodyContainer(), true);

        ListView list = (ListView) layout.findViewById(R.id.indexed_list_odd_ons_results);
        adapter = new StoreGridList(getActivity());
        adapter.clear();
        list.setAdapter(adapter);
        adapter.setItemListener(new StoreGridItemListener() {
            @Override
            public void onItemSelected(final Product product) {
                showProductOffer(product);
            }
        });

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // adapter was created in onCreateView, which the lifecycle runs before onStart.
        adapter.clear();
        if (addOns == null) {
            addOns = new ArrayList<Product>();
        } else {
            addOns.clear();
        }

        populateAddOns(SessionManager.getAddOnsFor(productOffer));
    }

    /**
     * Ignored unless this fragment is the top visible one, so a selection made while the screen is
     * covered opens nothing.
     */
    protected final void showProductOffer(final Product product) {
        if (isTopVisible()) {
            showFragment(ProductOfferFragment.class, ProductOfferFragment.createArguments(product));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.clear();
        if (addOns != null) {
            addOns.clear();
        }
    }

    /**
     * An add-on whose row cannot be built, for example one with a null category, gets no row but
     * is still added to addOns.
     */
    private void populateAddOns(final List<Product> addOns) {
        for (Product addOn: addOns) {
            try {
                adapter.setValue(MenuButtonFactory.getStyleResourceId(addOn.getCategory().iconAttr), addOn.getCategory()
                        .ordinal(), addOn);
            } catch (Exception ignore) {
            }
        }
        this.addOns.addAll(addOns);
    }
}
