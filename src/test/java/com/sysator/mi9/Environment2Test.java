package com.sysator.mi9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.search.RequestFactory;
import com.sysator.common.services.search.result.CountryResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.boot.AppBoot;
import com.sysator.ui.go_to.loaders.AddressTreeLoader;
import com.sysator.ui.go_to.loaders.ListFilter;
import com.sysator.ui.go_to.loaders.Loader;
import com.sysator.ui.go_to.loaders.LoaderCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The service registry hands the app's services one engine channel, as the boot sets it up.
 */
@RunWith(RobolectricTestRunner.class)
public class Environment2Test {

    @Before
    public void startEngine() {
        assertTrue(AppBoot.initCor3());
    }

    /**
     * The engine channel is one per process, so the registry's jobs are checked in one run: a
     * reverse geocoding and a streamed country search, both answered from the place data.
     */
    @Test
    public void registryServicesAnswerFromThePlaceData() {
        final RequestFactory search = Environment2.getRequestFactory();
        final List<SearchResult> found = search.convertItems(new Coordinate(-3.7067f, 40.4163f), "C");
        assertNotNull(found);
        assertEquals(1, found.size());
        assertTrue(found.get(0) instanceof CountryResult);
        assertEquals("Spain", found.get(0).getTitle());

        final List<MapPoi> items = new ArrayList<MapPoi>();
        final boolean[] finished = new boolean[2];
        final AddressTreeLoader loader = new AddressTreeLoader(null, search.createTextRequest("Port"));
        assertTrue(loader.start(new LoaderCallback<MapPoi>() {
            @Override
            public void onLoaded(Loader source, ListFilter<MapPoi> filter) {
                filter.apply(items);
            }

            @Override
            public void onFinished(Loader source, boolean success) {
                finished[0] = true;
                finished[1] = success;
            }
        }));
        final long end = SystemClock.uptimeMillis() + 5000;
        while (!finished[0] && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(finished[1]);
        assertEquals(1, items.size());
        assertEquals("Portugal", ((SearchResult) items.get(0)).getTitle());
    }
}
