/*
 * Callback that receives an action's type code, id and chosen button id after the user responds.
 */
package com.garlano.agcrossselling2.action;

public interface ActionEventListener {
    void onActionEvent(Long action_type, Number action_id, String button_id);
}
