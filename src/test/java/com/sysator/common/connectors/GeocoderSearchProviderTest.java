/*
 * A Robolectric test that replaces the platform Geocoder with a shadow and checks that quick
 * search lists what it finds. The DeviceGeocoder shadow throws an IOException the first time each
 * name is asked for. After that it matches the name, ignoring case, against one fixed Madrid
 * address. The test types a query and lets the main looper run for a second. It then polls the
 * result list until an entry from the geocoder provider appears and checks that entry's title and
 * latitude.
 */
package com.sysator.common.connectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.ListView;

import com.sysator.common.results.SearchResult;
import com.sysator.mi9.StartedApp;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Quick search lists what the device's geocoder finds for the typed text, asking again once when the geocoder fails. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderSearchProviderTest.DeviceGeocoder.class)
public class GeocoderSearchProviderTest {

    /** The device's geocoder service: it fails the first time it is asked for a name, then knows one address. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Set.add returns true only the first time a name is seen, which is what makes each name
         * fail exactly once.
         */
        static final Set<String> asked = new HashSet<>();

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            if (asked.add(name)) {
                throw new IOException("service not reached");
            }
            List<Address> found = new ArrayList<>();
            // This is a substring test against the address: "alcalá" occurs in the lowercased
            // address, so one result is returned; a name not found there gives an empty list, not
            // an error.
            if ("Calle de Alcalá 1, Madrid".toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                Address address = new Address(Locale.US);
                address.setAddressLine(0, "Calle de Alcalá 1, Madrid");
                address.setLatitude(40.4169);
                address.setLongitude(-3.7027);
                found.add(address);
            }
            return found;
        }
    }

    /**
     * Returns the position of the first SearchResult from the geocoder provider, or -1; items of
     * other types and other sources are skipped.
     */
    private static int found(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SearchResult && ((SearchResult) item).source == ProviderType.ANDROID_GEOCODER) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void geocodedAddressIsListed() throws Exception {
        StartedApp.start();
        StartedApp.showOverMap(QuickSearchFragment.selectFragmentClass());
        StartedApp.searchBox(FragmentNavigator.getTopFragment().getView()).setText("Alcalá");
        // Advances the main looper's clock by one second, so search work posted on it with a delay
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Polling, rather than checking once, gives the search time to ask again after the
        // shadow's first IOException.
        StartedApp.waitFor(() -> found(StartedApp.list(FragmentNavigator.getTopFragment().getView())) >= 0);
        ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        SearchResult address = (SearchResult) list.getAdapter().getItem(found(list));
        assertEquals("Calle de Alcalá 1, Madrid", address.getTitle());
        // The latitude is compared within a tolerance of 1e-3 rather than for exact equality.
        assertEquals(40.4169, address.getLocation().getLat(), 1e-3);
    }
}
