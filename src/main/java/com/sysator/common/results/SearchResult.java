/*
 * Represents one hit from a search provider as a map item. Providers fill it through the
 * constructor and setters; getDetails turns the phone, e-mail, website, note and photo into an
 * ItemDetails panel. The display title, subtitle and flags depend on the item type, the source and
 * how many providers are registered. Inherited hooks are reused: score holds the distance,
 * getDescription returns the photo URL, and getExtra, getMinZoom and getMaxZoom return
 * MenuButtonFactory style ids.
 */
package com.sysator.common.results;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.common.services.model.AddressType;
import com.sysator.common.services.model.ContactViewAction;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.EmailAction;
import com.sysator.common.services.model.GeneralAction;
import com.sysator.common.services.model.ImageItem;
import com.sysator.common.services.model.ItemDetails;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.model.PhoneAction;
import com.sysator.mi9.Application;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.utils.string.DistanceFormatter;

import java.util.Date;

public class SearchResult extends MapPoi {

    public final ProviderType source;
    public final String sourceId;
    public String title;
    public String text;
    public String photoUrl;
    public final ResultType itemType;
    public String photoPath;

    private boolean visible = true;
    private String note = null;
    private String subtitle = null;
    private Long timestamp = null;
    private Long elapsedSeconds = null;
    private String categoryLabel = null;
    private String bottomText = null;
    private String email = null;
    private String phone = null;
    private String website = null;

    private boolean addressVisible = false;
    private boolean cityVisible = false;
    private boolean nameVisible = false;

    private String link = null;
    public String address = null;

    public SearchResult(ProviderType source, String sourceId, ResultType type,
	    String title) {
	// The inherited id is the provider's ordinal followed by the source id; an ordinal of 2 with
	// id "7" gives "27".
	super(source.ordinal() + sourceId);
	this.source = source;
	this.sourceId = sourceId;
	itemType = type;
	this.title = title;
    }

    @Override
    public final Coordinate getLocation() {
	return location;
    }

    @Override
    public final void setLocation(Coordinate coord) {
	location = coord;
    }

    @Override
    public String toString() {
	return title;
    }

    public ResultType getItemType() {
	return itemType;
    }

    @Override
    public int getType() {
	// With ResultType's two constants the OTHER branch is not reached.
	return (itemType == ResultType.PLACE ? AddressType.PLACE
		: (itemType == ResultType.USER ? AddressType.USER
			: AddressType.OTHER));
    }

    public final int getSortOrder() {
	SearchProvider provider = SearchProviderRegistry.getProvider(source);
	// A source with no registered provider sorts as 0.
	return provider != null ? provider.getSortOrder() : 0;
    }

    /**
     *
     * Creates details panel
     * @return item details
     */
    @Override
    public ItemDetails getDetails() {
	ItemDetails details = new ItemDetails();
	SearchProvider provider = SearchProviderRegistry.getProvider(source);
	// A local photo path wins over the photo URL. Each call replaces the payload, and getSubtitle
	// calls this method, so it does too.
	if(photoPath!=null) {
	    setPayload(new ImageItem(photoPath, itemType != ResultType.PLACE ? R.attr.details_photo_cs2x2_icon : R.attr.details_photo_places_cs2x2_icon, provider != null ? provider.getWidgetIcon1x1() : 0, 0));
	}
	else {
	    setPayload(new ImageItem(photoUrl, itemType != ResultType.PLACE ? R.attr.details_photo_cs2x2_icon : R.attr.details_photo_places_cs2x2_icon, provider != null ? provider.getWidgetIcon1x1() : 0, 0));
	}


	// Only places show the category label as subtitle.
	if (itemType == ResultType.PLACE) {
	    details.setTitleAndSubtitle(title, categoryLabel);
	} else {
	    details.setTitleAndSubtitle(title, null);
	}
	// Each action takes its own field, shown through the contact when copyAddresses made it
	// visible there (phone from the name, e-mail from the city, website from the address).
	if (phone != null && nameVisible) {
	    // When routed through the contact, the inner action gets no value of its own and the link
	    // opens the contact; otherwise the field is passed as is, even when null.
	    details.addAction(new ContactViewAction(link,
		    new PhoneAction(null, this)));
	} else {
	    details.addAction(new PhoneAction(phone, this));
	}
	if (email != null && cityVisible) {
	    details.addAction(new ContactViewAction(link,
		    new EmailAction(null, this)));
	} else {
	    details.addAction(new EmailAction(email, this));
	}

	if (website != null && addressVisible) {
	    details.addAction(new ContactViewAction(link,
		    new GeneralAction(null, this)));
	} else {
	    details.addAction(new GeneralAction(website, this));
	}
	// A blank or whitespace-only note is cleared, so the panel shows none.
	if (note != null && !note.trim().equals("")) {
	    details.setNote(note);
	} else {
	    details.setNote(null);
	}
	details.setFooter(bottomText);

	return details;
    }

