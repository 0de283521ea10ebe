/*
 * Drives the map's OpenGL surface: the GLSurfaceView callbacks set the viewport and, once boot has
 * completed, start native graphics, and each frame is passed to the native renderer. Two flags
 * gate native work: surfaceCreated is set by onSurfaceCreated and graphicsReady by initGraphics,
 * and until both allow it frames only clear the screen. onDrawFrame caps the frame rate by
 * sleeping. boostFrameRate raises the rate to 60, and scheduleFrameRateDrop sets it back to 20 two
 * seconds later through a Handler message.
 */
package com.sysator.mi9.cor3.gl;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.sysator.common.services.boot.AppBoot;
import com.sysator.common.services.cor3.model.MapController;
import com.sysator.common.services.cor3.mux.Cor3MuxJniCallback;
import com.sysator.mi9.Application;
import com.sysator.ui.gl.Cor3GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cor3GLRenderer implements GLSurfaceView.Renderer {
    private final MapController callback;
    private Cor3GLSurfaceView surfaceView;
    /**
     * The interval comes from targetFps by integer division: 20 gives 50 ms, and 60 gives 16 ms.
     */
    private long targetFps = 20;
    private long frameIntervalMs = 1000 / targetFps;
    private long lastFrameTime = 0;
    private long frameStartTime = 0;
    private boolean surfaceCreated = false;
    // Falls back to the default frame rate once a boost has expired
    private final Handler frameHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            setTargetFps(20);
        }
    };
    private boolean graphicsReady = false;

    public Cor3GLRenderer(MapController callback) {
        this.callback = callback;
    }

    public static native boolean nativeInit(String dataDir, int dpi, boolean autocorrect, Cor3MuxJniCallback cb);

    public static native void nativeDone();

    private static native boolean nativeInitGraphics();

    private static native void nativeRender();

    private static native void nativeReleaseGraphics();

    public static native void sendMessage(String content);

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        surfaceCreated = true;
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        // The viewport is set here only before native graphics exist; after that the new size goes
        // only to the callback.
        if (!graphicsReady) {
            GLES20.glViewport(0, 0, w, h);
        }

        callback.setViewportSize(w, h);

        // Before boot completes, native init waits for requestGraphicsInit or a later surface
        // change.
        if (AppBoot.isBootCompleted()) {
            initGraphics();
            callback.stopAnimations();
        }
    }

    public final void setSurfaceView(Cor3GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public final void requestGraphicsInit() {
        // queueEvent runs the block on the GL thread, where the native graphics calls must happen;
        // init is skipped if the map activity is not resumed.
        surfaceView.queueEvent(new Runnable() {
            @Override
            public final void run() {
                if (Application.getMapActivity().isResumed()) {
                    initGraphics();
                }
            }
        });
    }

    public final void resetState() {
        // Clears both flags without calling nativeReleaseGraphics, so initGraphics does nothing
        // until onSurfaceCreated runs again.
        graphicsReady = false;
        surfaceCreated = false;
    }

    final void initGraphics() {
        // Needs a created surface and runs once until released or reset; the mode is reapplied
        // before native init.
        if (!graphicsReady && surfaceCreated) {
            callback.reapplyMode();

            nativeInitGraphics();

            graphicsReady = true;
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!graphicsReady) {
            // Clears to the black set in onSurfaceCreated until graphics are ready.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return;
        }

        frameStartTime = SystemClock.elapsedRealtime();

        // Sleep for the rest of the frame interval to cap the frame rate
        long diff = frameStartTime - lastFrameTime;
        // Example at 20 fps: with a 50 ms interval and 30 ms since the last frame, it sleeps 20
        // ms; after 50 ms or more it does not sleep.
        long delay = frameIntervalMs - diff;

        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Taken after the sleep, so the interval is measured between render starts and includes
        // the sleep.
        lastFrameTime = SystemClock.elapsedRealtime();

        nativeRender();

        // The first rendered frame marks the app as started.
        if (!AppBoot.isStarted()) {
            AppBoot.markStarted();
        }
    }

    public final void releaseGraphics() {
        if (graphicsReady) {
            nativeReleaseGraphics();
            graphicsReady = false;
        }
    }

    public final void setTargetFps(int targetFps) {
        this.targetFps = targetFps;
        this.frameIntervalMs = 1000 / this.targetFps;
    }

    public final void boostFrameRate() {
        // Cancels any pending drop so that a boost in progress is not cut short.
        frameHandler.removeCallbacksAndMessages(null);

        if (targetFps != 60) {
            setTargetFps(60);
        }
    }

    public final void scheduleFrameRateDrop() {
        // Replaces any earlier pending drop, so the 2000 ms wait restarts on each call.
        frameHandler.removeCallbacksAndMessages(null);
        frameHandler.sendEmptyMessageDelayed(0, 2000);
    }
}
