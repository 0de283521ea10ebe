package com.d.c;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Stand-in for the obfuscated view animator of the animation library the app was built with,
 * handed on to the platform's ViewPropertyAnimator.
 */
public final class a_2 {

    private final ViewPropertyAnimator animator;

    private a_2(View view) {
        animator = view.animate();
    }

    public static a_2 a(View view) {
        return new a_2(view);
    }

    /** Fades the view to the given alpha. */
    public a_2 a(float alpha) {
        animator.alpha(alpha);
        return this;
    }

    /** Keeps the platform's default duration. */
    public a_2 a() {
        return this;
    }

    /** Starts the animation. */
    public void b() {
        animator.start();
    }
}
