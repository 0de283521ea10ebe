/*
 * Shows the recommended add-on products for one product passed in the arguments, fetching them in
 * a background task and caching them across recreation. onCreateView builds the list, its adapter
 * and an empty-state view. onResume then either starts a ResultTask that calls
 * Billing.fetchRecommendedAddOns, or refills the adapter from the cached productOffers when
 * reloadOffer is false. The flag and the cache are saved in onSaveInstanceState and read back in
 * onCreate, so a recreated fragment can show its offers without fetching again. onResultReceived
 * sets reloadOffer so the next resume fetches anew, and onPause cancels any unfinished fetch.
 */
package com.sysator.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sysator.common.base.BackgroundTask;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.base.ResultTask;
import com.sysator.common.services.billing.Billing;
import com.sysator.common.services.store.model.Product;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.sale_options.StoreGridItemListener;
import com.sysator.ui.sale_options.StoreGridList;

import java.util.ArrayList;
import java.util.List;

public class ProductOffersFragment extends ActionBarFragment {

    private StoreGridList adapter = null;
    private ListView listView = null;
    private View emptyView = null;
    /**
     * Fetch in progress, or null; kept so onDismissed2 can cancel it before a new fetch starts or
     * when the fragment pauses.
     */
    private BackgroundTask<Object, Void, List<Product>> offersTask;

    /**
     * Product whose add-ons are fetched, read from the "productOffer" argument in onCreateView.
     */
    Product productOffer = null;
    /**
     * Offers received so far, reused when reloadOffer is false; declared as ArrayList so it can be
     * put in the saved state as a Serializable.
     */
    ArrayList<Product> productOffers = null;
    /**
     * Stays true until a fetch returns a non-null list; while it is true, each onResume fetches
     * again.
     */
    boolean reloadOffer = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each value is restored only when its key is present; otherwise the defaults (reload, no
        // cache) stand.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("reloadOffer"))
                reloadOffer = savedInstanceState.getBoolean("reloadOffer");
            if (savedInstanceState.containsKey("productOffers"))
                productOffers = (ArrayList<Product>) savedInstanceState.getSerializable("productOffers");
        }
    }

    @Override
    protected final void onResultReceived(Bundle data) {
        // Forces a fresh fetch on the next onResume and hides both the list and the empty view
        // until that fetch's result decides which one to show.
        reloadOffer = true;
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment needs arguments; with none, getArguments() returns null and this line
        // throws.
        productOffer = (Product) getArguments().getSerializable("productOffer");
        View res = super.onCreateView(inflater, container, savedInstanceState);

        // Inflates straight into the base class's body container (attachToRoot true), so the
        // returned root is that container with the layout added.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.linear_layout_store_product_offer_add_ons,
                getBodyContainer(),
                true);

        emptyView = root.findViewById(R.id.store_recommended_add_ons_unavailable);
        listView = (ListView) root.findViewById(R.id.indexed_list_odd_ons_results);
        adapter = new StoreGridList(getActivity());
        listView.setAdapter(adapter);

        // Tapping an offer opens its detail screen through openOffer.
        adapter.setItemListener(new StoreGridItemListener() {
            @Override
            public void onItemSelected(Product item) {
                openOffer(item);
            }

        });
        return res;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reloadOffer) {
            // Drops the old cache before refetching; the list is recreated empty below so onResult
            // can append to it.
            if (productOffers != null) {
                productOffers.clear();
                productOffers = null;
            }
            // Cancels any earlier fetch before a new one is started.
            onDismissed2();
            showProgress();
            if (productOffers == null)
                productOffers = new ArrayList<>();
            adapter.clear();
            adapter.notifyDataSetChanged();
            // compute asks Billing for the add-ons of productOffer; onResult then fills the
            // adapter and the cache and switches between list and empty view.
            offersTask = new ResultTask<List<Product>>() {

                @Override
                protected void onResult(List<Product> productOffers) {
                    hideProgress();
                    // A null result leaves reloadOffer true, so the next onResume tries again;
                    // with the adapter still empty, getHeaderChild shows the empty view.
                    if (productOffers != null) {
                        for (Product p : productOffers)
                            addOfferToAdapter(p);
                        // The parameter shadows the field, so the outer instance is named
                        // explicitly to append to the cache.
                        ProductOffersFragment.this.productOffers.addAll(productOffers);
                        reloadOffer = false;
                    }
                    getHeaderChild();
                }

                @Override
                protected List<Product> compute() {
                    List<Product> result = Billing.fetchRecommendedAddOns(productOffer);
                    return result;
                }
            }.execute();
        } else {
            // Rebuilds the rows from the cache without fetching; productOffers is non-null here
            // after a successful fetch, since the list is created before the task starts.
            adapter.clear();
            for (Product p : productOffers) {
                addOfferToAdapter(p);
            }
            getHeaderChild();
        }
    }

    /**
     * Shows ProductOfferFragment for the tapped item only while isTopVisible() holds; otherwise
     * the tap is ignored.
     */
    protected final void openOffer(Product item) {
        if (isTopVisible()) {
            showFragment(ProductOfferFragment.class, ProductOfferFragment.createArguments(item));
        }
    }

    /**
     * Shows exactly one of the empty-state view and the list, depending on whether the adapter has
     * any rows.
     */
    final void getHeaderChild() {
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved so a recreated fragment can show the same offers without another fetch while
        // reloadOffer is false.
        savedInstanceState.putSerializable("productOffers", productOffers);
        savedInstanceState.putBoolean("reloadOffer", reloadOffer);
    }


    /**
     * Cancels the pending fetch, if any, and clears the field so a second call finds nothing to
     * cancel.
     */
    private void onDismissed2() {
        if (offersTask != null) {
            offersTask.cancelTask(false);
            offersTask = null;
        }
    }

    @Override
    public void onPause() {
        // Cancels an unfinished fetch; reloadOffer is still true in that case, so the next
        // onResume starts a new one.
        onDismissed2();
        super.onPause();
    }

    /**
     * Adds one row keyed by the offer's category style resource and ordinal. Any exception, such
     * as a product without a category, is logged and only that row is skipped; the offer still
     * goes into the cache through addAll in onResult.
     */
    private void addOfferToAdapter(Product p) {
        try {
            adapter.setValue(MenuButtonFactory.getStyleResourceId(p.getCategory().iconAttr),
                    p.getCategory().ordinal(),
                    p);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            DebugTrace.logException("Exceptions", e);
        }
    }


}
