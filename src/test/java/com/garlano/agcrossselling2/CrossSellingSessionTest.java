package com.garlano.agcrossselling2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.garlano.agcrossselling2.support.Constants;
import com.garlano.agcrossselling2.support.FileUtil;
import com.google.gson.Gson;
import com.sysator.mi9.StartedApp;
import com.sysator.mi9.standin.Backend;
import com.sysator.ui.account.NetworkWarningFragment;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each time the app comes to the front it pings the cross-selling server: the first ping is given
 * the install's ids, which are kept, and push registration sends its token; a later session gets
 * an in-app message, whose button opens its address and is reported under the rule matrix that
 * came with it.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossSellingSessionTest {

    /** Whether the cross-selling server received a ping holding all the parameters. */
    private static boolean pinged(String... parameters) {
        for (String request : Backend.tracked()) {
            boolean all = request.startsWith("/tap/tap.php?");
            for (String parameter : parameters) {
                all &= ("&" + request.substring(request.indexOf('?') + 1) + "&").contains("&" + parameter + "&");
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sessionPingsMessageAndItsClick() throws Exception {
        StartedApp.start();
        StartedApp.waitForTop(NetworkWarningFragment.class);
        StartedApp.lifecycle.pause().resume();
        StartedApp.waitFor(() -> pinged("p=pk", "i=1"));
        assertTrue(pinged("p=pi", "i="));
        // the install's id is kept once the ping's answer is read
        StartedApp.waitFor(() -> new Gson().fromJson(FileUtil.readFile(Constants.statePrefsName), Map.class) != null
                && Double.valueOf(1.0).equals(new Gson().fromJson(FileUtil.readFile(Constants.statePrefsName), Map.class).get("i")));

        StartedApp.lifecycle.pause().resume();
        StartedApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New maps", shadowOf(message).getTitle().toString());
        assertEquals("See the store", shadowOf(message).getItems()[0].toString());

        shadowOf(message).clickOnItem(0);
        // the click is reported with the locale, which the new matrix adds to reports, and a ping
        // has acknowledged that matrix
        StartedApp.waitFor(() -> pinged("p=pt", "m=7", "mb=open", "l=en"));
        assertTrue(pinged("mx=4.0"));
        Intent opened = shadowOf(StartedApp.lifecycle.get()).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8080/search/default", opened.getDataString());
    }
}
