/*
 * Drives a NotificationQueue directly, posting through a Handler on the main looper, and records
 * each banner passed to onShown in a thread-safe list. The queue shows one banner and holds the
 * rest until skipCurrent. removeById takes a queued banner out before it is shown, even when it
 * was queued last.
 */
package com.sysator.common.services.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.sysator.common.services.model.NotificationData;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Banners show one at a time in the order queued, the next when the shown one is skipped; one removed by id, the last queued too, never shows. */
@RunWith(RobolectricTestRunner.class)
public class NotificationQueueTest {

    /**
     * Every banner shares one title and uses its id both as the notification id and as the last
     * argument; only the message differs.
     */
    private static NotificationData banner(int id, int text) {
        return NotificationData.createFull(id, R.string.share_error_title, text, 0, null, false, id);
    }

    @Test
    public void bannersShowInOrderAndRemovedOnesNever() throws Exception {
        final List<NotificationData> shown = new CopyOnWriteArrayList<>();
        NotificationQueue queue = new NotificationQueue(new Handler(Looper.getMainLooper()), new NotificationListener() {
            @Override
            public void onCleared() {
            }

            @Override
            public void onShown(NotificationData data) {
                shown.add(data);
            }
        });
        queue.enqueue(banner(4, R.string.share_success_msg));
        StartedApp.waitFor(() -> shown.size() == 1);
        queue.enqueue(banner(5, R.string.share_error_msg));
        queue.enqueue(banner(6, R.string.login_failed_msg));
        // Banner 6 is removed while 4 is still on screen, so only 5 remains waiting.
        queue.removeById(6);

        queue.skipCurrent();
        StartedApp.waitFor(() -> shown.size() == 2);
        assertEquals(5, shown.get(1).notificationId);
        queue.skipCurrent();
        // The sleep plus one second of looper time give the queue a chance to show anything left
        // after the second skip. A count still at 2 means banner 6 never appeared.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, shown.size());
    }
}
