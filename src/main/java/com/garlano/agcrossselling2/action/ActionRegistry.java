package com.garlano.agcrossselling2.action;

import java.util.AbstractMap;

/**
 * Entry points for adding actions and re-running their triggers.
 */
public interface ActionRegistry {
    void evaluateAll();
    void addAction(AbstractMap<String, Object> parameters);
}
