package com.sysator.ui.gl;

import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;
import android.widget.ListView;

import com.sysator.common.services.cor3.model.MapController;
import com.sysator.common.services.model.Coordinate;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.NetworkWarningFragment;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.freeroad.FreeroadFragment;
import com.sysator.ui.go_to.details.SearchResultDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tap on the map picks what lies there and shows it in a tooltip, each row named; a place's row opens its details. */
@RunWith(RobolectricTestRunner.class)
public class Cor3GLSurfaceViewTapTest {

    /** The texts of the tooltip's rows, as the list shows them. */
    private static String rows(Cor3MapActivity activity) {
        ListView list = (ListView) activity.getTooltipView().findViewById(R.id.list_view_search_results_list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            rows.append(StartedApp.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows.toString();
    }

    @Test
    public void tapOnAPlaceShowsItInTheTooltip() throws Exception {
        final Cor3MapActivity activity = StartedApp.start();
        StartedApp.waitForTop(NetworkWarningFragment.class);
        // The map screen, as a finished install shows it.
        FragmentNavigator.getInstance().show(FreeroadFragment.class, null, ShowMode.DISMISS_EVERY_FRAGMENT);
        StartedApp.waitForTop(FreeroadFragment.class);
        MapController map = Environment2.ServiceLocator.getMapController();
        map.setWorldPosition(new Coordinate(-3.7079f, 40.4141f));
        Point centre = map.getCenterPoint();
        ((Cor3GLSurfaceView) activity.findViewById(R.id.glView)).onSingleTap(centre.x, centre.y);

        // the rows name what lies there: the restaurant under its category's name, the street and the city near it
        StartedApp.waitFor(() -> rows(activity).contains("[Casa Botín][Restaurant]"));
        assertTrue(rows(activity), rows(activity).contains("[Calle Mayor]"));
        assertTrue(rows(activity), rows(activity).contains("[Madrid][Comunidad de Madrid, Spain]"));

        // the restaurant's row opens its details, with its address line
        ListView list = (ListView) activity.getTooltipView().findViewById(R.id.list_view_search_results_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (StartedApp.texts(row).contains("[Casa Botín]")) {
                StartedApp.tap(row);
            }
        }
        StartedApp.waitForTop(SearchResultDetailsFragment.class);
        StartedApp.waitFor(() -> StartedApp.texts(FragmentNavigator.getTopFragment().getView()).contains("Calle de Cuchilleros 17"));
    }
}
