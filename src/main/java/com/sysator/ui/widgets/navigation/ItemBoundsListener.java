/*
 * Callback that receives a RoadbookEntry together with a Rect of bounds for it.
 */
package com.sysator.ui.widgets.navigation;

import android.graphics.Rect;

import com.sysator.common.services.cor3.navigation.routing.RoadbookEntry;

public interface ItemBoundsListener
{
    void notifyBounds(RoadbookEntry entry, Rect rect);
}
