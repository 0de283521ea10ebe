/*
 * Adds one home/work favourite to the last selected list, opens Me's favourites tab and waits for
 * the one-place count. It then makes a list from the first row, names it, and waits for that name
 * among the rows. rows() rebuilds each adapter row's texts on every poll and returns an empty
 * string while the favourites tab or its list is absent.
 */
package com.sysator.ui.me.favourites;

import android.view.View;
import android.widget.ListView;

import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.me.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Me › Favourites counts each list's places, and a list made with a name joins them. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesFragmentTest {

    /** The texts of the Me screen's favourites lists, row by row (the first row makes a new list). */
    private static String rows(MeFragment me) {
        // Until the favourites tab is current there is nothing to read, so the method returns ""
        // and the callers' contains checks keep polling.
        View lists = me.getCurrentFragment() instanceof FavouritesFragment ? me.getCurrentFragment().getView() : null;
        ListView list = lists != null ? StartedApp.list(lists) : null;
        StringBuilder rows = new StringBuilder();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            rows.append(StartedApp.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows.toString();
    }

    @Test
    public void listsAreCountedAndANewOneIsMade() throws Exception {
        StartedApp.start();
        HomeWorkFavourite favourite = new HomeWorkFavourite();
        favourite.getValue().setAddress("Sol");
        favourite.getValue().setLongitude(-3.7038f);
        favourite.getValue().setLatitude(40.4168f);
        // The favourite goes into whichever list was last selected, so that list's row is expected
        // to show the one-place label.
        FavouritesManager.getInstance().addFavourite(FavouritesManager.getInstance().getLastSelectedList(), favourite);
        StartedApp.showOverMap(MeFragment.class);
        final MeFragment me = (MeFragment) FragmentNavigator.getTopFragment();
        StartedApp.waitFor(() -> me.getCurrentFragment() != null);
        me.selectTab(1);
        final String one = me.getString(R.string.favourites_number_one_lbl);
        StartedApp.waitFor(() -> rows(me).contains("[" + one + "]"));

        // a new list, named
        ListView lists = StartedApp.list(me.getCurrentFragment().getView());
        StartedApp.tap(lists.getAdapter().getView(0, null, lists));
        StartedApp.waitForTop(FavouriteListEditFragment.class);
        final FavouriteListEditFragment edit = (FavouriteListEditFragment) FragmentNavigator.getTopFragment();
        edit.nameInput.setText("Viagem a Sintra");
        // The confirm button is polled until it is enabled after the name is typed, and only then
        // tapped.
        StartedApp.waitFor(() -> edit.confirmButton.isEnabled());
        StartedApp.tap(edit.confirmButton);
        StartedApp.waitForTop(MeFragment.class);
        StartedApp.waitFor(() -> rows(me).contains("[Viagem a Sintra]"));
    }
}
