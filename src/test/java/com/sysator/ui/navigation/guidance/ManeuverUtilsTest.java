package com.sysator.ui.navigation.guidance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysator.nlifeiberiatb.R;

import org.junit.Test;

/** A maneuver id from the engine gives its icon, its side and whether an exit number is shown. */
public class ManeuverUtilsTest {

    @Test
    public void iconSideAndRoundabout() {
        assertEquals(R.attr.turn_right_ls_icon, ManeuverUtils.getIconRes("GoRight"));
        assertEquals(Side.RIGHT, ManeuverUtils.getSide("GoRight"));
        assertEquals(Side.RIGHT, ManeuverUtils.getSide("GoRRoundaboutSoftLeft"));
        assertEquals(Side.NONE, ManeuverUtils.getSide("DestinationLeft"));
        // an id the app doesn't know shows no icon
        assertEquals(0, ManeuverUtils.getIconRes("GoSideways"));

        assertTrue(ManeuverUtils.isRoundaboutInstruction("GoRRoundaboutLeft", 2));
        assertFalse(ManeuverUtils.isRoundaboutInstruction("ExitRRoundabout", 2));
        assertFalse(ManeuverUtils.isRoundaboutInstruction("GoRRoundaboutLeft", 0));
        assertFalse(ManeuverUtils.isRoundaboutInstruction("GoRight", 2));
    }
}
