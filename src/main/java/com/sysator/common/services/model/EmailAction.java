/*
 * Item action that hands a fixed address and its map item to the map activity's sendEmail; it is
 * offered only when the address is non-empty.
 */
package com.sysator.common.services.model;

import android.text.TextUtils;

import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;

import java.io.Serializable;

public final class EmailAction implements ItemAction, Serializable {
    private final String address;
    private final MapPoi item;

    public EmailAction(final String address, final MapPoi item) {
        this.address = address;
        this.item = item;
    }

    @Override
    public final int getIconRes() {
        return R.attr.email_icon;
    }

    @Override
    public final boolean isAvailable() {
        // TextUtils treats null and "" alike as empty, so both hide the action.
        return !TextUtils.isEmpty(address);
    }

    @Override
    public final void perform() {
        Application.getMapActivity().sendEmail(address, item);
    }
}