    /**
     * Whether the result is visible
     *
     * @return the visible flag
     */
    @Override
    public final boolean isSelectable() {
	// Results start selectable; setVisible(false) turns that off.
	return this.visible;
    }

    /**
     * Sets result visibility
     *
     * @param visible
     *            the visible flag to set
     */
    public final void setVisible(boolean visible) {
	this.visible = visible;
    }

    @Override
    public final String getTitle() {
	return title;
    }

    @Override
    public String getDisplayTitle() {
	// For people the header depends on how many providers are registered: exactly one gives the
	// contacts label, more or none give the people header.
	switch (itemType) {
	case PLACE:
	    return Application.getInstance().getString(
		    R.string.details_place_header);
	case USER:
	    return SearchProviderRegistry.getProviderCount() == 1 ? Application
		    .getInstance().getString(R.string.go_to_people_contacts_btn)
		    : Application.getInstance().getString(
			    R.string.details_people_header);
	default:
	    return super.getDisplayTitle();
	}
    }

    @Override
    public int getFlags() {
	switch (itemType) {
	case PLACE:
	    return R.attr.find_around_icon;
	case USER:
	    // Same one-provider rule as getDisplayTitle, here choosing the icon.
	    return SearchProviderRegistry.getProviderCount() == 1 ? R.attr.contacts_icon
		    : R.attr.social_net_icon;
	default:
	    return super.getFlags();
	}
    }

    @Override
    public String getSubtitle() {
	// getDetails here returns a new panel, so the super branch is reached only if a subclass
	// overrides it to return null.
	final ItemDetails details = getDetails();
	return details != null ? details.getSubtitle() : super.getSubtitle();
    }

    @Override
    public String getDisplaySubtitle() {
	Coordinate location = this.location;
	Context ctx = Application.getInstance();
	if (itemType == ResultType.PLACE) {
	    if (location != null) {
		// A null note is passed as an empty string, so the distance text still forms.
		return DistanceFormatter.formatLocationDistance(
			note != null ? note : "", location.getLon(),
			location.getLat(), getScore());
	    } else {
		return note;
	    }
	} else if (itemType == ResultType.USER) {
	    // ContactsSearchProvider sets no location, so its results return here with the address
	    // note or the unavailable-address text.
	    if (location == null) {
		return TextUtils.isEmpty(note) ? ctx.getResources()
			.getString(R.string.go_to_contacts_unavailable_address)
			: note;
	    }
	    if (source == ProviderType.CONTACTS) {
		return TextUtils.isEmpty(note) ? ctx.getResources().getString(
			R.string.go_to_contacts_unavailable_address) : note;
	    } else {
		if (note != null) {
		    // Elapsed time picks the wording: under 60 s in seconds, under an hour in minutes (150
		    // s gives 2), under a day in hours and minutes (5000 s gives 1 h 23 min), under a week
		    // in days (200000 s gives 2).
		    if (elapsedSeconds != null) {
			long elapseds = elapsedSeconds;
			if (elapseds < 60) {
			    return ctx.getString(
				    R.string.contact_check_in_time_ago_seconds_lbl,
				    elapseds, note);
			}
			if (elapseds < 3600) {
			    return ctx.getString(
				    R.string.contact_check_in_time_ago_minutes_lbl,
				    elapseds / 60L, note);
			}
			if (elapseds < 86400) {
			    long h = elapseds / 3600L;
			    long min = (elapseds - h * 3600L) / 60L;
			    return ctx.getString(
				    R.string.contact_check_in_time_ago_hours_lbl,
				    h, min, note);
			}
			if (elapseds < 604800) {
			    return ctx.getString(
				    R.string.contact_check_in_days_ago_lbl,
				    elapseds / 86400L, note);
			}
			// Past a week the check-in date is shown. timestamp is in seconds and is scaled to
			// milliseconds; a missing timestamp or a format failure leaves the date empty.
			String date = null;
			if (timestamp != null) {
			    try {
				date = DateFormat.getDateFormat(ctx).format(
					new Date(timestamp * 1000L));
			    } catch (Exception e) {
			    }
			}
			return ctx.getString(
				R.string.contact_check_in_date_lbl,
				date == null ? "" : date, note);
		    }
		    return note;
		}
		// With no note, the subtitle falls back to the distance held in the score.
		if (location != null) {
		    return DistanceFormatter.formatDistance(getScore(), null)
			    .toString();
		}
	    }
	}
	return super.getDisplaySubtitle();
    }

