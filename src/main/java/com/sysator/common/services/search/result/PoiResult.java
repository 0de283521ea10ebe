/*
 * Represents a point of interest found by search. The constructor parses sixteen slots and builds
 * an ItemDetails header with a composed note and three placeholder actions. bind later, under the
 * object's lock, resolves the category and place details through a RequestFactory, refills the
 * header's actions, payload image and footer, and marks the result loaded, which is what makes it
 * clickable. getDetails returns that header, while getDetails2 returns place details only if
 * setDetails was called.
 */
package com.sysator.common.services.search.result;

import com.sysator.common.base.ApkUri;
import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.search.RequestFactory;
import com.sysator.common.services.model.AddressType;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.EmailAction;
import com.sysator.common.services.model.GeneralAction;
import com.sysator.common.services.model.ImageItem;
import com.sysator.common.services.model.ItemDetails;
import com.sysator.common.services.model.PhoneAction;
import com.sysator.mi9.Application;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;
import com.sysator.utils.string.DistanceFormatter;

import java.util.ArrayList;
import java.util.List;

public final class PoiResult extends SearchResult {
    private final String placeId;
    private final String poiName;
    private final String subcategory;
    private final String street;
    private final String city;
    private final String region2;
    private final String phone;

    /**
     * Set by setCategory or filled in by bind on first lookup; a stored value skips the lookup.
     */
    private PoiCategoryResult category = null;
    private PlaceDetails details = null;
    private ItemDetails header = null;
    private boolean loaded = false;

    public PoiResult(MessageArray args) {
        super(args.getString(0), ResultType.POI);
        this.label = args.getString(1);
        this.distance = args.getLong(2);

        final MessageArray points = args.getArray(3);
        this.location = new Coordinate(points.getFloat(1), points.getFloat(2));

        this.score = args.getFloat(4);
        this.subtitle = args.getString(5);
        this.tags = new ArrayList<String>();
        for (final Object obj : args.getArray(6)) {
            if (obj instanceof String) {
                this.tags.add((String) obj);
            }
        }
        this.region = args.getString(7);
        this.poiName = args.getString(8);
        this.subcategory = args.getString(9);
        this.street = args.getString(10);
        this.city = args.getString(11);
        this.region2 = args.getString(12);
        this.phone = args.getString(13);
        this.placeId = args.getString(14);
        this.note = args.getString(15);

        // The header starts with the label as title and an empty subtitle; bind later replaces the
        // subtitle with the category label.
        if (this.header == null) {
            this.header = new ItemDetails();
            this.header.setTitleAndSubtitle(getLabel(), "");

            String city = this.city;
            final String region2 = this.region2, region3 = getRegion();

            // A non-null note from slot 15 wins outright; otherwise the note is composed from
            // city, region2 and region3, skipping null or empty parts. For example city "A", empty
            // region2 and region3 "C" give "A, C". Without a city only region3 is used, so a lone
            // region2 yields no note.
            if (getNote() != null) {
                this.header.setNote(getNote());
            } else if ((city != null) && (city.length() > 0)) {
                if ((region3 != null) && (region3.length() > 0)) {
                    if ((region2 != null) && (region2.length() > 0)) {     // city, region2, region3
                        this.header.setNote(String.format("%s, %s, %s", city, region2, region3));
                    } else {                                               // city, region3
                        this.header.setNote(String.format("%s, %s", city, region3));
                    }
                } else if ((region2 != null) && (region2.length() > 0)) {  // city, region2
                    this.header.setNote(String.format("%s, %s", city, region2));
                } else {                                                   // city only
                    this.header.setNote(city);
                }
            } else if ((region3 != null) && (region3.length() > 0)) {      // region3 only
                this.header.setNote(region3);
            }

            // Placeholders with null targets are added in phone, email, general order; bind clears
            // and re-adds them in the same order.
            this.header.addAction(new PhoneAction(null, this));
            this.header.addAction(new EmailAction(null, this));
            this.header.addAction(new GeneralAction(null, this));
        }
    }

    @Override
    public final int getType() {
        return AddressType.POI;
    }

    public final String getPoiName() {
        return this.poiName;
    }

    public final String getStreet() {
        return this.street;
    }

    public final String getCity() {
        return this.city;
    }

    public final String getRegion2() {
        return this.region2;
    }

