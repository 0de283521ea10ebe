/*
 * A platform Switch that reports user toggles to a SwitchListener along with a tag chosen by the
 * caller, while still letting code change its state silently. setListener wraps the listener in
 * one OnCheckedChangeListener kept in a field. setCheckedAnimated detaches that wrapper, sets the
 * state and reattaches it. Thumb and track colours come from a SwitchButtonColors and are mapped
 * through one shared state table.
 */
package com.sysator.ui.widgets.buttons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * An on/off switch that tells its SwitchListener, with a tag, when the user switches it.
 */
public class SwitchButton extends Switch {
    /**
     * A ColorStateList takes the first row that matches, so disabled wins over checked, and the
     * empty row catches the enabled, unchecked case. The colour arrays in applyColors follow this
     * order: disabled, on, off.
     */
    private static final int[][] STATES = {
        {-android.R.attr.state_enabled}, {android.R.attr.state_checked}, {}};

    public SwitchButton(final Context context) {
        super(context);
    }

    public SwitchButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kept so that setCheckedAnimated can restore the same wrapper after muting it.
     */
    private OnCheckedChangeListener checkedListener;

    public final void setListener(final SwitchListener listener, final Object tag) {
        // A null listener clears the wrapper altogether rather than wrapping null.
        checkedListener = listener == null ? null : new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton button, final boolean checked) {
                listener.onSwitchChanged(tag, checked);
            }
        };
        setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Sets the state without telling the listener; the animation is the platform's own.
     */
    public final void setCheckedAnimated(final boolean checked, final boolean animate) {
        // Without detaching first, setChecked would fire onCheckedChanged and report a change made
        // by code as if the user had made it.
        setOnCheckedChangeListener(null);
        setChecked(checked);
        if (!animate) {
            // Jumping the drawables skips the thumb's transition, so the new position shows at
            // once.
            jumpDrawablesToCurrentState();
        }
        // This reattaches whatever setListener last installed, including null.
        setOnCheckedChangeListener(checkedListener);
    }

    public final void setLabels(final int on, final int off) {
        setTextOn(getResources().getString(on));
        setTextOff(getResources().getString(off));
        setShowText(true);
    }

    public final void applyColors(final SwitchButtonColors colors) {
        setThumbTintList(new ColorStateList(STATES, new int[] {colors.handle.disabled, colors.handle.on, colors.handle.off}));
        setTrackTintList(new ColorStateList(STATES, new int[] {colors.trackDisabled, colors.trackOn, colors.trackOff}));
    }

    /**
     * A non-interactive switch ignores taps and focus but still shows its checked state, and
     * setCheckedAnimated can still change that state.
     */
    public final void setInteractive(final boolean interactive) {
        setClickable(interactive);
        setFocusable(interactive);
    }
}
