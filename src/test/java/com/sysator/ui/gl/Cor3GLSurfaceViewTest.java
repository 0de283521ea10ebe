/*
 * Sets the map camera through the map controller and reads the position back. It then feeds the
 * surface view a drag as raw down, move and up touch events. Last, it checks that the camera went
 * west while its latitude stayed the same.
 */
package com.sysator.ui.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.sysator.common.services.cor3.model.MapController;
import com.sysator.common.services.model.Coordinate;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map's camera follows what it is told and the finger that drags it. */
@RunWith(RobolectricTestRunner.class)
public class Cor3GLSurfaceViewTest {

    @Test
    public void cameraGoesWhereItIsSetAndADragMovesIt() throws Exception {
        Cor3MapActivity activity = StartedApp.start();
        MapController map = Environment2.ServiceLocator.getMapController();
        // Coordinate takes longitude first, then latitude, as the getLon and getLat checks below
        // show. The 1e-4 tolerance absorbs the float rounding.
        map.setWorldPosition(new Coordinate(-3.7038f, 40.4168f));
        Coordinate set = map.getWorldPosition();
        assertEquals(-3.7038, set.getLon(), 1e-4);
        assertEquals(40.4168, set.getLat(), 1e-4);

        // Dragging the map to the right brings what lies west of the centre into view.
        Cor3GLSurfaceView view = (Cor3GLSurfaceView) activity.findViewById(R.id.glView);
        long down = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // Ten move events, at x = 120, 140, … 300 and each stamped x milliseconds after the down,
        // carry the finger 200 pixels right in 20-pixel steps at a fixed y of 300.
        for (int x = 120; x <= 300; x += 20) {
            view.onTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, 300, 300, 0));
        Coordinate dragged = map.getWorldPosition();
        // A purely horizontal drag lowers the longitude only, so the latitude is held to the set
        // value.
        assertTrue(dragged.getLon() < set.getLon());
        assertEquals(set.getLat(), dragged.getLat(), 1e-4);
    }
}
