package com.d.a;

import android.animation.ObjectAnimator;

/**
 * Stand-in for the obfuscated property animator library the app was built with: a float property
 * animation handed on to the platform's ObjectAnimator.
 */
public final class i {

    private final ObjectAnimator animator;

    private i(ObjectAnimator animator) {
        this.animator = animator;
    }

    /** Animates the named float property of the target through the given values. */
    public static i a(Object target, String propertyName, float... values) {
        return new i(ObjectAnimator.ofFloat(target, propertyName, values));
    }

    /** The animation as set up, with the platform's default duration. */
    public i e() {
        return this;
    }

    /** Starts the animation. */
    public void a() {
        animator.start();
    }
}