    public final String getPlaceId() {
        return this.placeId;
    }

    public final void setCategory(PoiCategoryResult r) {
        this.category = r;
    }

    public final PoiCategoryResult getCategory() {
        return this.category;
    }

    public final void setDetails(MessageArray args) {
        this.details = new PlaceDetails(args);
    }

    public final PlaceDetails getDetails2() {
        return this.details;
    }

    /**
     * Only true after bind has run at least once.
     */
    @Override
    public final boolean isClickable() {
        return this.loaded;
    }

    @Override
    public final synchronized void bind(RequestFactory req) {
        // Reuses a stored category, else looks it up by place id and icon size; a found category
        // is stored so later binds skip the lookup.
        PoiCategoryResult category = (this.category != null) ? this.category : req.lookupEntry(this.placeId,
                MenuButtonFactory.getStyleDimension(R.attr.cell_icon_size));
        if (category != null) {
            this.category = category;
            this.header.setTitleAndSubtitle(getLabel(), category.getLabel());
        } else {
            this.header.setTitleAndSubtitle(getLabel(), "");
        }

        // Fetched anew on every bind; a null result leaves the existing actions, payload and
        // footer untouched.
        final PlaceDetails details = req.lookupResult(this, MenuButtonFactory.getStyleDimension(R.attr.cell_icon_size));
        if (details != null) {
            try {
                this.header.getActions().clear();

                // Each action takes the first entry of its line group, or null when the group is
                // null or empty: primary lines feed the phone action, secondary the email action,
                // tertiary the general action.
                final List<String> phones = details.getPrimaryLines();
                if (phones != null && phones.size() > 0) {
                    this.header.addAction(new PhoneAction(phones.get(0), this));
                } else {
                    this.header.addAction(new PhoneAction(null, this));
                }
                final List<String> emails = details.getSecondaryLines();
                if (emails != null && emails.size() > 0) {
                    this.header.addAction(new EmailAction(emails.get(0), this));
                } else {
                    this.header.addAction(new EmailAction(null, this));
                }
                final List<String> urls = details.getTertiaryLines();
                if (urls != null && urls.size() > 0) {
                    this.header.addAction(new GeneralAction(urls.get(0), this));
                } else {
                    this.header.addAction(new GeneralAction(null, this));
                }

                final List<MediaItem> mediaItems = details.getMedia();
                // Only a first media item of type Image sets the payload; later items are never
                // inspected.
                if (mediaItems != null && mediaItems.size() > 0 && mediaItems.get(0).getType() == MediaType.Image) {
                    final String uri = mediaItems.get(0).getUrl();
                    final Long offset = mediaItems.get(0).getOffset();
                    final Long len = mediaItems.get(0).getLength();
                    final String path = ApkUri.isApkUri(uri) ? "apk://" + ApkUri.getApkPath(uri) + ":" + (offset + ApkUri.getApkOffset(uri)) + ":" + len :
                            ("apk://" + uri + ":" + offset + ":" + len);
                    this.setPayload(new ImageItem(path, 0, 0, 0));
                }
            } catch (OutOfMemoryError e) {//catch oom
                e.printStackTrace();
            } catch (Exception e) { //catch exception
                e.printStackTrace();
            }
            this.header.setFooter(details.getWebsite());
        }
        // Set even when no details were found, so the result becomes clickable after any bind.
        this.loaded = true;
    }

    @Override
    public final ItemDetails getDetails() {
        return this.header;
    }

    @Override
    public final String getDisplayTitle() {
        return Application.getInstance().getString(R.string.details_place_header);
    }

    @Override
    public final int getFlags() {
        return R.attr.find_around_icon;
    }

    @Override
    public final int getExtra() {
        return MenuButtonFactory.getStyleResourceId(R.attr.places_icon);
    }

    /**
     * Builds an image uri per index from the place id via PoiImageLoader.
     */
    @Override
    public final String getLabelAt(int index) {
        return PoiImageLoader.poiCategoryUri(placeId, index);
    }

    /**
     * Combines the region with the location's longitude, latitude and score through
     * DistanceFormatter.
     */
    @Override
    public final String getDisplaySubtitle() {
        return DistanceFormatter.formatLocationDistance(region, getLocation().getLon(), getLocation().getLat(), getScore());
    }
}
