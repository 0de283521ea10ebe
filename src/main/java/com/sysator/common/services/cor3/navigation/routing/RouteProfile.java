/*
 * Wraps a ProfileOptions object as a named message tag. setOptions stores new options and at once
 * logs "Set" with the converted map. toSettings builds that map, which Routing also sends when it
 * creates the profile.
 */
package com.sysator.common.services.cor3.navigation.routing;

import com.sysator.common.services.message.MessageTag;
import com.sysator.common.services.cor3.message.MessageMap;
import com.sysator.common.services.cor3.message.MessageString;

import java.util.HashMap;
import java.util.Map;

public final class RouteProfile extends MessageTag {
    private ProfileOptions options = new ProfileOptions();

    public RouteProfile(MessageTag parent, String name) {
        super(parent, name);
    }

    public void setOptions(ProfileOptions options) {
        // The object is kept by reference, so later edits to it show up in the next toSettings but
        // are not sent until setOptions runs again.
        this.options = options;
        log("Set", toSettings());
    }
    
    public MessageMap toSettings() {
        Map<String, Object> settings = new HashMap<String, Object>();
        // Booleans go in unchanged, while the enum choices are sent as MessageString labels, e.g.
        // FASTEST becomes "Fastest".
        settings.put("motorways", options.useMotorways);
        settings.put("traffic", options.useTraffic);
        settings.put("ferry", options.useFerry);
        settings.put("toll", options.useToll);
        settings.put("mode", new MessageString(options.mode.label));
        settings.put("transportation", new MessageString(options.transportation.label));
        return new MessageMap(settings);
    }
}
