package com.sysator.common.services.model;

/**
 * One action offered for an item, such as call, email or open link.
 */
public interface ItemAction {

    /**
     * 
     * @return the theme attribute of this action's icon
     */
    public int getIconRes();

    /**
     * 
     * @return true if this action is available, false otherwise
     */
    public boolean isAvailable();

    /**
     * performs this action
     */
    public void perform();

}
