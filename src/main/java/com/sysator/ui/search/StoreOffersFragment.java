/*
 * Lists the product offers of one store group in a grid and opens ProductOfferFragment for a
 * tapped offer. The group arrives in the mainCategory argument, which onStart reads. Each show()
 * clears the list and starts an OffersLoadTask, and the task's result fills the offers list that
 * StoreItemAdapter also holds. onLayoutReady highlights the group's regions on the map and zooms
 * to them.
 */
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

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.billing.Billing;
import java.util.List;
public class StoreOffersFragment extends ActionBarFragment
{

    ProductGroup category;
    /**
     * The same list is handed to the adapter. show() clears it and the task appends to it, so each
     * show starts from an empty list.
     */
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

    /**
     * The mainCategory key must match the one read in onStart.
     */
    public static Bundle createArguments(ProductGroup category) {
        Bundle result = new Bundle();
        result.putSerializable("mainCategory", category);
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The group is read here, so category is null until onStart runs. The load task's
        // compute() reads it for the request.
        category = (ProductGroup)getArguments().getSerializable("mainCategory");
    }

    @Override
    public final void show() {
        super.show();
        offers.clear();

        showProgress();

        new OffersLoadTask(this).execute(new Void[0]);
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
        adapter = new StoreItemAdapter(getActivity(), offers, new OfferClickListener(this));
        vertical_grid.setAdapter(adapter);
        return root;
    }

    protected final void openOffer(Product productOffer) {
        showFragment(ProductOfferFragment.class, ProductOfferFragment.createArguments(productOffer));
    }

    static final class OffersLoadTask extends ResultTask {

        final StoreOffersFragment fragment;

        OffersLoadTask(StoreOffersFragment StoreOffersfragment) {
            fragment = StoreOffersfragment;
        }

        @Override
        protected final void onResult(Object obj) {
            List results = (List)obj;
            fragment.hideProgress();
            // On a null result the spinner is already hidden. Only a resumed fragment then
            // switches its content root, cast to StoreCategoriesFragment, to the no-catalog
            // screen.
            if(results == null)
            {
                if(fragment.isResumed())
                {
                    StoreCategoriesFragment StoreCategoriesfragment = (StoreCategoriesFragment)fragment.getContentRoot();
                    StoreCategoriesfragment.showNoCatalog();
                }
            } else {
                // Results are appended to the shared list and handed to the adapter. The change
                // notice is sent only while the fragment is resumed.
                fragment.offers.addAll(results);
                fragment.adapter.setItems(fragment.offers);
                if(fragment.isResumed())
                    fragment.adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected final Object compute() {
            return Billing.fetchCategoryProductOffers(fragment.category);
        }
    }

    static final class OfferClickListener implements View.OnClickListener {

        final StoreOffersFragment fragment;

        OfferClickListener(StoreOffersFragment StoreOffersfragment) {
            fragment = StoreOffersfragment;
        }

        @Override
        public final void onClick(View view) {
            Object offer = view.getTag();
            // Each grid item carries its Product in the view tag. Clicks on views without one are
            // ignored.
            if(offer != null && (offer instanceof Product))
                fragment.openOffer((Product)offer);
        }
    }
}
