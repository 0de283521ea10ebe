/*
 * Adds a favourite point to the last selected list through FavouritesManager, then checks the
 * favourites tab. The list's row must show the singular count text, and the list must show the
 * point with a distance produced by the app's own formatter. After giving the home point
 * coordinates, the test reshows the tab and expects home's more-info icon to open the details
 * fragment. The manager's state is changed directly, so each screen reads it when shown.
 */
package com.sysator.ui.go_to.results;

import static org.junit.Assert.assertTrue;

import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.common.services.favourites.PlainFavourite;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.go_to.details.SearchResultDetailsFragment;
import com.sysator.ui.go_to.favourites.FavouritesListFragment;
import com.sysator.ui.go_to.favourites.lists.views.GoToFavouriteHomeWorkPointView;
import com.sysator.utils.string.DistanceFormatter;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The favourites tab lists the user's lists with their counts, and a list shows its points with their distances; home's more info opens its details. */
@RunWith(RobolectricTestRunner.class)
public class GoToFavouritesFragmentTest {

    @Test
    public void listOpensWithItsPoint() throws Exception {
        StartedApp.start();
        FavouritesManager manager = FavouritesManager.getInstance();
        // The point goes into whichever list was last selected; that list's title is then used to
        // find its row.
        PlainFavourite list = manager.getLastSelectedList();
        HomeWorkFavourite favourite = new HomeWorkFavourite();
        favourite.getValue().setAddress("Sol");
        favourite.getValue().setLongitude(-3.7038f);
        favourite.getValue().setLatitude(40.4168f);
        // The address "Sol" set above is the text later used to find the point's row.
        manager.addFavourite(list, favourite);

        StartedApp.showOverMap(GoToFavouritesFragment.class);
        final String name = list.getTitle();
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), name) >= 0);
        ListView lists = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        // the list's row gives its count
        View row = lists.getAdapter().getView(StartedApp.position(lists, name), null, lists);
        // The row's texts are passed as the assert message, so a failure shows what the row
        // actually held.
        assertTrue(StartedApp.texts(row), StartedApp.texts(row).contains("[" + row.getContext().getString(R.string.favourites_number_one_lbl) + "]"));
        StartedApp.tap(row);

        StartedApp.waitForTop(FavouritesListFragment.class);
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), "Sol") >= 0);
        // the point's row gives its distance
        ListView points = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        HomeWorkFavourite sol = (HomeWorkFavourite) points.getAdapter().getItem(StartedApp.position(points, "Sol"));
        // The expected distance comes from DistanceFormatter, using the point's postal code, the
        // coordinates it was given and its score.
        String distance = DistanceFormatter.formatLocationDistance(sol.getValue().getPostalCode(), -3.7038f, 40.4168f, sol.getScore());
        String pointRow = StartedApp.texts(points.getAdapter().getView(StartedApp.position(points, "Sol"), null, points));
        // An empty distance fails too; otherwise "[]" in any row text could pass the check.
        assertTrue(pointRow, !distance.isEmpty() && pointRow.contains("[" + distance + "]"));

        // home, once set, has its row and its more info, which opens its details
        for (HomeWorkFavourite point : manager.getHomeWorkItems()) {
            if (FavouritesManager.isHomePoint(point)) {
                point.getValue().setLongitude(-3.6883f);
                point.getValue().setLatitude(40.4531f);
            }
        }
        // Shown ON_TOP so the tab is built again over the screens below, now with home set.
        FragmentNavigator.getInstance().show(GoToFavouritesFragment.class, null, ShowMode.ON_TOP);
        StartedApp.waitForTop(GoToFavouritesFragment.class);
        View home = StartedApp.find(FragmentNavigator.getTopFragment().getView(), GoToFavouriteHomeWorkPointView.class);
        // tap's boolean result is asserted true, so the icon must have taken the tap.
        assertTrue(StartedApp.tap(home.findViewById(R.id.linear_layout_more_info_icon)));
        StartedApp.waitForTop(SearchResultDetailsFragment.class);
    }
}
