/*
 * Base for favourites whose value is loaded lazily through LazyValue, built from a database handle
 * and row id that are also kept here as the id. The no-argument constructor gives id 0. A mutable
 * selection flag is held alongside the id.
 */
package com.sysator.common.services.favourites;

import com.sysator.common.services.favourites2.LazyValue;

import java.io.Serializable;

public abstract class FavouriteBase<C> extends LazyValue<C> implements
        Serializable {

    private final long id;

    /**
     * Starts false; only setSelected changes it.
     */
    private boolean selected = false;

    public FavouriteBase() {
        super();
        id = 0;
    }

    public FavouriteBase(final long id, final C database) {
        super(database, id);
        this.id = id;
    }

    public final long getId() {
        return id;
    }

    public final void setSelected(final boolean isSeleted) {
        this.selected = isSeleted;
    }

    public final boolean isSelected() {
        return this.selected;
    }

}
