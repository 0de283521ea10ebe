package com.sysator.ui.navigation.guidance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sysator.nlifeiberiatb.R;

import java.util.List;

import org.junit.Test;

/** The engine's lane words become lane icons with dividers between them and the recommended lanes marked. */
public class LaneParserTest {

    @Test
    public void lanesDividersAndRecommendations() {
        // ahead; divider 5 then soft right, primary; divider 6 then soft right as an exit, secondary;
        // divider 0xB (none) then a direction code the icons don't know
        LaneGuidance guidance = LaneParser.parse("0100 0215 0266 032B");
        List<LaneItem> lanes = guidance.getLanes();
        int[] icons = new int[lanes.size()];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = lanes.get(i).getIconRes();
        }
        assertArrayEquals(new int[] {R.attr.go_forward_ls_icon,
                R.attr.combination_single_interruptedline_ls_icon, R.attr.keep_right_ls_icon,
                R.attr.interrupted_short_line_ls_icon, R.attr.exit_right_ls_icon, 0}, icons);
        assertTrue(lanes.get(2) instanceof DirectionalLane && ((DirectionalLane) lanes.get(2)).primary);
        assertTrue(((DirectionalLane) lanes.get(4)).secondary);
        // indexes count the engine's lanes, not the dividers
        assertEquals(1, guidance.getFirstPrimaryIndex());
        assertEquals(1, guidance.getLastPrimaryIndex());

        // no primary lane: the primary range falls back to the first lane
        assertEquals(0, LaneParser.parse("0120").getFirstPrimaryIndex());
        assertNull(LaneParser.parse(""));
        assertNull(LaneParser.parse(null));
    }
}
