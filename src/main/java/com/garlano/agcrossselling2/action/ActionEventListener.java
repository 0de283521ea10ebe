package com.garlano.agcrossselling2.action;

/**
 * Receives one event each time an action is clicked or dismissed.
 */
public interface ActionEventListener {
    void onActionEvent(Long action_id, Number action_type, String button_id);
}
