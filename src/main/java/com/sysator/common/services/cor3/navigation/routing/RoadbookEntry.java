/*
 * Serializable record of one roadbook instruction, filled field by field by Roadbook.parseEntry
 * through package access, with a destination pair set separately. The destination checks test the
 * instruction text.
 */
package com.sysator.common.services.cor3.navigation.routing;

import java.io.Serializable;

public final class RoadbookEntry implements Serializable {
    String routeInstructionId = null;
    float nextDistance = 0;
    float nextTime = 0;
    int turnNumber = 0;
    String exitNumber = null;
    String destinationStreetName = null;
    String routeInstruction = null;
    boolean toll = false;
    boolean motorway = false;
    boolean ferry = false;
    float nextTrafficDelay = 0;
    float nextTrafficAffectedDistance = 0;
    String nextTrafficSeverity = null;
    String towards = null;
    String soundText = null;
    private NamePair destination = null;

    public float getNextDistance() {
        return nextDistance;
    }

    public int getTurnNumber() {
        return turnNumber;
    }

    public String getRouteInstruction() {
        return routeInstruction;
    }

    public boolean isToll() {
        return toll;
    }
    
    public float getNextTrafficDelay() {
        return nextTrafficDelay;
    }

    public float getNextTrafficAffectedDistance() {
        return nextTrafficAffectedDistance;
    }

    public String getNextTrafficSeverity() {
        return nextTrafficSeverity;
    }

    public String getSoundText() {
        return soundText;
    }
    
    public boolean isDestination() {
        // Matches any instruction containing "Destination" case-sensitively, e.g.
        // "DestinationLeft".
        return routeInstruction != null && routeInstruction.contains("Destination");
    }
    
    public boolean isDestinationWithPoint() {
        // Also requires a destination pair from setDestination.
        return routeInstruction != null && routeInstruction.contains("Destination") && destination != null;
    }
    
    public boolean isDestinationRight() {
        // Needs an exact match ignoring case: "destinationright" qualifies, while
        // "DestinationRightAhead" passes isDestination but not this check.
        return isDestinationWithPoint() && routeInstruction.equalsIgnoreCase("DestinationRight");
    }

    public boolean isDestinationLeft() {
        return isDestinationWithPoint() && routeInstruction.equalsIgnoreCase("DestinationLeft");
    }

    public void setDestination(NamePair name) {
        destination = name;
    }

    public NamePair getDestination() {
        return destination;
    }
}
