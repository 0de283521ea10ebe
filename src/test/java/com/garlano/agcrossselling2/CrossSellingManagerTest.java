/*
 * A Robolectric test that starts cross-selling twice with no reachable server and inspects the
 * file that queues pending requests. waitForQueue polls that file, parses it as a JSON list and
 * waits until it holds the expected number of entries. The first session's ping must still be at
 * the head of the queue once the second session's ping has been added.
 */
package com.garlano.agcrossselling2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garlano.agcrossselling2.support.Constants;
import com.garlano.agcrossselling2.support.FileUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrossSellingManagerTest {

    @Test
    public void sessionPingIsKeptInTheQueueFileWhenTheServerCantBeReached() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CrossSellingManager.start(1004L, StoreType.AGCS2_GOOGLE_STORE, context, "sender");
        List<?> queue = waitForQueue(1);
        String ping = (String) queue.get(0);
        // The ping itself is passed as the assertion message, so a failure prints the whole
        // request.
        assertTrue(ping, ping.startsWith(Constants.tapUrl + "?"));
        // an initial ping, with the device's OpenUDID
        assertTrue(ping, ping.contains("&p=pi&") && ping.contains("&ou=1&"));

        // the refused request is back in the queue; a second later the next session's ping
        // (another timestamp) goes behind it, and the failed one is sent again first
        Thread.sleep(1100);
        CrossSellingManager.start(1004L, StoreType.AGCS2_GOOGLE_STORE, context, "sender");
        queue = waitForQueue(2);
        // Comparing the head of the queue with the first ping checks the order, not just the
        // count.
        assertEquals(ping, queue.get(0));
    }

    private static List<?> waitForQueue(int size) throws InterruptedException {
        List<?> queue = null;
        // 200 attempts 50 ms apart give the queue about ten seconds to reach the wanted size.
        for (int i = 0; i < 200; i++) {
            String text = FileUtil.readFile(Constants.remoteRequestPrefsName);
            queue = text == null ? null : new Gson().fromJson(text, List.class);
            if (queue != null && queue.size() >= size) {
                break;
            }
            Thread.sleep(50);
        }
        // The size must match exactly, so a queue that has grown past size also fails here.
        assertEquals(size, queue.size());
        return queue;
    }
}
