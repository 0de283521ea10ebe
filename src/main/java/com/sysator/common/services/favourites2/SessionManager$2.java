package com.sysator.common.services.favourites2;

import com.sysator.common.base.ResultTask;

final class SessionManager$2 extends ResultTask {
    final PurchaseListener listener;

    SessionManager$2(PurchaseListener T)  {
        this.listener = T;
    }

    @Override
    protected final void onResult(Object result) {
        // The result must be a non-null Boolean or unboxing fails; the listener must be non-null.
        if ((Boolean) result) {
            this.listener.onEnd();
        } else {
            this.listener.onBegin();
        }
    }

    @Override
    protected final Object compute() {
        return SessionManager.access$3000();
    }
}
