/*
 * Searches the device's contacts for people with postal addresses and delivers each match through
 * a ShareCallback. search first reads every postal address row and makes one result per row, keyed
 * by contact id. It then queries the contacts table for just those ids, filtered by the query text
 * when there is one, and gives each match its display name and contact URI before delivery. query2
 * wraps every resolver query and turns a failure into null.
 */
package com.sysator.common.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.TextUtils;
import android.util.Log;

import com.sysator.common.base.Cancellable;
import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.results.ResultType;
import com.sysator.common.results.SearchRequest;
import com.sysator.common.results.SearchResult;
import com.sysator.common.services.share.ShareCallback;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Contacts search engine
 *
 */
public final class ContactsSearchProvider extends SearchProvider {
    @Override
    public ProviderType getType() {
	return ProviderType.CONTACTS;
    }

    @Override
    public int getIcon() {
	return R.attr.contacts_icon;
    }

    @Override
    public int getWidgetIcon1x1() {
	return R.attr.contacts_agenda_cs1x1_icon;
    }

    @Override
    public int getWidgetIconOff1x1() {
	return R.attr.contacts_agenda_cs1x1_icon;
    }

    @Override
    public boolean requiresNetwork() {
	return true;
    }

    @Override
    public boolean isPreferred() {
	return false;
    }

    @Override
    public boolean supportsCategory(ResultType category) {
	return category == ResultType.USER;
    }

    @Override
    public int getNameResId() {
	return R.string.go_to_people_contacts_btn;
    }

    @Override
    public int getContactSearchHintResId() {
	return R.string.go_to_contacts_search_hint;
    }

    @Override
    public int getDescriptionResId() {
	return R.string.go_to_contacts_search_hint;
    }

    @Override
    public boolean isActive() {
	return AppSettings.connectorSettings.contacts.getEnabled();
    }

    @Override
    public boolean isLocal() {
	return false;
    }

    @Override
    public int getSortOrder() {
	return AppSettings.connectorSettings.contacts.getCount();
    }

    @Override
    public void search(Cancellable cancellable, SearchRequest request, ShareCallback handler) {
	// Without a request or a handler nothing is searched or delivered.
	if (request == null || handler == null) {
	    return;
	}
	EnumSet<ResultType> types = request.types;
	String query = request.query;
	List<SearchResult> results = new ArrayList<SearchResult>();
	Set<String> ids = new HashSet<String>();

	// SearchRequest defaults to PLACE only, so a caller must add USER to get any contact results.
	if (types.contains(ResultType.USER)) {

	    // The selection is null, so all postal rows are read whatever the query. A contact with
	    // two addresses gives two results with the same contact id, while the ids set holds that
	    // id once.
	    Cursor cursor = query2
		    (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
			    new String[] {
			    ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID,
			    ContactsContract.CommonDataKinds.StructuredPostal._ID,
			    ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
			    ContactsContract.CommonDataKinds.StructuredPostal.STREET,
			    ContactsContract.CommonDataKinds.StructuredPostal.CITY,
			    ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
			    ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE }, 
			    null, 
			    ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID
			    + " COLLATE LOCALIZED ASC");

	    if (cursor != null) {
		while (cursor.moveToNext()) {
		    String contactId = cursor.getString(cursor
			    .getColumnIndex(StructuredPostal.CONTACT_ID));
		    String address = cursor.getString(cursor
			    .getColumnIndex(StructuredPostal.FORMATTED_ADDRESS));
		    String city = cursor.getString(cursor
			    .getColumnIndex(StructuredPostal.CITY));
		    ids.add(contactId);

		    // The address is a placeholder title until the second query sets the display name; it
		    // also becomes the note, and the city becomes the subtitle.
		    SearchResult result = new SearchResult(ProviderType.CONTACTS,
			    contactId, ResultType.USER, address);
		    result.setNote(address);
		    result.setSubtitle(city);
		    results.add(result);
		}
		cursor.close();
	    }

	    // Cancellation is checked only here, between the two queries. With no addresses nothing is
	    // delivered, which also keeps the IN list below from being empty.
	    if (cancellable.isCancelled() || results.isEmpty()) {
		return;
	    }

	    // A null or empty query lists all contacts; otherwise the URI-encoded text is appended to
	    // the filter URI.
	    Uri table = TextUtils.isEmpty(query) ?
		    ContactsContract.Contacts.CONTENT_URI :
			Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(query));

	    // The IN list is the set's toString with the brackets cut off: ids 3 and 7 give "[3, 7]",
	    // then "3, 7". Rows come back sorted by display name, which sets the delivery order.
	    cursor = query2(table, new String[] { ContactsContract.Contacts._ID,
		    ContactsContract.Contacts.DISPLAY_NAME,
		    ContactsContract.Contacts.HAS_PHONE_NUMBER}, 
		    ContactsContract.Contacts._ID + " IN (" + ids.toString().substring(1, ids.toString().length() - 1)
		    + ")", 
		    ContactsContract.Contacts.DISPLAY_NAME
		    + " COLLATE LOCALIZED ASC");

	    if (cursor != null) {
		while (cursor.moveToNext()) {
		    String id = cursor.getString(cursor
			    .getColumnIndex(ContactsContract.Contacts._ID));

		    // Every result of a returned contact, one per address, gets the same title and photo
		    // URI and is delivered; results whose contact the filter did not return are never
		    // delivered.
		    for (SearchResult result : results) {
			if( ! TextUtils.isEmpty(id) && TextUtils.equals(result.sourceId, id) ) {
			    result.title = cursor.getString(cursor
				    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			    // The photo URL is the contact's own URI, e.g. id 7 gives the contacts URI with /7
			    // appended.
			    result.photoUrl = ContentUris.withAppendedId(
				    ContactsContract.Contacts.CONTENT_URI,
				    Long.parseLong(result.sourceId)).toString();
				    handler.deliver(result);
			}
		    }
		}
		cursor.close();
	    }
	}
    }

    /**
     * Performs a query on the content resolver
     * If query fails, the method returns null 
     * 
     * @return cursor
     */
    private static Cursor query2(Uri uri, String[] projection, String selection, String sortOrder) {
	Cursor cursor = null;

	// Any Throwable from the resolver is logged and null is returned, so both callers check for
	// null before reading.
	try {
	    ContentResolver cr = Application.getInstance().getContentResolver();
	    cursor = cr.query(uri, projection, selection, null, sortOrder);
	} catch (Throwable t) {
	    Log.e("ContactsConnector", "Error performing query", t);
	}
	return cursor;
    }
}
