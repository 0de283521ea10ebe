package com.sysator.common.services.traffic;

/**
 * How badly a traffic event slows the route.
 */
public enum EventSeverity {
    MEDIUM,
    HIGH
}
