/*
 * Reads one system-action button from a request map: its key, type, id, label, and a URL that gets
 * a scheme added when it has none.
 */
package com.garlano.agcrossselling2.action;

import com.garlano.agcrossselling2.support.RequestKeys;
import com.garlano.agcrossselling2.support.ValueParser;

import java.util.AbstractMap;

public final class ActionButton {
    protected String key;
    protected SystemButtonType type;
    protected String buttonId;
    protected String text;
    protected String url;

    public ActionButton(String key, AbstractMap<String, Object> info) {
        this.key = key;
        // Reads the type as an integer code first and, if that throws, as an enum name.
        try {
            type = SystemButtonType.fromValue(ValueParser.getInt(info, RequestKeys.buttonType));
        } catch (Exception e) {
            type = ValueParser.getEnum(info, RequestKeys.buttonType, SystemButtonType.class);
        }
        buttonId = (String) info.get(RequestKeys.buttonId);
        text = (String) info.get(RequestKeys.text);
        String action = (String)info.get(RequestKeys.action);
        if (action != null) {
			if (!action.contains("://")) action = "http://" + action;
			if (action != null) url = action;
		}
    }
}
