package com.sysator.common.services.cor3.navigation;

import com.sysator.common.services.message.MessageTag;
import com.sysator.common.services.cor3.model.MapController;

import java.util.HashMap;
import java.util.Map;

/**
 * Controls the visibility of the navigation layer.
 */
public final class NavigationLayer  extends MessageTag {

    public NavigationLayer( final MapController parent) {
        super(parent, "navigation_layer");
    }

    private boolean visible = true;
    /**
     * Set visibility of layer.
     * @param value set to true to make layer visible, false to make layer invisible.
     */
    public final void setVisible( final boolean value) {
        // A message is only sent when the value actually changes. The initial state is assumed
        // visible, so setting true first sends nothing.
        if( visible != value ) {
            final Map<String,Object> map = new HashMap<String,Object>(1);
            map.put("visible", value);
            this.log("Set", (Map) map);
            visible = value;
        }
    }

}
