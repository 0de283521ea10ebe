package com.sysator.mi9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An account's session that the server no longer knows ends, at the wizard's end, in the expired sign-in notice. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationExpiredSignInTest {

    @Test
    public void sessionTheServerDoesNotKnowEndsInTheSignInNotice() throws Exception {
        StartedApp.start();
        StartedApp.waitFor(() -> SessionManager.hasLoggedInSession());
        SessionManager.signUp("expired@example.com", "secret1", null);
        assertTrue(SessionManager.hasGuestSession());
        // the account signed up and its data synced, on an earlier run
        StartedApp.waitForSync();
        // the server was restarted since: the stored session is not one it issued
        AppSettings.serviceSettings.session.setSessionId("issued-before-a-restart");
        StartedApp.licence(UsageRightType.LIFE_TIME, 0, 301);
        StartedApp.pastWizard();

        NotificationManager notifications = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        StartedApp.waitFor(() -> shadowOf(notifications).getNotification(4) != null);
        assertEquals(Application.getInstance().getString(R.string.notification_sign_in_msg),
                shadowOf(shadowOf(notifications).getNotification(4)).getContentTitle());
        assertTrue(SessionManager.hasExpiredSession());
    }
}
