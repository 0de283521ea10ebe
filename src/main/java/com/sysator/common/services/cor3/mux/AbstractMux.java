package com.sysator.common.services.cor3.mux;

import android.util.Pair;

import com.sysator.common.services.cor3.message.Cor3Command;
import com.sysator.common.services.cor3.message.MessageParser;

import java.util.List;

/**
 * Assigns sequence numbers so replies can be matched to callbacks; subclasses send the commands.
 */
public abstract class AbstractMux implements Cor3Mux {

    protected final ResponseDispatcher dispatcher;

    public AbstractMux() {
        dispatcher = new ResponseDispatcher();
    }

    @Override
    public final void send(final Cor3Command command, final ResponseCallback callback) {
        if (command == null) {
            throw new IllegalArgumentException();
        }

        // ignore any messages sent before the mux is ready
        if (isReady()) {

            // needed since we need to know the version in order to match response
            if (command.getSeqNumber() == null) {
                // Only requests with a callback get a fresh id; a preset sequence number is kept
                // as is.
                if (callback == null) {
                    // optimization, no need to allocate ids for messages that do not expect a reply
                    // a platformVersion != null has to be set if the response is expected
                    command.setSeqNumber(0);
                } else {
                    command.setSeqNumber(dispatcher.allocateId());
                }
            }

            enqueue(command, callback);
        }
    }

    @Override
    public final void send(final Cor3Command command) {
        send(command, null);
    }

    @Override
    public final boolean isSuccessful(final Cor3Command request) {
        // Blocks like sendSync and fails with a null response if the mux drops the request.
        return sendSync(request).isNoError();
    }

    @Override
    public final MessageParser sendSync(final Cor3Command request) {
        if (request == null) {
            throw new IllegalArgumentException();
        }
        final SyncResponse syncResponse = new SyncResponse();

        send(request, syncResponse);
        // Blocks until an OK-status reply arrives, with no timeout.
        syncResponse.await();

        return syncResponse.getResponse();
    }

    @Override
    public final Pair<MessageParser, List<MessageParser>> sendSyncWithResponses(final Cor3Command request) {
        final SyncResponse syncResponse = new SyncResponse();

        send(request, syncResponse);
        syncResponse.await();

        return new Pair<MessageParser, List<MessageParser>>(syncResponse.getResponse(), syncResponse.getExtraResponses());
    }

    protected abstract boolean isReady();

    protected abstract void enqueue(final Cor3Command request, final ResponseCallback callback);

}
