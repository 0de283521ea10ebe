package com.garlano.agcrossselling2.network;

import com.google.gson.JsonElement;

/**
 * Delivers a parsed reply to the requester's listener on whatever thread post2 runs it.
 */
final class ResponseDelivery implements Runnable {

    private final RequestWorker outer;
    private final JsonElement elem;

    ResponseDelivery(RequestWorker outer, JsonElement elem) {
        this.outer = outer;
        this.elem = elem;
    }

    @Override
    public final void run() {
        //TODO problem here: if the listener is not ready this call might be lost.
        if (outer.outer.listener.get() != null && elem != null) outer.outer.listener.get().onResponse(elem);
    }
}
