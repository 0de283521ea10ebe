/*
 * Callbacks that a displayed action uses to report the user's choice, with the chosen button's id,
 * back to its owner.
 */
package com.garlano.agcrossselling2.action;

public interface ActionListener {
    void onActionClicked(CrossSellingAction action, String key);
    void onActionDismissed(CrossSellingAction action, String key);
}
