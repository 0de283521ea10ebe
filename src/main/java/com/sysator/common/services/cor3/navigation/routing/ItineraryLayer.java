/*
 * Keeps a route layer's display state on the client side and logs a message only when a setting
 * actually changes. Every setter does nothing until create has been approved by the parent. create
 * sets active, visible, flags and instructions back to true but leaves instructionPreview as it
 * was.
 */
package com.sysator.common.services.cor3.navigation.routing;

import com.sysator.common.services.message.MessageTag;
import com.sysator.common.services.cor3.navigation.DefaultMonitor;

import java.util.HashMap;
import java.util.Map;

public final class ItineraryLayer extends MessageTag {
    private boolean created = false;
    private boolean active = true;
    private boolean visible = true;
    private boolean instructionsVisible = true;
    private boolean flagsVisible = true;
    private boolean instructionPreview = false;

    public ItineraryLayer(MessageTag parent, String namespace) {
        super(parent, namespace);
    }

    public synchronized void create(Itinerary itinerary, DefaultMonitor monitor) {
        // Creation happens at most once. If the parent refuses "CreateItineraryLayer", created
        // stays false and a later call retries.
        if (!created && getParent().isEnabled("CreateItineraryLayer", getName(), itinerary, monitor)) {
            created = true;
            active = true;
            visible = true;
            flagsVisible = true;
            instructionsVisible = true;
        }
    }

    public void setActive(boolean currentActive) {
        if (created && active != currentActive) {
            // setActive and setInstructionsVisible log before storing the new value, and the other
            // setters store first; either way the field ends up equal to what was last sent.
            log("SetActive", currentActive);
            active = currentActive;
        }
    }

    public void setVisible(boolean currentVisible) {
        if (created && visible != currentVisible) {
            visible = currentVisible;
            Map<String, Object> props = new HashMap<String, Object>(1);
            props.put("visible", currentVisible);
            // Both visible and instructionPreview go out as "Set" with a one-entry property map.
            log("Set", props);
        }
    }

    public void setInstructionsVisible(boolean currentInstructionsVisible) {
        if (created && instructionsVisible != currentInstructionsVisible) {
            log("SetInstructionsVisibility", currentInstructionsVisible);
            instructionsVisible = currentInstructionsVisible;
        }
    }

    public void setFlagsVisible(boolean currentFlagsVisible) {
        if (created && flagsVisible != currentFlagsVisible) {
            flagsVisible = currentFlagsVisible;
            log("SetFlagsVisibility", currentFlagsVisible);
        }
    }

    public void setInstructionPreview(boolean currentInstructionPreview) {
        if (created && instructionPreview != currentInstructionPreview) {
            instructionPreview = currentInstructionPreview;
            Map<String, Object> props = new HashMap<String, Object>(1);
            props.put("instruction_preview", currentInstructionPreview);
            log("Set", props);
        }
    }
}
