package android.opengl;

import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in, as a Robolectric shadow, for the device's part of GLSurfaceView (its GL thread and
 * surface), which Robolectric doesn't run: once the view has a size its renderer gets the surface
 * (created, then changed to that size) and a frame; queued events run, each followed by a frame
 * as on a continuously rendering thread; a requested render draws a frame. No pixels are drawn.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceViewDevice extends ShadowSurfaceView {
    @RealObject
    private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private boolean surface;
    private boolean paused;

    @Implementation
    protected void setEGLContextClientVersion(int version) {
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    surfaceChanged(right - left, bottom - top);
                }
            }
        });
    }

    private void surfaceChanged(int width, int height) {
        if (renderer == null || width <= 0 || height <= 0) {
            return;
        }
        if (!surface) {
            surface = true;
            renderer.onSurfaceCreated(null, null);
        }
        renderer.onSurfaceChanged(null, width, height);
        drawFrame();
    }

    private void drawFrame() {
        if (renderer != null && surface && !paused) {
            renderer.onDrawFrame(null);
        }
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        event.run();
        drawFrame();
    }

    @Implementation
    protected void requestRender() {
        drawFrame();
    }

    @Implementation
    protected void onPause() {
        paused = true;
    }

    @Implementation
    protected void onResume() {
        paused = false;
        drawFrame();
    }

    @Implementation
    protected void onAttachedToWindow() {
    }

    @Implementation
    protected void onDetachedFromWindow() {
        surface = false;
    }
}
