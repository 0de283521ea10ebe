/*
 * Runs one streamed search operation built from three COR3 commands. execute sends updateRequest
 * once mainRequest has succeeded, and replies come back to onResponse. Replies with an OK status
 * carry the stream's state; other replies carry results, which are split into runs of the same
 * type and posted to the ResultCallback through a ResultHandler on the main looper. The callback
 * must be set before execute. It is detached once any state other than UPDATE arrives, or on
 * cancel when a cancelRequest exists, so later replies post nothing.
 */
package com.sysator.common.services.search;

import android.os.Looper;

import com.sysator.common.base.BackgroundTask;
import com.sysator.common.services.cor3.message.Cor3Command;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.mux.Cor3Mux;
import com.sysator.common.services.cor3.mux.ResponseCallback;
import com.sysator.common.services.search.result.DeleteResult;
import com.sysator.common.services.search.result.ResultType;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.UpdateResult;
import com.sysator.mi9.Environment2;

import java.util.ArrayList;
import java.util.List;

/**
 * Result stream is an asynchronous operation as it involves several COR3 messages.
 *
 * To listen to the operation progress set a callback here using {@link #setCallback(ResultCallback)}
 *
 * To cancel the operation call {@link #cancel(ResponseCallback)}
 */
public final class ResultStream implements Task, ResponseCallback {

    /**
     * Each stream owns its own handler, so the removeMessages calls in onResponse purge only this
     * stream's queued posts.
     */
    private final ResultHandler handler;

    private final Cor3Mux mux = Environment2.ServiceLocator.getMux();

    private final Cor3Command mainRequest;

    private final Cor3Command updateRequest;

    private final Cor3Command cancelRequest;

    /**
     * Stays true until the first execute that gets past the callback check; a cancelled
     * BackgroundTask returns before clearing it, which leaves the stream runnable again.
     */
    private boolean pending = true;

    /**
     * Set under the object lock by cancel; once true, result batches are no longer posted.
     */
    private boolean cancelled = false;

    private ResultCallback callback = null;

    private final RequestFactory service = Environment2.ServiceLocator.getRequestFactory();

    /**
     * Only stored and exposed through isSynchronous; nothing in this class behaves differently
     * because of it.
     */
    private final boolean synchronous;

    public ResultStream(Cor3Command mainRequest, Cor3Command updateRequest, Cor3Command cancelRequest) {
        this(mainRequest, updateRequest, cancelRequest, false);
    }

    public ResultStream(Cor3Command mainRequest, Cor3Command updateRequest, Cor3Command cancelRequest, boolean synchronous) {
        this.mainRequest = mainRequest;
        this.updateRequest = updateRequest;
        this.cancelRequest = cancelRequest;
        handler = new ResultHandler(Looper.getMainLooper());
        this.synchronous = synchronous;
    }

    @Override
    public final boolean isCancellable() {
        return false;
    }

    public final boolean isSynchronous() {
        return synchronous;
    }

    @Override
    public final void execute(final BackgroundTask<?, ?, ?> backgroundTask) {
        // Without a callback nothing is sent and pending stays true, so setCallback must come
        // first; a second execute after a send does nothing.
        if (callback == null || !pending) {
            return;
        }
        // only send the update request if the main request succeeded
        if (mainRequest == null || mux.isSuccessful(mainRequest)) {
            if (backgroundTask != null && backgroundTask.isCancelled()) {
                return;
            }
            // Registers this stream itself as the response callback, so replies arrive at
            // onResponse.
            mux.send(updateRequest, this);
        }
        // Also cleared when mainRequest did not succeed; in that case no update request goes out
        // and onResponse never reports a state.
        pending = false;
    }

    @Override
    public final void cancel(final ResponseCallback responseCallback) {
        synchronized (this) {
            cancelled = true;
        }
        // Without a cancelRequest only the flag changes: no CANCELLED state is posted and the
        // callback stays set.
        if (cancelRequest != null) {
            mux.send(cancelRequest, responseCallback);
            notifyCancelled();
        }
    }

    public final void notifyCancelled() {
        if (hasCallback()) {
            handler.obtainMessage(1, new ResultMessage(callback, ResultState.CANCELLED)).sendToTarget();
            // Clearing the callback makes later onResponse calls post nothing, while messages
            // already queued still hold the old callback.
            callback = null;
        }
    }

    private boolean hasCallback() {
        return callback != null;
    }

