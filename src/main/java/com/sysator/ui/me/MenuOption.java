/*
 * Names three offer sub-screens and the fragment class of each; ProductOfferFragment matches
 * fragmentClass against its tabs to choose the initial tab.
 */
package com.sysator.ui.me;

import com.sysator.ui.common.fragments.NavigableFragment;

public enum MenuOption {
    MAP_DETAILS(ProductOfferDetailsFragment.class),

    RECOMMENDED_ADDONS(ProductOffersFragment.class),

    MY_ADDONS(AddOnsFragment.class);

    public final Class<? extends NavigableFragment> fragmentClass;

    MenuOption(Class<? extends NavigableFragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }
}
