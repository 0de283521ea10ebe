/*
 * Consumes reply lines in arrival order on its own thread, parsing each into a MessageParser. It
 * routes each parsed reply to the callback registered under its version id. It also hands out
 * those ids, reusing ones freed by finished requests. An id is freed and its callback dropped only
 * when a status-ok reply arrives, so a callback may see several non-ok replies before its final
 * one. Callers enqueue lines and register callbacks from other threads; every shared collection is
 * accessed under its own lock.
 */
package com.sysator.common.services.cor3.mux;

import android.os.ConditionVariable;
import android.util.SparseArray;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ResponseDispatcher extends Thread {

    private final List<String> pendingMessages;
    private final ConditionVariable wakeSignal;
    /**
     * Set true when run begins and false by shutdown; the loop exits once it is false.
     */
    public final AtomicBoolean running;

    /**
     * Highest id issued so far; ids start at 1.
     */
    private int idCounter;
    /**
     * Ids released by completed requests, handed out again before new ones.
     */
    private final Set<Integer> freeIds;
    private final SparseArray<ResponseCallback> callbacks;

    public ResponseDispatcher() {
        pendingMessages = new ArrayList<String>();
        wakeSignal = new ConditionVariable();
        running = new AtomicBoolean(false);

        idCounter = 0;
        freeIds = new HashSet<Integer>();
        callbacks = new SparseArray<ResponseCallback>();

        // name it
        setName(ResponseDispatcher.class.getName());
    }

    @Override
    public void run() {
        DebugTrace.traceLong(StringUtils.formatUsLocale("started with priority set to %d", getPriority()));

        running.set(true);

        // interrupted() clears the thread's interrupt flag as it checks it.
        while (running.get() && !interrupted()) {

            String message = null;
            synchronized (pendingMessages) {
                if (pendingMessages.size() > 0) {
                    message = pendingMessages.remove(0);
                }
            }

            if (message == null) {
                // no more messages, wait for some to arrive
                wakeSignal.block();
                // Closing after waking makes the next empty check wait again until enqueue or
                // shutdown opens the signal.
                wakeSignal.close();
                continue;
            }

            // process message
            DebugTrace.traceLong(message.toString());
            MessageParser response = new MessageParser(message);

            // The reply's version carries the sequence number that send assigned; null or 0 means
            // no callback lookup.
            Integer id = response.getVersion();
            if (id != null && id != 0) {
                // call callback
                ResponseCallback callback;
                synchronized (callbacks) {
                    callback = callbacks.get(id);
                }
                if (callback != null) {
                    callback.onResponse(response);
                }
                // clean data
                if (response.isStatusOk()) {
                    // platformVersion 0 means connection broadcast messages
                    synchronized (callbacks) {
                        callbacks.remove(id);
                    }
                    if (id != 0) {
                        synchronized (freeIds) {
                            freeIds.add(id);
                        }
                    }
                }
            }
        }
    }

    public final void shutdown() {
        running.set(false);
        // Opening the signal wakes a run loop blocked on an empty queue so it can see running is
        // false.
        wakeSignal.open();
        super.interrupt();
    }

    public final int allocateId() {
        synchronized (freeIds) {
            // For example, the first two calls return 1 and 2; once 1 is freed, the next call
            // returns 1 again.
            if (freeIds.isEmpty()) {
                return ++idCounter;
            } else {
                final Iterator<Integer> iterator = freeIds.iterator();
                final Integer value = iterator.next();
                iterator.remove();
                return value;
            }
        }
    }

    public final void registerCallback(final Integer id, final ResponseCallback callback) {

        // Id 0 marks commands sent without a callback, so it is never registered.
        if (id == null || id == 0) {
            return;
        }

        if (callback != null) {
            synchronized (callbacks) {
                callbacks.put((id), callback);
            }
        }
    }

    public final void enqueue(final String message) {
        synchronized (pendingMessages) {
            pendingMessages.add(message);
        }
        wakeSignal.open();
    }

}
