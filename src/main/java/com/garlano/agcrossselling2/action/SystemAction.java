/*
 * Shows a list-style system action through the dialog displayer service and handles the chosen
 * index. Buttons are ordered once at construction: other buttons sorted by type, then the
 * reminder, then the dismiss button. Choosing the reminder marks it dismissed and reports a
 * dismissal. Any other choice opens the button's URL, counts a show and reports a click.
 */
package com.garlano.agcrossselling2.action;

import com.garlano.agcrossselling2.services.ServiceRegistry;
import com.garlano.agcrossselling2.support.RequestKeys;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SystemAction extends CrossSellingAction implements IndexCallback {
	
	/**
	 * Static, so all instances share one displayer; each constructor overwrites it with the
	 * registry's current one.
	 */
	public static ListDialog tracker = null;

    protected String message;
    protected boolean reminderDismissed = false;
    protected List<ActionButton> buttons;

    private SystemAction(AbstractMap<String, Object> data, ActionListener listener) {
        super(data);
        this.listener = listener;
        type = ActionType.AGCrossSelling2ActionTypeSystem;
        
        message = (String) data.get(RequestKeys.message);
        // Restores the flag saved by toMap; only a value whose text is "true", ignoring case, sets
        // it.
        if (data.get(RequestKeys.alreadyRemindLater) != null) {
        	reminderDismissed = Boolean.parseBoolean(data.get(RequestKeys.alreadyRemindLater).toString());
        }
		@SuppressWarnings("unchecked")
        AbstractMap<String, Object> dict = (AbstractMap<String, Object>)data.get(RequestKeys.buttons);
        
        buttons = new ArrayList<ActionButton>();
        ActionButton reminderButton = null;
        ActionButton dismissButton = null;
        for ( Map.Entry<String, Object> entry : dict.entrySet()) {
			String key = entry.getKey();
			@SuppressWarnings("unchecked")
            AbstractMap<String, Object> val = (AbstractMap<String, Object>)entry.getValue();
			ActionButton button = new ActionButton(key, val);
			// Once the reminder has been used, its button is left out. If several reminder or
			// dismiss entries exist, the last one iterated is kept.
			if (button.type == SystemButtonType.AGCrossSelling2ActionSystemButtonTypeReminder && reminderDismissed) continue;
			if (button.type == SystemButtonType.AGCrossSelling2ActionSystemButtonTypeReminder) reminderButton = button;
			else if (button.type == SystemButtonType.AGCrossSelling2ActionSystemButtonTypeDismiss) dismissButton = button;
			else buttons.add(button);
		}
		// Sorts by SystemButtonType declaration order; the sort is stable, so buttons of equal
		// type keep the map's iteration order.
		Collections.sort(buttons, new Comparator<Object>() {
			public int compare(Object leftObj, Object rightObj)
		    {
				ActionButton left = (ActionButton)leftObj;
				ActionButton right = (ActionButton)rightObj;
		        return left.type.compareTo(right.type);
		    }
		});
		
		if (reminderButton != null) buttons.add(reminderButton);
		if (dismissButton != null) buttons.add(dismissButton);

        tracker = (ListDialog) ServiceRegistry.lookup(
                ServiceRegistry.dialogDisplayer);
    }

	public static SystemAction create(AbstractMap<String, Object> map,
			ActionListener listener) {
		return new SystemAction(map, listener);
	}

	@Override
	public final void show() {
		super.show();
        assert tracker != null;
		if (key != null && message != null) {
            List<String> trackingNames = new ArrayList<String>();
			// Labels follow the order of buttons, so the index passed to onSelected maps back to
			// the same button.
			for (ActionButton button : buttons) {
                trackingNames.add(button.text);
			}
			tracker.show2(key, trackingNames, this);
		}
	}

	@Override
	public final void onSelected(int index) {
		ActionButton button = buttons.get(index);
		if (button.type == SystemButtonType.AGCrossSelling2ActionSystemButtonTypeReminder) {
			this.dismiss();
			listener.onActionDismissed(this, button.buttonId);
		} else {
			if (button.url != null) {
				ValueCallback urlHandler = (ValueCallback) ServiceRegistry.lookup(
                        ServiceRegistry.urlProcessor);
                urlHandler.onValue(button.url);
			}
			this.recordShow(); // only buttons other than the reminder count as a show
            listener.onActionClicked(this, button.buttonId);
		}
	}

	@Override
	protected final void dismiss() {
		super.dismiss();
		reminderDismissed = true;
    }

	@Override
	public final AbstractMap<String, Object> toMap() {
		AbstractMap<String, Object> map = super.toMap();
		// Saving the flag lets a reloaded action build its buttons without the reminder.
		map.put(RequestKeys.alreadyRemindLater, reminderDismissed);
		return map;
	}
}
