/*
 * Item action that opens the device's contact viewer for one stored contact id, taking its icon
 * from a wrapped delegate action while always reporting itself available. perform builds the
 * contact's content URI from the id and asks the map activity to show it.
 */
package com.sysator.common.services.model;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;

import java.io.Serializable;

public final class ContactViewAction implements ItemAction, Serializable {
    private final String contactId;
    private final ItemAction delegate;

    public ContactViewAction(final String contactId, final ItemAction delegate) {
        super();
        this.contactId = contactId;
        this.delegate = delegate;
    }

    @Override
    public final int getIconRes() {
        return delegate.getIconRes();
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final void perform() {
        final Cor3MapActivity activity = Application.getMapActivity();
        // Any failure is swallowed, so the action then silently does nothing; this includes a null
        // map activity or no app able to view the URI.
        try {
            // contactId must parse as a long, for example "42" gives CONTENT_URI/42; a null or
            // non-numeric id throws here.
            final Uri url = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(contactId));
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(url));
        }
        catch (final Exception e) {
            // no op
        }
    }

}
