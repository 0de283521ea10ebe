package com.sysator.ui.gl;

/**
 * Lets other components react to any touch on the map view.
 */
public interface TouchListener {

   /**
    * Called whenever the map view receives a touch event.
    */
   void onTouch();
}