    public final void setTimestamp(Long timestamp) {
	this.timestamp = timestamp;
    }

    public final Long getElapsedSeconds() {
	return elapsedSeconds;
    }

    public final void setElapsedSeconds(Long elapsedSeconds) {
	this.elapsedSeconds = elapsedSeconds;
    }

    public final String getCategoryLabel() {
	return categoryLabel;
    }

    public final void setCategoryLabel(String categoryLabel) {
	this.categoryLabel = categoryLabel;
    }

    public final String getBottomText() {
	return bottomText;
    }

    public final void setBottomText(String bottomText) {
	this.bottomText = bottomText;
    }

    public final String getPhone() {
	return phone;
    }

    public final void setPhone(String phone) {
	this.phone = phone;
    }

    public final String getEmail() {
	return email;
    }

    public final void setEmail(String email) {
	this.email = email;
    }

    public final String getWebsite() {
	return website;
    }

    public final void setWebsite(String website) {
	this.website = website;
    }

    /**
     * Copies the contact details into this result
     */
    public final void copyAddresses(ContactDetails contactDetails) {
	// A null argument leaves the result untouched. Otherwise each field is copied even when null,
	// and link is replaced by the key, overwriting any setUrl value.
	if (contactDetails != null) {
	    phone = contactDetails.getName();
	    website = contactDetails.getAddress();
	    email = contactDetails.getCity();

	    addressVisible = contactDetails.isAddressEnabled();
	    cityVisible = contactDetails.isCityEnabled();
	    nameVisible = contactDetails.isNameEnabled();
	    link = contactDetails.getKey();
	}
    }

    /**
     * Distance from the searched position, in metres, kept as the score.
     */
    public final float getDistance() {
	// getDisplaySubtitle formats this same score as a distance.
	return score;
    }

    public final void setDistance(float distance) {
	this.score = distance;
    }

    public final String getAddress() {
	return address;
    }

    public final void setAddress(String address) {
	this.address = address;
    }

    /**
     * The result's web page, which its contact actions open.
     */
    public final void setUrl(String url) {
	// Shares link with copyAddresses; whichever runs last decides what the contact actions open.
	this.link = url;
    }

    public final void setNote(String note) {
	this.note = note;
    }

    public final String getNote() {
	return note;
    }

    /**
     * Returns the value from setSubtitle, which getSubtitle does not use, since that one reads the
     * details panel.
     */
    public final String getSubtitle3() {
	return subtitle;
    }

    public final void setSubtitle(String subtitle) {
	this.subtitle = subtitle;
    }

    @Override
    public int getExtra() {
      SearchProvider provider = SearchProviderRegistry.getProvider(source);
	  // Style id of the provider's 1x1 widget icon, or 0 when no provider is registered for the
	  // source.
	  return provider != null ? MenuButtonFactory.getStyleResourceId(provider.getWidgetIcon1x1())
		  : 0;
    }

    @Override
    public final String getDescription() {
	return photoUrl;
    }

    @Override
    public int getMinZoom() {
	// People get the photo icon style and every other type gets the places icon style.
	return (getType() == AddressType.USER) ? MenuButtonFactory.getStyleResourceId(R.attr.my_photo_cs2x2_icon) : MenuButtonFactory.getStyleResourceId(R.attr.places_cs2x2_icon);
    }

    @Override
    public int getMaxZoom() {
    	// Same value as getExtra.
    	return getExtra();
    }
}
