package com.sysator.ui.widgets.buttons;

import android.graphics.Color;

/**
 * Colours of a switch: its handle, and its track when on, off and disabled.
 */
public final class SwitchButtonColors {
    final SwitchHandleColors handle;
    final int trackOn = Color.rgb(0x90, 0xCA, 0xF9);
    final int trackOff = Color.rgb(0x9E, 0x9E, 0x9E);
    final int trackDisabled = Color.rgb(0xE0, 0xE0, 0xE0);

    public SwitchButtonColors(final SwitchHandleColors handle) {
        this.handle = handle;
    }
}
