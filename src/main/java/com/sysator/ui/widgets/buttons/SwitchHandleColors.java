package com.sysator.ui.widgets.buttons;

import android.graphics.Color;

/**
 * Colours of a switch's handle: on, off and disabled.
 */
public final class SwitchHandleColors {
    final int on = Color.rgb(0x15, 0x65, 0xC0);
    final int off = Color.rgb(0xF5, 0xF5, 0xF5);
    final int disabled = Color.rgb(0xBD, 0xBD, 0xBD);
}
