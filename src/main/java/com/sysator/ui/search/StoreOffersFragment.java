package com.sysator.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductGroup;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.me.ProductOfferFragment;
import com.sysator.ui.sale_options.StoreItemAdapter;

import java.util.ArrayList;

/**
 * Grid of products for one leaf category, which is passed under "mainCategory".
 */
public class StoreOffersFragment extends ActionBarFragment
{

    ProductGroup category;
    ArrayList<Product> offers;
    StoreItemAdapter adapter;

    public StoreOffersFragment() {
        category = null;
        offers = new ArrayList<>();
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.STORE;
    }

    public static Bundle createArguments(ProductGroup category) {
        Bundle result = new Bundle();
        result.putSerializable("mainCategory", category);
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The category is read in onStart, before show() triggers the fetch and updateMapView uses
        // it. It will be null if the arguments lack the key.
        category = (ProductGroup)getArguments().getSerializable("mainCategory");
    }

    @Override
    public final void show() {
        super.show();
        // Each show() clears the list and refetches, so repeated shows never duplicate items.
        offers.clear();

        showProgress();

        new StoreOffersFragment$1(this).execute(new Void[0]);
    }

    @Override
    protected final void onLayoutReady() {
        super.onLayoutReady();
        mapService.setVisibleRect(computeDrawerRect());
        mapService.highlightItems(category.getRegions());
        mapService.zoomToItems(category.getRegions());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        View content = inflater.inflate(R.layout.store_offers, getBodyContainer(), true);
        final GridView vertical_grid = (GridView)content.findViewById(R.id.vertical_grid);
        // The adapter and the fragment share the same offers list instance.
        adapter = new StoreItemAdapter(getActivity(), offers, new StoreOffersFragment$2(this));
        vertical_grid.setAdapter(adapter);
        return root;
    }

    protected final void openOffer(Product productOffer) {
        showFragment(ProductOfferFragment.class, ProductOfferFragment.createArguments(productOffer));
    }
}
