/*
 * Presents a stored recent-search HistoryEntry as a map item, keyed by its recent oid. It reads
 * back the fields SearchHistory filled to produce a title, header, icon, details panel and
 * distance subtitle. resultKind decodes the notes tag and drives most of these choices; user
 * results fall through to the generic branches. The score that loadResults sets feeds the distance
 * in the subtitle.
 */
package com.sysator.common.services.recents;

import android.text.TextUtils;

import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.common.services.favourites2.LazyValue;
import com.sysator.common.services.model.AddressType;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.EmailAction;
import com.sysator.common.services.model.GeneralAction;
import com.sysator.common.services.model.ImageItem;
import com.sysator.common.services.model.ItemDetails;
import com.sysator.common.services.model.PhoneAction;
import com.sysator.history.HistoryEntry;
import com.sysator.mi9.Application;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.utils.string.DistanceFormatter;

public final class SearchItem extends LazyValue<HistoryEntry> {

    /**
     * Builds an entry from the oid held in the name, or a blank entry when there is no name.
     */
    @Override
    public HistoryEntry compute() {
        if (getName() != null) {
            return new HistoryEntry(Long.valueOf(getName()));
        }
        return new HistoryEntry();
    }

    public SearchItem(long itemKey, HistoryEntry liveItem) {
        super(liveItem, itemKey);
    }

    /**
     * Only the address and place tags are recognised; user results and a missing value give
     * UNKNOWN.
     */
    public int resultKind() {
        if (getValue() != null) {
            if (getValue().getNotes().equals(ResultType.address_result_type.name())) {
                return ResultKind.ADDRESS;
            } else if (getValue().getNotes().equals(ResultType.place_result_type.name())) {
                return ResultKind.PLACE;
            }
        }
        return ResultKind.UNKNOWN;
    }

    @Override
    public int getType() {
        return AddressType.SEARCH_RESULT;
    }

    /**
     * Address results return null. Other kinds build a details panel from the repurposed entry
     * fields.
     */
    @Override
    public ItemDetails getDetails() {
        ItemDetails details = null;
        // address results have no details
        if (resultKind() != ResultKind.ADDRESS) {
            // The provider sort order becomes the image priority. An unknown tag or a failed
            // lookup leaves it at 0.
            int priority = 0;
            String serviceName = getValue().getWebsite();
            if (serviceName != null) {
                try {
                    priority = SearchProviderRegistry.getProviderByName(serviceName).getSortOrder();
                } catch (Exception e) {
                }
            }
            // The street slot holds a photo URL, attached as the payload. Places get their own
            // placeholder icon attribute.
            if (getValue().getStreet() != null && getValue().getStreet().length() > 0) {
                String imageUrl = getValue().getStreet();
                if (imageUrl != null) {
                    this.setPayload(new ImageItem(imageUrl,
                            getValue().getNotes().equals(ResultType.place_result_type.name()) ? R.attr.details_photo_places_cs2x2_icon : R.attr.details_photo_cs2x2_icon,
                            priority, 0));
                }
            }
            details = new ItemDetails();
            details.setTitleAndSubtitle(getValue().getCity(), getValue().getCountry());

            // Type holds the phone, region the email and phone the general action value, as
            // written by the SearchHistory converters.
            details.addAction(new PhoneAction(getValue().getType(), this));
            details.addAction(new EmailAction(getValue().getRegion(), this));
            details.addAction(new GeneralAction(getValue().getPhone(), this));

            // The postal note is shown only when neither coordinate equals the constant compared
            // here and the postal code is non-empty.
            Coordinate searchCoord = getValue().getLongitude() != 4294967295f && getValue().getLatitude() != 4294967295f ? new Coordinate(getValue().getLatitude(), getValue().getLongitude()) : null;

            if (searchCoord != null && getValue().getPostalCode() != null && getValue().getPostalCode().length() > 0) {
                details.setNote(getValue().getPostalCode());
            }

            if (getValue().getHouseNumber() != null) {
                details.setFooter(getValue().getHouseNumber());
            }
        }
        return details;
    }

    /**
     * Falls back from subtitle to city, then to the localized unknown-street text, and returns
     * null when there is no value.
     */
    @Override
    public String getTitle() {
        // return streetname
        return getValue() == null ? null : !TextUtils.isEmpty(getValue().getSubtitle()) ? getValue().getSubtitle() : !TextUtils.isEmpty(getValue().getCity()) ? getValue().getCity() : Application.getInstance().getString(R.string.map_current_street_unknown);
    }

    /**
     * Addresses and places get a fixed localized header, while other kinds show their own
     * subtitle.
     */
    @Override
    public String getDisplayTitle() {
        String header;
        int kind = resultKind();
        if (kind == ResultKind.ADDRESS) {
            header = Application.getInstance().getString(R.string.details_address_header);
        } else if (kind == ResultKind.PLACE) {
            header = Application.getInstance().getString(R.string.details_place_header);
        } else {
            header = getValue().getSubtitle();
        }
        return header;
    }

    /**
     * Returns an icon attribute for addresses and places, and 0 for other kinds.
     */
    @Override
    public int getFlags() {
        int flags;
        int kind = resultKind();
        if (kind == ResultKind.ADDRESS) {
            flags = R.attr.address_icon;
        } else if (kind == ResultKind.PLACE) {
            flags = R.attr.find_around_icon;
        } else {
            flags = 0;
        }
        return flags;
    }

    @Override
    public int getExtra() {
        return MenuButtonFactory.getStyleResourceId(R.attr.recent_icon);
    }

    /**
     * Combines the stored address line with the distance from the score that loadResults set from
     * the map centre.
     */
    @Override
    public String getDisplaySubtitle() {
        return DistanceFormatter.formatLocationDistance(getValue().getAddress(), getValue().getLatitude(), getValue().getLongitude(), getScore());
    }
}
