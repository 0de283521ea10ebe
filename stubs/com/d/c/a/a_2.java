package com.d.c.a;

import android.os.Build;
import android.view.View;

/**
 * Stand-in for the obfuscated view proxy of the animation library the app was built with; the
 * proxy is only needed before Android 3.0, where views had no position properties.
 */
public final class a_2 {

    /** True only where views lack their own translation properties. */
    public static final boolean a = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

    private final View view;

    private a_2(View view) {
        this.view = view;
    }

    public static a_2 a(View view) {
        return new a_2(view);
    }

    /** The view's horizontal position. */
    public float m() {
        return view.getLeft() + view.getTranslationX();
    }
}
