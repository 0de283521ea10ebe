/*
 * Fallback store screen shown when the catalog cannot be loaded, with a call-to-action text whose
 * link replaces it with a new root StoreCategoriesFragment to try again.
 */
package com.sysator.ui.search;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.widgets.LinkClickListener;
import com.sysator.ui.widgets.TextLinkView;
import com.sysator.ui.widgets.pane.PaneType;

public class StoreNoCatalogFragment extends ActionBarFragment
{

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.STORE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        View content = inflater.inflate(R.layout.store_status, getBodyContainer(), true);
        final TextLinkView textLinkView = (TextLinkView)content.findViewById(R.id.text_link_view_call_to_action);
        // The string resource holds HTML, which Html.fromHtml parses before TextLinkView receives
        // it as linked text.
        textLinkView.setLinkedText(Html.fromHtml(getActivity().getResources().getString(R.string.store_no_catalog_call_to_action)));

        textLinkView.setOnLinkClickListener(new LinkClickListener() {
            @Override
            public final void onLinkClicked(String s) {
                // Every link does the same thing. The new StoreCategoriesFragment has no
                // arguments, so it starts as the root and loads the categories again if the
                // network is up.
                showFragment(StoreCategoriesFragment.class, null, ShowMode.REPLACE);

            }
        });

        return root;
    }

    @Override
    protected final void setupActionBar() {
        showActionBarTitleRes(R.string.store_header, R.attr.store_icon);
        actionBar.setRightIcon(R.attr.search_icon);

        // The title and search icon are shown, but the action bar is disabled.
        setActionBarEnabled(false);
    }

    @Override
    public final int getContentResId() {
        return RouteStatus.ROUTE_PARTIAL;
    }

    @Override
    public final int getDefaultOffset() {
        return PaneType.FULL;
    }

    @Override
    public final boolean isModal() {
        return true;
    }

    @Override
    public final void onDismissed() {
        super.onDismissed();
        // Dismissing also dismisses with a result, as the root categories screen does.
        dismissWithResult();
    }
}
