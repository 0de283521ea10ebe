/*
 * Hosts an OpenGL ES 2 map surface: it installs the shared renderer, sends raw touch events
 * through a gesture dispatcher, and turns each recognized gesture into a call on the map
 * controller. When the controller has touch disabled, touch events are consumed and go no further.
 * Otherwise registered touch listeners are notified first, and any running animation is stopped
 * when a finger goes down. Pausing first releases renderer graphics on the GL thread and blocks
 * the calling thread until that is done.
 */
package com.sysator.ui.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.ConditionVariable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.cor3.message.MessageString;
import com.sysator.common.services.cor3.model.MapController;
import com.sysator.mi9.Application;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.cor3.gl.Cor3GLRenderer;
import com.sysator.touch.gesture.GestureDispatcher;
import com.sysator.touch.gesture.MapGestureListener;

import java.util.ArrayList;
import java.util.List;

public class Cor3GLSurfaceView extends GLSurfaceView implements MapGestureListener {
   Cor3GLRenderer renderer;

   /**
    * Listeners notified on every touch event that passes the touch-enabled check; addTouchListener
    * keeps it free of duplicates.
    */
   private final List<TouchListener> touchListeners = new ArrayList<TouchListener>();

   /**
    * Fetched once from the environment at construction; every gesture callback below writes to
    * this controller.
    */
   private final MapController controller;
   private GestureDispatcher gestureHandler;

   public Cor3GLSurfaceView(final Context context) {
      super(context);
      controller = Environment2.instance.getMapController();
      initialize(context);
   }

   public Cor3GLSurfaceView(final Context context, final AttributeSet attrs) {
      super(context, attrs);
      controller = Environment2.instance.getMapController();
      initialize(context);
   }

   private void initialize(final Context context) {
      // Requests an OpenGL ES 2.0 context, which GLSurfaceView requires before setRenderer starts
      // the GL thread.
      setEGLContextClientVersion(2);
      renderer = Application.getRenderer();
      renderer.setSurfaceView(this);
      setRenderer(renderer);

      // The dispatcher reports recognized gestures back to this view through the
      // MapGestureListener methods below, and it is given the screen density.
      gestureHandler = new GestureDispatcher(this, context.getResources().getDisplayMetrics().density, context);
   }

   public final void addTouchListener(TouchListener listener) {
      // The contains check keeps each listener registered once, so it is not notified twice for
      // the same event.
      if (!touchListeners.contains(listener)) {
         touchListeners.add(listener);
      }
   }

   @Override
   public void onPause() {
      // Release graphics on the GL thread and wait for it before pausing
      final ConditionVariable cv = new ConditionVariable();  
      // queueEvent runs the runnable on the GL thread, where the renderer's context is current.
      queueEvent(new Runnable() {          
         public void run() {
            renderer.releaseGraphics();
            cv.open();  
         }
      });
      // Waits until the runnable opens the condition, so graphics are released before
      // super.onPause pauses the GL thread.
      cv.block();
      cv.close() ;
      super.onPause();
   }

   @Override
   public boolean onTouchEvent(final MotionEvent event) {
      // Returning true consumes the event, so it never reaches the gesture dispatcher or the
      // listeners.
      if (!controller.isTouchEnabled()) {
         return true;
      }
      for (TouchListener listener : touchListeners) {
         listener.onTouch();
      }
      // Masking off the pointer index lets a second finger's ACTION_POINTER_DOWN match as well as
      // ACTION_DOWN, so any new finger halts animations.
      switch (event.getAction() & MotionEvent.ACTION_MASK) {
         case MotionEvent.ACTION_DOWN:
         case MotionEvent.ACTION_POINTER_DOWN:
            controller.stopAnimations();
            break;
         default:
            break;
      }
      return gestureHandler.onTouchEvent(event);
   }

   @Override
   public final void onDragStart(float x, float y) {
      // Coordinates are truncated toward zero, e.g. 12.9 becomes 12.
      controller.startPan((int) x, (int) y);
   }

   @Override
   public final void onDrag(float x, float y) {
      controller.panChanged((int) x, (int) y);
   }

   @Override
   public final void onGestureEnd() {
      controller.endPan();
   }

   @Override
   public final boolean onFling(float dx, float dy) {
      // Fling magnitude, e.g. dx 300 and dy 400 give 500, passed on as 166.67 after dividing by 3;
      // the x component is sent negated as -300.
      final float distance = (float) Math.sqrt(dx * dx + dy * dy);
      controller.log("Swipe", new MessageArray(new Object[] {
            (int) -dx, (int) (dy)
      }), distance / 3, new MessageString("QuadraticEaseOut"), 1.5f);
      return true;
   }

   @Override
   public final boolean onSingleTap(float x, float y) {
      // A tap during an animation only stops it; POIs at the tap point load only when nothing is
      // animating.
      if (!controller.isAnimationsRunning()) {
         controller.loadPois((int) x, (int) y);
      } else {
         controller.stopAnimations();
      }
      return true;
   }

   @Override
   public final boolean onDoubleTap(float x, float y) {
      // Fixed zoom step of 0.3 around the tap point, eased with QuadraticEaseOut over a duration
      // of 0.5.
      controller.zoomOn(0.3f, x, y, "QuadraticEaseOut", 0.5f);
      return true;
   }

   @Override
   public final void onSwipeDown() {
      // Tilt step is +1 for a downward swipe and -1 for an upward one, with no easing.
      controller.log("Tilt", 1, new MessageString("None"), 0);
   }

   @Override
   public final void onSwipeUp() {
      controller.log("Tilt", -1, new MessageString("None"), 0);
   }

   @Override
   public final void onRotate(float degrees, float px, float py) {
      controller.rotateOn(degrees, (int) px, (int) py);
   }

   @Override
   public final void onZoom(float ds, float px, float py) {
      // Pinch zoom applies at once with no easing and zero duration, unlike animateZoom, which
      // eases over the given duration.
      controller.zoomOn(ds, px, py, "None", 0);
   }

   @Override
   public final void animateZoom(float dz, float px, float py, float duration) {
      controller.zoomOn(dz, px, py, "QuadraticEaseOut", duration);
   }   
}
