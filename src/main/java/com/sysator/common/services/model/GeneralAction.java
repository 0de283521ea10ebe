/*
 * Item action that passes its label and map item to the map activity's openWebsite; it is offered
 * only when the label is non-empty.
 */
package com.sysator.common.services.model;

import android.text.TextUtils;

import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;

import java.io.Serializable;

public final class GeneralAction implements ItemAction, Serializable {

    private final MapPoi item;
    private final String label;

    public GeneralAction(final String label, final MapPoi item) {
        this.label = label;
        this.item = item;
    }

    @Override
    public final int getIconRes() {
        return R.attr.general_icon;
    }

    @Override
    public final boolean isAvailable() {
        // Null and empty labels both count as empty, so both hide the action.
        return !TextUtils.isEmpty(label);
    }

    @Override
    public final void perform() {
        Application.getMapActivity().openWebsite(label, item);
    }
}
