/*
 * Animation that grows or shrinks a view's height or width by rewriting its layout params on each
 * frame and requesting layout. initialize takes the start size from the measured dimension.
 * setTargetSize supplies the end size, which stays 0 unless it is set.
 */
package com.sysator.ui.widgets.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class SizeAnimation extends Animation {
    private int startSize = 0;
    private int endSize = 0;
    private final View targetView;
    private final int resizeMode;

    public SizeAnimation(View targetView, int resizeMode) {
        this.targetView = targetView;
        this.resizeMode = resizeMode;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        if (resizeMode == ResizeMode.HEIGHT) {
            // Linear interpolation truncated toward zero: going from 100 to 300 at time 0.25 gives
            // 100 + (int)50 = 150.
            targetView.getLayoutParams().height = startSize + (int) ((endSize - startSize) * interpolatedTime);

        } else if (resizeMode == ResizeMode.WIDTH) {
            targetView.getLayoutParams().width = startSize + (int) ((endSize - startSize) * interpolatedTime);

        } else {
            throw new UnsupportedOperationException();
        }
        targetView.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        if (resizeMode == ResizeMode.HEIGHT) {
            startSize = height;

        } else if (resizeMode == ResizeMode.WIDTH) {
            startSize = width;

        } else {
            throw new UnsupportedOperationException();
        }
        // Forces a 500 ms duration on every initialize, overriding any duration set earlier.
        setDuration(500);
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework that the view's bounds change during the animation.
        return true;
    }

    public void setTargetSize(int targetSize) {
        endSize = targetSize;
    }

}
