package com.sysator.ui.search;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.billing.Billing;

import java.util.List;

/**
 * Fetches the products of the fragment's category in the background.
 */
final class StoreOffersFragment$1 extends ResultTask {

    final StoreOffersFragment fragment;

    StoreOffersFragment$1(StoreOffersFragment StoreOffersfragment) {
        fragment = StoreOffersfragment;
    }

    @Override
    protected final void onResult(Object obj) {
        List results = (List)obj;
        fragment.hideProgress();
        if(results == null)
        {
            // On failure, the parent store root is asked to show the no-catalog screen, but only
            // while this fragment is resumed. This assumes the content root is a
            // StoreCategoriesFragment.
            if(fragment.isResumed())
            {
                StoreCategoriesFragment StoreCategoriesfragment = (StoreCategoriesFragment)fragment.getContentRoot();
                StoreCategoriesfragment.showNoCatalog();
            }
        } else {
            fragment.offers.addAll(results);
            fragment.adapter.setItems(fragment.offers);
            // Items are always stored, but the grid is only refreshed while resumed.
            if(fragment.isResumed())
                fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final Object compute() {
        return Billing.fetchCategoryProductOffers(fragment.category);
    }
}
