/*
 * Favourite entry backed by a lazily loaded FavouriteRecord, built in compute from the name read
 * as a number or as an empty record when there is no name. Its title is the record's category, it
 * offers no details view, and getResolvedId falls back to the record's place. createKey hashes a
 * category, a total and a value into a SHA-256 hex key.
 */
package com.sysator.common.services.favourites;

import static com.sysator.utils.digest.DigestUtils.sha256Hex;
import static com.sysator.utils.string.StringUtils.formatUsLocale;

import com.sysator.common.services.model.AddressType;
import com.sysator.common.services.model.ItemDetails;
import com.sysator.common.services.favourites3.FavouriteRecord;

import java.io.Serializable;

@SuppressWarnings("serial")
public final class PlainFavourite extends FavouriteBase<FavouriteRecord> implements
        Serializable {

    private long placeId = 0;

    public PlainFavourite() {
        super();

    }

    /**
     * The marker byte is ignored; this behaves like the no-argument constructor.
     */
    public PlainFavourite(final byte marker) {
        super();
    }

    public PlainFavourite(final long rowId, final FavouriteRecord entity) {
        super(rowId, entity);
    }

    @Override
    public final FavouriteRecord compute() {
        // A non-numeric name makes Long.valueOf throw NumberFormatException.
        if (getName() != null) {
            return new FavouriteRecord(Long.valueOf(getName()));
        } else {
            return new FavouriteRecord();
        }
    }

    @Override
    public final int getType() {
        return AddressType.FAVOURITE;
    }

    @Override
    public final String getTitle() {
        final FavouriteRecord value = getValue();
        if (value == null) {
            return null;
        }
        return value.getCategory();
    }

    /**
     * Always null, so callers must handle a missing details view for this type.
     */
    @Override
    public final ItemDetails getDetails() {
        return null;
    }

    /**
     * The list's count of favourites: a placeId of 0 means unset, and the count then falls back to
     * the favourites of the record's place; with no record or place the result is 0.
     */
    public final long getResolvedId() {
        long value = this.placeId;

        if (value == 0) {
            // Compute if needed
            final FavouriteRecord record = getValue();
            value = (record == null || record.place == null ? 0 : record.place
                    .getChildCount());
        }
        return value;
    }

    public static final String createKey(final String category, final int total,
            final String value) {
        // The US locale keeps the formatting of total independent of the device locale; "cafe", 3
        // and "x" give "cafe3x" before hashing.
        return sha256Hex(formatUsLocale("%s%d%s", category, total, value).getBytes());
    }
}
