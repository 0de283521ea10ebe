package com.dradaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Tracker2Test {

    @Test
    public void hitThatCantBeSentIsCachedOffline() throws Exception {
        Tracker2 tracker = Tracker2.initialize(RuntimeEnvironment.getApplication(), "logc246", "123", "2");
        tracker.offlineMode = OfflineMode.OfflineModeRequired;

        TrackingParams params = new TrackingParams();
        params.setPageAndType("Recherche", "RechercheAdresse", PageEventType.action);
        Tracker2.track(params);

        for (int i = 0; i < 100 && tracker.getCachedCount() == 0; i++) {
            Thread.sleep(50);
        }
        List<OfflineRequest> cached = tracker.cache.getAllTasks();
        assertEquals(1, cached.size());
        String url = cached.get(0).getUrl();
        assertTrue(url, url.startsWith("http://logc246.xiti.com/hit.xitif?s=123&vtag=1.1.010&"));
        assertTrue(url, url.contains("&s2=Recherche&p=RechercheAdresse&clic=A&cn=offline&"));
    }
}
