/*
 * Delivers ResultStream posts on its looper, routing each by the message's what code to the
 * ResultCallback carried in the ResultMessage.
 */
package com.sysator.common.services.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sysator.common.services.search.result.DeleteResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.UpdateResult;

import java.util.ArrayList;

public final class ResultHandler extends Handler {

    public ResultHandler(final Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(final Message msg) {
        final ResultMessage message = (ResultMessage) msg.obj;

        // A message with no callback or no payload is dropped silently.
        if (message.callback == null || message.payload == null) {
            return;
        }

        // 1: state changed, 2: added, 3: updated, 4: deleted
        switch (msg.what) {
            // The casts rely on the sender: ResultStream posts a ResultState with 1 and lists of
            // the matching result type with 2 to 4; any other code is ignored.
            case 1:
                message.callback.onStateChanged((ResultState) message.payload);
                break;
            case 2:
                message.callback.onAdded((ArrayList<SearchResult>) message.payload);
                break;
            case 3:
                message.callback.onUpdated((ArrayList<UpdateResult>) message.payload);
                break;
            case 4:
                message.callback.onDeleted((ArrayList<DeleteResult>) message.payload);
                break;
        }
    }

}
