/*
 * Item action that asks the map activity to dial a stored number for its map item; it is offered
 * only when the number is non-null and non-empty.
 */
package com.sysator.common.services.model;

import android.text.TextUtils;

import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;

import java.io.Serializable;

public final class PhoneAction implements ItemAction, Serializable {
    private final String number;
    private final MapPoi item;

    public PhoneAction(final String number, final MapPoi item) {
        this.number = number;
        this.item = item;
    }

    @Override
    public final int getIconRes() {
        return R.attr.phone_icon;
    }

    @Override
    public final boolean isAvailable() {
        return !TextUtils.isEmpty(number);
    }

    @Override
    public final void perform() {
        // The number is passed on exactly as stored, with no formatting or checks at this point.
        Application.getMapActivity().dialNumber(number, item);
    }

}