    /**
     * Called when response of update request is received
     * @param message The message parser
     */
    @Override
    public void onResponse(final MessageParser message) {
        // An OK status marks a state message; any other status is treated as a batch of results.
        if (message.isStatusOk()) {
            // receive end message
            ResultState state = ResultState.ENDED;

            // The state starts as ENDED, so a status other than kErrNone or kErrArgument ends the
            // stream normally, while a null status gives NOT_SET.
            if (message.getStatus() == null) {
                state = ResultState.NOT_SET;
            } else {
                final String status = message.getStatus();
                // The reason string selects the state, and an unrecognised reason yields NOT_SET.
                if ("kErrNone".equals(status)) {
                    final String reason = message.getString();
                    if ("Done".equals(reason)) {
                        state = ResultState.ENDED;
                    } else if ("Cancelled".equals(reason)) {
                        state = ResultState.CANCELLED;
                    } else if ("MapRemoved".equals(reason)) {
                        state = ResultState.MAP_REMOVED;
                    } else if ("Update".equals(reason)) {
                        state = ResultState.UPDATE;
                    } else state = ResultState.NOT_SET;
                } else if ("kErrArgument".equals(status)) {
                    final String reason = message.getString();
                    if ("Done".equals(reason)) {
                        state = ResultState.ENDED;
                    } else state = ResultState.NOT_SET;
                }
            }
            if (hasCallback()) {
                handler.obtainMessage(1, new ResultMessage(callback, state)).sendToTarget();
                // Only UPDATE keeps the callback attached; every other state, NOT_SET included,
                // detaches it so the stream posts nothing further.
                if (state != ResultState.UPDATE) {
                    callback = null;
                }
            }
        } else {
            // add the results
            final List<SearchResult> results = service.parseResponse(message);
            // Each pass removes one leading run from the list, so the loop ends once the list is
            // empty.
            while (results.size() > 0) {
                final int limit = results.size();
                final ResultType resultType = results.get(0).getType2();
                int idx = 0;
                // idx ends as the length of the leading run of results that share the first
                // result's type.
                while (idx < limit && results.get(idx).getType2() == resultType) {
                    idx += 1;
                }
                final List<?> list;
                int type = 0;

                // Example: types S, S, DELETE, S give three posts in order: what 2 with two
                // results, what 4 with one, then what 2 with one, where S is any type other than
                // DELETE or UPDATE.
                if (resultType == ResultType.DELETE) {
                    list = new ArrayList<DeleteResult>();
                    int idx2 = limit;
                    while (idx2 > 0 && idx > 0) {
                        ((List<DeleteResult>)list).add((DeleteResult) results.remove(0));
                        idx -= 1;
                        idx2 -= 1;
                    }
                    // 4, 3 and 2 are the ResultHandler codes for deleted, updated and added
                    // results.
                    type = 4;
                } else if (resultType == ResultType.UPDATE) {
                    list = new ArrayList<UpdateResult>();
                    int idx2 = limit;
                    while (idx2 > 0 && idx > 0) {
                        ((List<UpdateResult>)list).add((UpdateResult) results.remove(0));
                        idx -= 1;
                        idx2 -= 1;
                    }
                    type = 3;
                } else {
                    list = new ArrayList<SearchResult>();
                    int idx2 = limit;
                    while (idx2 > 0 && idx > 0) {
                        ((List<SearchResult>)list).add((SearchResult) results.remove(0));
                        idx -= 1;
                        idx2 -= 1;
                    }
                    type = 2;
                }

                if (type != 0) {
                    if (!cancelled && hasCallback()) {
                        handler.obtainMessage(type, new ResultMessage(callback, list)).sendToTarget();
                    }
                    // drop result messages still queued once cancelled
                    if (cancelled && hasCallback()) {
                        // This purge needs the callback still set, which after cancel holds only
                        // when there was no cancelRequest, since notifyCancelled clears it; a
                        // queued state message (what 1) is kept.
                        handler.removeMessages(2);
                        handler.removeMessages(4);
                        handler.removeMessages(3);
                    }
                }
            }
        }
    }

    /**
     * Must be called before execute; the stream also clears it itself on any state other than
     * UPDATE and on cancel with a cancelRequest.
     */
    public final void setCallback(final ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns null once the stream has detached its callback.
     */
    public final ResultCallback getCallback() {
        return callback;
    }
}
