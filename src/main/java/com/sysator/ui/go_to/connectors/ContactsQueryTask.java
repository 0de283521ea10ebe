/*
 * Background task that reads one device contact's first phone number, email and website through
 * the ContentResolver and passes them to a ContactsListener. doInBackground takes a String array
 * holding the contact id, and queryContactDetails runs three separate queries into one
 * ContactDetails. onResult forwards that object to the listener after the base class handles it.
 * Each value comes from the first matching row, and its paired enabled flag is true only when a
 * second row exists.
 */
package com.sysator.ui.go_to.connectors;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.sysator.common.base.BackgroundTask;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.results.ContactDetails;

final class ContactsQueryTask extends BackgroundTask {

    private final ContactsListener listener;
    private final ContentResolver resolver;

    @Override
    protected final void onResult(final Object o) {
        // The listener is called even when the value is null, which queryContactDetails returns
        // for a missing or unusable id.
        ContactDetails contactDetails = (ContactDetails) o;
        super.onResult(contactDetails);
        listener.onContactLoaded(contactDetails);
    }

    @Override
    protected final Object doInBackground(final Object[] stringArray) {
        // ContactsConnectorFragment executes this with a one-element array holding the result's
        // source id.
        return queryContactDetails((String[]) stringArray);
    }


    public ContactsQueryTask(ContentResolver _resolver, ContactsListener _listener) {
        resolver = _resolver;
        listener = _listener;
    }

    private ContactDetails queryContactDetails(String... StringIds) {

        ContactDetails result = null;

        Thread.currentThread().setName(this.getClass().getName());
        // only a single contact id is handled
        if (StringIds != null && StringIds.length == 1 && StringIds[0] != null) {
            String id = StringIds[0];
            // From here a ContactDetails is always returned, even if each query finds nothing or
            // fails.
            result = new ContactDetails(id);
            try {
                // pick phone number
                {
                    final String[] PHONE_PROJECTION = new String[]{
                            ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.NUMBER,};
                    // Phone rows are matched on contact id through a bound argument; the first
                    // number is stored with setName.
                    Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_PROJECTION,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            result.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                            result.setNameEnabled(cursor.moveToNext()); // contact has another phone number
                        }
                        cursor.close();
                    }
                }
                // pick email
                {
                    Cursor cursor = null;
                    final String[] EMAIL_PROJECTION = new String[]{ContactsContract.CommonDataKinds.Email._ID,
                            ContactsContract.CommonDataKinds.Email.DATA};

                    // The first email address is stored with setCity, and its flag tells whether
                    // the contact has another one.
                    cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, EMAIL_PROJECTION,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{id}, null);

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            result.setCity(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
                            result.setCityEnabled(cursor.moveToNext());
                        }
                        cursor.close();
                    }
                }

                // pick website
                {
                    Cursor cursor = null;
                    final String[] EMAIL_PROJECTION = new String[]{ContactsContract.CommonDataKinds.Website._ID,
                            ContactsContract.CommonDataKinds.Website.URL};

                    // The generic Data table holds every kind of contact row, so it is filtered on
                    // both contact id and the website MIME type; the first URL is stored with
                    // setAddress.
                    cursor = resolver.query(
                            ContactsContract.Data.CONTENT_URI,
                            EMAIL_PROJECTION,
                            ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.Website.MIMETYPE + "=?",
                            new String[]{id, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE}, null
                    );

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            result.setAddress(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL)));
                            result.setAddressEnabled(cursor.moveToNext());
                        }
                        cursor.close();
                    }
                }
            } catch (final Exception e) {
                // A failure is only logged; values set before it stay, and the partly filled
                // result is still returned.
                DebugTrace.logException("Exceptions", e);
            }
        }
        // Null when the array is null, has other than one element, or holds a null id.
        return result;
    }

}
