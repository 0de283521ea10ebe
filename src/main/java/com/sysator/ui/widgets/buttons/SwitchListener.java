package com.sysator.ui.widgets.buttons;

/**
 * Told when a SwitchButton is switched, with the tag it was given.
 */
public interface SwitchListener {
    void onSwitchChanged(Object tag, boolean checked);
}
