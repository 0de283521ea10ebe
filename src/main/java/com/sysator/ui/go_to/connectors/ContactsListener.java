/*
 * Callback through which ContactsQueryTask delivers the details it loaded.
 */
package com.sysator.ui.go_to.connectors;

import com.sysator.common.results.ContactDetails;

public interface ContactsListener {
    void onContactLoaded(ContactDetails contactDetails);
}
