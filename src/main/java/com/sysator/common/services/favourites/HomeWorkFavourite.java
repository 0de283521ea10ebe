/*
 * Favourite entry backed by a lazily loaded Favourite entity that can act as the user's home or
 * work point. compute builds the entity from the name read as a number, or an empty entity when
 * there is no name. Title, flags, extra icon, subtitle, enablement and more-info icon each ask
 * FavouritesManager first whether this entry is home or work, and only otherwise read the loaded
 * value. For home and work points the validity of the coordinate decides whether the entry is
 * enabled and whether an edit icon is shown. createKey derives a SHA-256 hex key from a name and
 * coordinate.
 */
package com.sysator.common.services.favourites;

import static com.sysator.mi9.menu.MenuButtonFactory.getStyleResourceId;

import com.sysator.common.services.model.AddressType;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.EmailAction;
import com.sysator.common.services.model.GeneralAction;
import com.sysator.common.services.model.ItemDetails;
import com.sysator.common.services.model.PhoneAction;
import com.sysator.common.services.favourites3.Favourite;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;
import com.sysator.utils.digest.DigestUtils;
import com.sysator.utils.string.DistanceFormatter;
import com.sysator.utils.string.StringUtils;

public final class HomeWorkFavourite extends FavouriteBase<Favourite> {

    /**
     * Returned by getResolvedId; stays 0 unless the four-argument constructor sets it.
     */
    private long placeId = 0;
    private boolean active = false;

    public HomeWorkFavourite() {
        super();

    }

    /**
     * The marker byte is ignored; this behaves like the no-argument constructor.
     */
    public HomeWorkFavourite(final byte marker) {
        super();
    }

    public HomeWorkFavourite(final long placeId, final long rowId, final Favourite entity,
            final boolean active) {
        super(rowId, entity);
        this.placeId = placeId;
        this.active = active;

    }

    @Override
    public final Favourite compute() {
        // Long.valueOf throws NumberFormatException for a non-numeric name, so the name must hold
        // a numeric id.
        if (getName() != null) {
            return new Favourite(Long.valueOf(getName()));
        } else {
            return new Favourite();
        }
    }

    @Override
    public final int getType() {
        return AddressType.FAVOURITE;
    }

    @Override
    public final Coordinate getLocation() {
        final Favourite value = getValue();

        // A new Coordinate is built on each call, longitude first, and also stored in the
        // inherited location field.
        location = new Coordinate(value.getLongitude(), value.getLatitude());
        return location;
    }

    public final long getResolvedId() {
        return this.placeId;
    }

    @Override
    public final String getTitle() {
        final FavouritesManager mgr = FavouritesManager.getInstance();
        // Home is checked before work, so an entry reported as both gets the home label; either
        // takes precedence over the stored address.
        if (mgr.isHomePoint(this)) {
            return Application.getInstance().getString(R.string.favourites_default_home);
        } else if (mgr.isWorkPoint(this)) {
            return Application.getInstance().getString(
                    R.string.favourites_default_work);
        }
        final Favourite value = getValue();
        if (value == null) {
            return null;
        }
        return value.getAddress();
    }

    @Override
    public final String getSubtitle() {
        final Favourite value = getValue();
        if (value == null) {
            return null;
        }
        return value.getPostalCode();
    }

    @Override
    public final String getDisplayTitle() {
        final FavouritesManager mgr = FavouritesManager.getInstance();
        if (mgr.isHomePoint(this)) {
            return Application.getInstance().getString(R.string.favourites_default_home);
        } else if (mgr.isWorkPoint(this)) {
            return Application.getInstance().getString(
                    R.string.favourites_default_work);
        } else {
            // Ordinary favourites get a generic header rather than their address.
            return Application.getInstance().getString(
                    R.string.details_favourite_header);
        }

    }

    /**
     * Same three-way choice as getExtra, but returns the raw attribute id instead of a resolved
     * style resource.
     */
    @Override
    public final int getFlags() {
        final FavouritesManager mgr = FavouritesManager.getInstance();
        if (mgr.isHomePoint(this)) {
            return R.attr.home_icon;
        } else if (mgr.isWorkPoint(this)) {
            return R.attr.workplace_icon;
        } else {
            return R.attr.favorite_icon;
        }
    }

    @Override
    public final int getExtra() {
        final FavouritesManager mgr = FavouritesManager.getInstance();
        if (mgr.isHomePoint(this)) {
            return getStyleResourceId(R.attr.home_icon);
        } else if (mgr.isWorkPoint(this)) {
            return getStyleResourceId(R.attr.workplace_icon);
        } else {
            return getStyleResourceId(R.attr.favorite_icon);
        }
    }

    @Override
    public final String getDisplaySubtitle() {
        final FavouritesManager mgr = FavouritesManager.getInstance();
        // Home and work entries show no subtitle; others combine postal code, coordinates and
        // score through DistanceFormatter.
        if (mgr.isHomeOrWork(this)) {
            return null;
        } else {
            return DistanceFormatter.formatLocationDistance(getValue().getPostalCode(),
                    getValue().getLongitude(), getValue().getLatitude(), getScore());
        }
    }

    @Override
    public final boolean isEnabled() {
        final FavouritesManager mgr = FavouritesManager.getInstance();
        // Ordinary favourites are always enabled; home or work entries only once their location is
        // valid.
        if (!mgr.isHomeOrWork(this)) {
            return true;
        }
        return getLocation().isValid();
    }

    @Override
    public final int getMoreInfoIcon() {
        final FavouritesManager mgr = FavouritesManager.getInstance();
        // An edit icon replaces the superclass icon only for a home or work entry whose location
        // is not valid yet.
        if (mgr.isHomeOrWork(this)) {
            if (!getLocation().isValid()) {
                return getStyleResourceId(R.attr.edit_icon);
            }
        }
        return super.getMoreInfoIcon();
    }

    public static final String createKey(final String name, final Coordinate coord) {
        // Name, longitude and latitude are joined with no separator, so identical name and
        // coordinates always give the same key; getBytes uses the platform default charset.
        final String fixedString = String.format("%s%s%s", name,
                StringUtils.floatToFixedString(coord.getLon()),
                StringUtils.floatToFixedString(coord.getLat()));
        return DigestUtils.sha256Hex(fixedString.getBytes());
    }

    @Override
    public final ItemDetails getDetails() {
        final ItemDetails details = new ItemDetails();
        details.setTitleAndSubtitle(getTitle(), null);
        final Favourite value = getValue();

        // The phone, email and general actions are fed from the value's country, category and
        // street fields, in that order.
        details.addAction(new PhoneAction(value.getCountry(), this));
        details.addAction(new EmailAction(value.getCategory(), this));
        details.addAction(new GeneralAction(value.getStreet(), this));

        final String note = value.getPostalCode();
        // An empty postal code becomes null, so "" gives no note while "123" is set as the note.
        details.setNote(note == null ? null : (note.length() > 0 ? note : null));
        details.setFooter(value.getCity());
        return details;
    }
}
