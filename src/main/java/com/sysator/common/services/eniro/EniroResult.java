/*
 * Wraps one hit from the Eniro search as a place SearchResult, filling the superclass's location,
 * score, visibility, contact fields, note and subtitle in the constructor and adding an ImageItem
 * payload when a photo URL is present. Most presentation overrides branch on the hit's source
 * SearchType: GEO, WHITE_PAGES and YELLOW_PAGES get their own display titles, flag attributes,
 * subtitle handling and style resource ids, and other cases fall back to the superclass.
 * getDetails assembles a fresh ItemDetails view with phone, email and website actions. A details
 * listener can be attached and read back, but this class only stores it.
 */
package com.sysator.common.services.eniro;

import static com.sysator.mi9.menu.MenuButtonFactory.getStyleResourceId;
import static com.sysator.utils.view.ResourceLookup.getStaticIntField;

import android.text.TextUtils;

import com.sysator.common.connectors.ProviderType;
import com.sysator.common.results.ResultType;
import com.sysator.common.results.SearchResult;
import com.sysator.common.services.model.EmailAction;
import com.sysator.common.services.model.GeneralAction;
import com.sysator.common.services.model.ImageItem;
import com.sysator.common.services.model.ItemDetails;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.PhoneAction;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;

public final class EniroResult extends SearchResult {

	/**
	 * Used twice: as the superclass note in the constructor and as both detail and note in
	 * getDetails.
	 */
	private final String description;

    /**
     * Returned boxed by getRank; this class never changes it.
     */
    private final int rank;

    /**
     * Selects the branch taken by getType, getMinZoom, getMaxZoom, getDisplayTitle, getFlags and
     * getDisplaySubtitle.
     */
    private final com.sysator.common.services.eniro.SearchType source;

    /**
     * Shown as the details footer for every source, and as the list subtitle only for GEO hits.
     */
    private String subtitle;

    /**
     * Held for callers through the getter and setter; nothing in this class reads it.
     */
    private SearchHitDetails detailsListener;

    /**
     * The label argument becomes the website and the category argument the photo URL; enabled
     * feeds setVisible, not isEnabled.
     */
    public EniroResult(final String providerId, final int rank, final com.sysator.common.services.eniro.SearchType source,
            final Coordinate location, final Coordinate overrideLocation, final float score, final String title,
            final String description, final boolean enabled, final String email, final String phone,
            final String label, final String category, final String subtitle) {
        super(ProviderType.ENIRO, providerId, ResultType.PLACE, title);
        this.location = location;
        this.description = description;
        this.rank = rank;
        this.source = source;
        this.subtitle = subtitle;
        setVisible(enabled);
        setLocation(location);
        setOverrideLocation(overrideLocation);
        setScore(score);
        // The category value is used as the image URL; with a null category, photoUrl keeps
        // whatever the superclass set.
        if (category != null) {
        	this.photoUrl = category;
        }
        setNote(description);

        // A null or empty phone, label or email skips its setter, so the superclass keeps its
        // previous value for that field.
        if (!TextUtils.isEmpty(phone)) {
            setPhone(phone);
        }
        if (!TextUtils.isEmpty(label)) {
            setWebsite(label);
        }
        if (!TextUtils.isEmpty(email)) {
            setEmail(email);
        }
        setSubtitle(subtitle);
        // The payload is built only when photoUrl is non-null, which may come from the category or
        // from the superclass's own value.
        if (this.photoUrl != null) {
            setPayload(new ImageItem(photoUrl, R.attr.details_photo_places_cs2x2_icon, 0,
                    R.color.WHITE));
        }
    }

    @Override
    public final int getType() {
        // listed under its source's tab: companies, people, or addresses for the geographic hits
        return source.headingCode;
    }

    @Override
    public final ItemDetails getDetails() {
        // A new ItemDetails is built on every call, so changes made to it do not reach this
        // result.
        final ItemDetails details = new ItemDetails();
        // The subtitle slot is passed null; the subtitle goes to the footer on the next line
        // instead.
        details.setTitleAndSubtitle(title, null);
        details.setFooter(subtitle);
        details.setDetail(description);
        // All three actions are added unconditionally, even when the phone, email or website
        // getter returns null.
        details.addAction(new PhoneAction(getPhone(), this));
        details.addAction(new EmailAction(getEmail(), this));
        details.addAction(new GeneralAction(getWebsite(), this));
        details.setNote(description);
        return details;
    }

    @Override
    public final Integer getRank() {
        return Integer.valueOf(this.rank);
    }

    /**
     * Returns a style resource id: YELLOW_PAGES looks its attribute up by field name, WHITE_PAGES
     * uses a fixed attribute, and any other source, GEO included, gets 0.
     */
    @Override
    public final int getMinZoom() {
        int icon = 0;
        if (source == SearchType.YELLOW_PAGES) {
            Application.getInstance().getApplicationContext();
            icon = getStyleResourceId(getStaticIntField("eniro_companies_cs2x2_icon"));
        } else if (source == SearchType.WHITE_PAGES) {
            icon = getStyleResourceId(R.attr.my_photo_cs2x2_icon);
        }
        return icon;
    }

    /**
     * Every source except GEO gets the style resource found by field name; GEO gets 0.
     */
    @Override
    public final int getMaxZoom() {
        if (source != SearchType.GEO) {
            Application.getInstance().getApplicationContext();
            return getStyleResourceId(getStaticIntField("eniro_cs1x1_icon"));
        }
        return 0;
    }

    /**
     * Returns false for every source, whatever the enabled flag passed to the constructor.
     */
    @Override
    public final boolean isEnabled() {
        return false;
    }

    /**
     * GEO and WHITE_PAGES hits use fixed localized headers; YELLOW_PAGES and others keep the
     * superclass title.
     */
    @Override
    public final String getDisplayTitle() {
        if (source == SearchType.GEO) {
            return Application.getInstance()
                    .getString(R.string.details_address_header);
        } else if (source == SearchType.WHITE_PAGES) {
            return Application.getInstance().getString(
                    R.string.details_people_header);
        }
        return super.getDisplayTitle();
    }

    /**
     * Returns a raw attribute id for GEO and WHITE_PAGES, unlike getMinZoom, which resolves
     * through getStyleResourceId.
     */
    @Override
    public final int getFlags() {
        if (source == SearchType.GEO) {
            return R.attr.address_icon;
        } else if (source == SearchType.WHITE_PAGES) {
            return R.attr.social_net_icon;
        }
        return super.getFlags();
    }

    /**
     * Only GEO hits show the stored subtitle here; other sources use the superclass's display
     * subtitle.
     */
    @Override
    public final String getDisplaySubtitle() {
        if (source == SearchType.GEO) {
            return getSubtitle();
        }
        return super.getDisplaySubtitle();
    }

    public final void setDetailsListener(final SearchHitDetails searchHitDetails) {
        detailsListener = searchHitDetails;
    }

    public final SearchHitDetails getDetailsListener() {
        return detailsListener;
    }
}
