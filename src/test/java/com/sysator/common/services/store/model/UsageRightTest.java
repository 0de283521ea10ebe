package com.sysator.common.services.store.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A trial's or rental's days: its length, the days gone (today counted) and left, and when it has run out. */
@RunWith(RobolectricTestRunner.class)
public class UsageRightTest {

    private static final long DAY = 24 * 3600;

    private static UsageRight right(String type, long startDaysAgo, long endInDays, boolean expired) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        return UsageRight.fromJson(new JSONObject().put("product_offer_id", 101).put("usage_right", new JSONObject()
                .put("type", type).put("start_date", now - startDaysAgo * DAY - 60).put("end_date", now + endInDays * DAY - 60).put("expired", expired)));
    }

    @Test
    public void trialAndRentalPeriods() throws Exception {
        // a ten-day trial begun three days ago: the fourth day, seven left counting today
        UsageRight trial = right("TRIAL", 3, 7, false);
        assertEquals(10, trial.getTotalDays());
        assertEquals(4, trial.getElapsedDays());
        assertEquals(7, trial.getRemainingDays());
        assertFalse(trial.isUsableNow());

        // a rental whose end has passed has run out, as has one the server marks expired
        assertTrue(right("RENTAL", 12, -2, false).isUsableNow());
        assertTrue(right("RENTAL", 1, 30, true).isUsableNow());

        // a right for life has no period
        UsageRight life = right("LIFE_TIME", 3, 7, false);
        assertEquals(-1, life.getTotalDays());
        assertEquals(-1, life.getRemainingDays());
        assertFalse(life.isUsableNow());

        // a right of an unknown kind is not read
        assertNull(right("FOREVER", 3, 7, false));
    }
}
