/*
 * Registers a stand-alone ContentProvider under the contacts authority so the app's contact
 * queries get one fixed contact with a postal address. The test opens the People tab, checks that
 * the contacts, Facebook and Foursquare rows are listed, opens the contacts row and finds the
 * contact by typing a name prefix. The row helper, shared with other tests, finds a provider's row
 * by its item id.
 */
package com.sysator.ui.go_to.results;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.sysator.common.connectors.ProviderType;
import com.sysator.mi9.StartedApp;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.go_to.connectors.GoToConnectorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The People tab lists the providers, and the device's contacts row finds a contact with an address by name. */
@RunWith(RobolectricTestRunner.class)
public class GoToPeopleFragmentTest {

    /** The device's contacts: one with a postal address. */
    public static final class Contacts extends ContentProvider {
        /**
         * Answers any URI. Postal data queries get one seven-value address row. Filter queries get
         * the contact only when its name starts with the URI's last segment. Every other query
         * gets the contact. MatrixCursor.addRow throws IllegalArgumentException if the caller's
         * projection has a different column count from the row.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/data/postals")) {
                cursor.addRow(new Object[] {"7", "70", "Calle Mayor 1, Madrid", "Calle Mayor 1", "Madrid", "Spain", "28013"});
            } else if (!uri.getPath().startsWith("/contacts/filter/") || "Ana García".startsWith(uri.getLastPathSegment())) {
                cursor.addRow(new Object[] {"7", "Ana García", "0"});
            }
            return cursor;
        }

        /**
         * Returning true marks the provider as created.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The list position of a provider's row, or -1. */
    public static int row(ListView list, ProviderType type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Relies on the adapter using each provider's ordinal as the item id; FOURSQUARE
            // matches only the row whose id equals FOURSQUARE.ordinal().
            if (list.getAdapter().getItemId(i) == type.ordinal()) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void contactsRowFindsAContactByName() throws Exception {
        // Registered before the app starts, so the app's first contact queries already reach the
        // class above.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        StartedApp.start();
        StartedApp.showOverMap(GoToPeopleFragment.class);
        ListView people = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        StartedApp.waitFor(() -> row(people, ProviderType.CONTACTS) >= 0);
        assertTrue(row(people, ProviderType.FACEBOOK) >= 0);
        assertTrue(row(people, ProviderType.FOURSQUARE) >= 0);

        StartedApp.tap(people.getAdapter().getView(row(people, ProviderType.CONTACTS), null, people));
        StartedApp.waitForTop(GoToConnectorFragment.class);
        StartedApp.searchBox(FragmentNavigator.getTopFragment().getView()).setText("Ana");
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), "Ana García") >= 0);
    }
}
