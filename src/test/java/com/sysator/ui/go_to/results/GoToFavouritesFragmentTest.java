package com.sysator.ui.go_to.results;

import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.common.services.favourites.PlainFavourite;
import com.sysator.mi9.StartedApp;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.go_to.favourites.FavouritesListFragment;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The favourites tab lists the user's lists, and a list shows its points. */
@RunWith(RobolectricTestRunner.class)
public class GoToFavouritesFragmentTest {

    @Test
    public void listOpensWithItsPoint() throws Exception {
        StartedApp.start();
        FavouritesManager manager = FavouritesManager.getInstance();
        PlainFavourite list = manager.getLastSelectedList();
        HomeWorkFavourite favourite = new HomeWorkFavourite();
        favourite.getValue().setAddress("Sol");
        favourite.getValue().setLongitude(-3.7038f);
        favourite.getValue().setLatitude(40.4168f);
        manager.addFavourite(list, favourite);

        StartedApp.showOverMap(GoToFavouritesFragment.class);
        final String name = list.getTitle();
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), name) >= 0);
        ListView lists = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        StartedApp.tap(lists.getAdapter().getView(StartedApp.position(lists, name), null, lists));

        StartedApp.waitForTop(FavouritesListFragment.class);
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), "Sol") >= 0);
    }
}
