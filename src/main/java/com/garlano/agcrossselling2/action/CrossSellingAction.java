/*
 * Holds the state shared by all cross-selling actions, read from the request map: id, key,
 * trigger, delay, repeat interval and maximum shows. Subclasses set the type and listener and
 * override show. scheduleShow marks the action pending and posts show after a delay given in
 * seconds. The original map is kept so toMap can return a copy for saving, and equality uses only
 * id and type.
 */
package com.garlano.agcrossselling2.action;

import com.garlano.agcrossselling2.CrossSellingManager;
import com.garlano.agcrossselling2.support.RequestKeys;
import com.garlano.agcrossselling2.support.ValueParser;

import java.util.AbstractMap;
import java.util.HashMap;

public class CrossSellingAction {
    protected Long actionId;
    protected String key;
    protected ActionType type;
    protected TriggerType trigger;
    protected Long delay;
    protected boolean shown;
    protected boolean pending;
    /**
     * Starts at zero on every construction and is not stored in data, so the count restarts when
     * actions are reloaded from the file.
     */
    protected Long showCount;
    protected Long maxShows;
    protected Long repeatInterval;
    protected transient ActionListener listener;
    
    protected AbstractMap<String, Object> data;

    public CrossSellingAction(AbstractMap<String, Object> data) {
    	this.data = data;
    	actionId = ValueParser.getLong(data, RequestKeys.messageId);
    	key = (String) data.get(RequestKeys.actionKey);
    	trigger =  ValueParser.getEnum(data, RequestKeys.triggerType, TriggerType.class);
    	delay = ValueParser.getLong(data, RequestKeys.delayTime);
    	repeatInterval = ValueParser.getLong(data, RequestKeys.repeatTime);
    	maxShows = ValueParser.getLong(data, RequestKeys.repeatCount);
    	showCount = 0L;
	}

	public final Long getActionId() {
		return actionId;
	}

	public final ActionType getType() {
		return type;
	}

	public final Long getDelay() {
		return delay;
	}

	public final boolean isShown() {
		return shown;
	}

	public final boolean isPending() {
		return pending;
	}

	public final TriggerType getTrigger() {
		return trigger;
	}

	/**
	 * Clearing pending completes a delayed show; subclasses call this before they display
	 * anything.
	 */
	public void show() {
		this.shown = true;
		this.pending = false;
	}

	/**
	 * The delay is in seconds and is converted to milliseconds, so 5 becomes 5000. Setting pending
	 * first stops triggerAction from scheduling the same action again in the meantime.
	 */
	public final void scheduleShow(Long delay) {
        pending = true;
        CrossSellingManager.postDelayed2(new Runnable() { @Override
        public final void run() { show(); }}, delay * 1000);
	}
	
	public final Long getShowCount() {
		return showCount;
	}

	public final Long getMaxShows() {
		return maxShows;
	}

	public final Long getRepeatInterval() {
		return repeatInterval;
	}

	/**
	 * Counts one show and clears shown, so the next trigger check can display the action again.
	 */
	protected final void recordShow() {
		shown = false;
		showCount++;
	}
	
	protected void dismiss() {
		shown = false;
	}
	
	/**
	 * Hash and equality both use only actionId and type, and the manager's list contains and
	 * remove calls rely on this.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((actionId == null) ? 0 : actionId.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CrossSellingAction other = (CrossSellingAction) obj;
		if (actionId == null) {
			if (other.actionId != null)
				return false;
		} else if (!actionId.equals(other.actionId))
			return false;
		if (type != other.type)
			return false;
		return true;
	}

	public AbstractMap<String, Object> toMap() {
    	return new HashMap<String, Object>(data);
	}

}
