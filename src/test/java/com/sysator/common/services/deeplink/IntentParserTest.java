package com.sysator.common.services.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each kind of link the app opens names the road at its point, or the place it names; a point off any road gives nothing. */
@RunWith(RobolectricTestRunner.class)
public class IntentParserTest {

    private static MapItem parse(String link) {
        return new IntentParser(Application.getInstance()).parse(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Test
    public void linkFormsGiveTheRoadAtTheirPointOrTheirPlace() throws Exception {
        StartedApp.start();
        for (String link : new String[] {"geo:40.4818,-3.3640", "google.navigation:ll=40.4818,-3.3640",
                "http://maps.google.com/maps?q=40.4818,-3.3640", "mi9://navigateto?lat=40.4818&lon=-3.3640"}) {
            assertEquals(link, "Calle Mayor", parse(link).getRenderable().getTitle());
            assertEquals(link, -3.3640, parse(link).getPosition().getLon(), 1e-4);
        }
        assertEquals("Alcalá de Henares", parse("geo:0,0?q=Alcal%C3%A1%20de%20Henares").getName());
        assertEquals("Gran Vía", parse("https://maps.google.com/maps?daddr=Gran+V%C3%ADa+(Madrid)").getName());
        // a name given at a place that is not a point keeps its whole name
        assertEquals("Alcalá de Henares", parse("http://maps.google.com/maps?q=Alcal%C3%A1%20de%20Henares@Madrid").getName());
        assertNull(parse("geo:10.0,-30.0"));
    }
}
