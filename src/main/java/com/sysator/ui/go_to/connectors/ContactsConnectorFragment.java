/*
 * Detail screen for a search result that loads extra contact data on a background task when the
 * result came from the device contacts. onCreate builds the task only for CONTACTS results, and
 * startContactsQuery runs it with the result's source id. ContactsResultListener later merges the
 * loaded data and clears contactsTask, while onDestroyView cancels a task that is still running.
 */
package com.sysator.ui.go_to.connectors;

import android.os.AsyncTask;
import android.os.Bundle;

import com.sysator.common.connectors.ProviderType;
import com.sysator.common.results.SearchResult;
import com.sysator.ui.go_to.details.PointDetailsFragment;

public class ContactsConnectorFragment extends PointDetailsFragment {

    ContactsQueryTask contactsTask = null;
    SearchResult contact = null;

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        contact = (SearchResult) poi;

        if (contact.source == ProviderType.CONTACTS) {
            contactsTask = new ContactsQueryTask(getActivity().getContentResolver(), new ContactsResultListener(this));
        }
    }

    @Override
    public final void startContactsQuery() {
        super.startContactsQuery();

        if (contactsTask != null) {
            contactsTask.execute(new String[]{contact.sourceId});
        }

        // Without a location the action bar is disabled, whether or not a contacts query ran.
        if (poi.getLocation() == null) {
            setActionBarEnabled(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (contactsTask != null) {
            if (contactsTask.getStatus() != AsyncTask.Status.FINISHED && !contactsTask.isCancelled()) {
                contactsTask.cancelTask(true);
            }
            contactsTask = null;
        }
    }

}
