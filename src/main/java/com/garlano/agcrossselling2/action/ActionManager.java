/*
 * Keeps the cross-selling actions, builds them from request maps, saves them as a JSON list
 * through FileUtil and decides when each is shown. addAction takes the map under iamKey, stores a
 * new action, saves it and triggers it; evaluateAll triggers all stored actions. On a click the
 * manager removes or reschedules the action. Both callbacks save the list and forward the event to
 * the ActionEventListener.
 */
package com.garlano.agcrossselling2.action;

import com.garlano.agcrossselling2.support.Constants;
import com.garlano.agcrossselling2.support.FileUtil;
import com.garlano.agcrossselling2.support.GsonHolder;
import com.garlano.agcrossselling2.support.RequestKeys;
import com.garlano.agcrossselling2.support.ValueParser;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public final class ActionManager implements ActionListener, ActionRegistry {
    /**
     * Live actions in insertion order; persist writes the whole list, so every change to it needs
     * a persist call to survive a restart.
     */
    private List<CrossSellingAction> actions;
    /**
     * Held weakly and not serialized. setListener must be called before any action reports back,
     * because both callbacks call get() on this reference directly.
     */
    private transient WeakReference<ActionEventListener> listenerRef;

    public final void setListener(ActionEventListener listener) {
        this.listenerRef = new WeakReference<ActionEventListener>(listener);
    }

    public ActionManager() {
        actions = new ArrayList<CrossSellingAction>();
        // Reloaded actions are only added here; they are not triggered until evaluateAll runs.
        load();
    }

    @Override
    public final void evaluateAll() {
        for (CrossSellingAction action : actions) {
            triggerAction(action);
        }
    }

    @Override
    public final void addAction(AbstractMap<String, Object> parameters) {
        if (parameters.containsKey(RequestKeys.iamKey)) {
            Object map = parameters.get(RequestKeys.iamKey);
            CrossSellingAction action = createAction((AbstractMap<String, Object>) map);
            // Duplicates are found with equals, which compares only actionId and type, so a resent
            // action is neither saved nor shown twice.
            if (action != null && !actions.contains(action)) {
                actions.add(action);
                persist();
                triggerAction(action);
            }
        }
    }

    /**
     * System, Survey and Rater all build a SystemAction, whose constructor sets its type to
     * System; Image builds an ImageAction. A missing type key or any other type gives null.
     */
    private CrossSellingAction createAction(AbstractMap<String, Object> params) {
        @SuppressWarnings("unchecked")
        ActionType type;
        if (params.containsKey(RequestKeys.type)) {
        	type = ValueParser.getEnum(params, RequestKeys.type, ActionType.class);
            switch (type) {
                case AGCrossSelling2ActionTypeSystem:
                    return SystemAction.create(params, this);
                case AGCrossSelling2ActionTypeSurvey:
                    return SystemAction.create(params, this);
                case AGCrossSelling2ActionTypeRater:
                    return SystemAction.create(params, this);
                case AGCrossSelling2ActionTypeImage:
                	return ImageAction.create(params, this);
				default:
					break;
            }
        }
        return null;
    }

    /**
     * Acts only on an action that is neither shown nor waiting. Begin shows it now. Delay and
     * DelayAndRepeat schedule it after getDelay seconds, so a delay of 30 posts show 30000 ms
     * later. A delay of -1 is never scheduled.
     */
    private static void triggerAction(CrossSellingAction action) {
        if (!action.isShown() && !action.isPending()) {
            if (action.getTrigger() == TriggerType.AGCrossSelling2TriggerTypeBegin) {
                action.show();
            } else if (action.getTrigger() == TriggerType.AGCrossSelling2TriggerTypeDelay ||
                    action.getTrigger() == TriggerType.AGCrossSelling2TriggerTypeDelayAndRepeat) {
                if (action.getDelay() != -1) {
                    action.scheduleShow(action.getDelay());
                }
            }
        }
    }

    /**
     * Rewrites the whole file from each action's toMap, which holds the request data plus subclass
     * state such as the reminder flag; showCount and pending are not part of it.
     */
    private void persist() {
        List<AbstractMap<String, Object>> serialized = new ArrayList<AbstractMap<String, Object>>();
        for (CrossSellingAction action : actions) {
            AbstractMap<String, Object> map = action.toMap();
            serialized.add(map);
        }
        String json = GsonHolder.getGson().toJson(serialized);
        FileUtil.writeFile(json, Constants.actionsPrefsName);
    }

    @SuppressWarnings("unchecked")
	private void load() {
        String json = FileUtil.readFile(Constants.actionsPrefsName);
        if (json != null) {
            // Gson reads each JSON object as a map, which the cast below relies on; entries for
            // which createAction returns null are dropped.
            List<Object> list = GsonHolder.getGson().fromJson(json, List.class);
            if (list != null) {
	            for (Object obj : list) {
	                AbstractMap<String, Object> map = (AbstractMap<String, Object>)obj;
	                CrossSellingAction action = createAction(map);
	                if (action != null) {
	                    actions.add(action);
	                }
	            }
            }
        }
    }

    @Override
    public final void onActionClicked(CrossSellingAction action, String button_id) {
        // An action is removed unless it repeats and has not passed its limit. With maxShows 3, a
        // showCount of 3 keeps and reschedules it, while 4 removes it.
        boolean remove = action.getTrigger() != TriggerType.AGCrossSelling2TriggerTypeDelayAndRepeat ||
                action.getShowCount() > action.getMaxShows();
        if (remove) {
            actions.remove(action);
        } else if (action.getTrigger() == TriggerType.AGCrossSelling2TriggerTypeDelayAndRepeat) {
            Long interval = action.getRepeatInterval();
            if (interval > 0) {
                action.scheduleShow(interval);
            }
        }
        persist();

        // The type is sent as the ActionType ordinal, so reordering that enum's constants changes
        // the codes listeners receive.
        listenerRef.get().onActionEvent(
                (long) action.getType().ordinal(),
                action.getActionId(),
                button_id
        );
    }

	@Override
	public final void onActionDismissed(CrossSellingAction action, String button_id) {
        // The action stays in the list; saving here keeps the reminder flag the action set before
        // calling back.
        persist();

        listenerRef.get().onActionEvent(
                (long) action.getType().ordinal(),
                action.getActionId(),
                button_id
        );
	}
}
