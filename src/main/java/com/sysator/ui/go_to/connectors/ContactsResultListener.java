/*
 * Receives loaded contact details for a ContactsConnectorFragment, then merges them into its
 * contact and refreshes the screen only while the fragment is resumed.
 */
package com.sysator.ui.go_to.connectors;

import com.sysator.common.results.ContactDetails;

final class ContactsResultListener implements ContactsListener {
    final ContactsConnectorFragment fragment;
    ContactsResultListener(ContactsConnectorFragment _fragment) {
        this.fragment = _fragment;
    }
    @Override
    public final void onContactLoaded(ContactDetails contactDetails) {
        if (fragment.isResumed()) {
            fragment.contact.copyAddresses(contactDetails);
            fragment.setDataReady(true);
            fragment.refreshContent();
        }
        // Cleared in every case, so onDestroyView finds no task left to cancel.
        fragment.contactsTask = null;
    }
}
