package com.sysator.common.services.favourites2;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.model.NotificationData;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;

final class SessionManager$3 extends ResultTask {
    SessionManager$3()  {
    }

    @Override
    protected final void onResult(Object result) {
        // Success is the only outcome that shows a notification; a false result passes silently
        // and a null result fails on unboxing.
        if ((Boolean) result) {
            Application.getNotificationCenter().enqueue(NotificationData.create(R.string.accounts_settings_sync_success_title, R.string.accounts_settings_sync_success_msg, R.attr.ok_share_icon));
        }
    }

    @Override
    protected final Object compute() {
        return SessionManager.syncWithServer();
    }
}
