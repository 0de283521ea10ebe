package com.sysator.ui.search;

import android.view.View;

import com.sysator.common.services.store.model.Product;

final class StoreOffersFragment$2 implements View.OnClickListener {

    final StoreOffersFragment fragment;

    StoreOffersFragment$2(StoreOffersFragment StoreOffersfragment) {
        fragment = StoreOffersfragment;
    }

    @Override
    public final void onClick(View view) {
        Object offer = view.getTag();
        // Grid cells without a Product tag are ignored.
        if(offer != null && (offer instanceof Product))
            fragment.openOffer((Product)offer);
    }
}
