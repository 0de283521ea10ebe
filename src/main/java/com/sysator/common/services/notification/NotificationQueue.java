/*
 * Shows notifications one at a time. The constructor starts a dedicated thread, which takes items
 * in order and posts each to the handler as a DisplayTask; that task sets current and calls the
 * listener. After posting, the thread blocks on a condition variable until skipCurrent opens it,
 * so the next item appears only once the current one is skipped. The list, displaying and
 * pendingCount are guarded by lock. current is written by the handler's task and by skipCurrent
 * without the lock.
 */
package com.sysator.common.services.notification;

import android.os.ConditionVariable;
import android.os.Handler;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.model.NotificationData;

import java.util.ArrayList;
import java.util.List;

public class NotificationQueue implements Runnable {

    private final List<NotificationData> queue;
    private final Object lock;
    private final ConditionVariable wakeup;
    NotificationData current;
    private boolean displaying;
    private int pendingCount;
    final NotificationListener listener;
    private final Handler handler;
    private final Thread thread;

    public NotificationQueue(final Handler handler, final NotificationListener listener) {
        queue = new ArrayList<NotificationData>();
        lock = new Object();
        wakeup = new ConditionVariable();
        current = null;
        displaying = false;
        pendingCount = 0;
        this.listener = listener;
        this.handler = handler;
        thread = new Thread(this, NotificationQueue.class.getName());
        thread.start();
    }

    public final void enqueue(final NotificationData data) {
        synchronized (lock) {
            if (data != null) {
                // Consecutive duplicates are dropped. With nothing waiting, an item equal to the
                // one showing is skipped; otherwise an item equal to the last waiting one is
                // skipped.
                if (queue.size() == 0) {
                    if (current == null || !current.equals(data))
                        queue.add(data);
                } else if (!data.equals(queue.get(queue.size() - 1)))
                    queue.add(data);
                pendingCount = queue.size();
                // While an item is displaying, a new one only waits; the thread picks it up after
                // skipCurrent.
                if (!displaying) wakeup.open();
            }
        }
    }

    public final void removeById(final int id) {
        int i;
        synchronized (lock) {
            i = 0;
            while (i < queue.size()) {
                if (queue.size() > 0) {
                    // Removing at i without advancing rechecks the element that shifted into i, so
                    // adjacent matches are all removed.
                    if (queue.get(i).notificationId == id) {
                        queue.remove(i);
                        pendingCount = queue.size();
                    } else {
                        i++;
                    }
                } else {
                    break;
                }
            }
            // The listener is told to clear the matching item, but current itself is left
            // unchanged here.
            if (current != null && current.notificationId == id) listener.onCleared();
        }
    }

    public final void skipCurrent() {
        wakeup.open();
        current = null;
        synchronized (lock) {
            pendingCount = queue.size();
        }
    }

    @Override
    public void run() {
        DisplayTask t = null;
        while (true) {
            NotificationData item;
            synchronized (lock) {
                if (queue.size() > 0) {
                    item = queue.remove(0);
                    // The count includes the item being shown: with three queued, taking one
                    // leaves two in the list and sets pendingCount to 3.
                    pendingCount = queue.size() + 1;
                } else {
                    pendingCount = 0;
                    item = null;
                }
                displaying = item != null;
            }
            if (item != null) {
                // Drops the previous DisplayTask from the handler if it has not run yet.
                if (current != null && t != null) handler.removeCallbacks(t);
                t = new DisplayTask(this, item);
                if (handler.post(t)) {
                    // Waits for skipCurrent. Closing right after re-arms the variable so the next
                    // block waits again instead of passing through.
                    wakeup.block();
                    wakeup.close();
                    continue;
                } else DebugTrace.traceLong("failed to display notification!");
                continue;
            }
            // With nothing queued, the thread sleeps until enqueue or skipCurrent opens the
            // variable.
            wakeup.block();
            wakeup.close();
        }
    }
}
