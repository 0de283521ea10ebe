/*
 * Holds a serializable category entry for the map list, with a type id, a position and a count. It
 * always reports AddressType.CATEGORY and has no details. It takes its title from an optional
 * parent item rather than the title given to the constructor. Visibility starts as true and can be
 * toggled.
 */
package com.sysator.ui.go_to.results.category;

import com.sysator.common.services.model.AddressType;
import com.sysator.common.services.model.ItemDetails;
import com.sysator.common.services.model.MapPoi;

import java.io.Serializable;

public final class CategoryResult extends MapPoi implements Serializable {

    /**
     * -1 marks an unset value, but the only constructor overwrites both position and count.
     */
    private int position = -1;
    private int count = -1;
    private int typeId = CategoryType.DEFAULT;

    public final boolean isVisible3() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    private boolean visible = true;
    private MapPoi parent = null;
    private final int reserved;

    public final int getTypeId() {
        return typeId;
    }

    @Override
    public final int getType() {
        return AddressType.CATEGORY;
    }

    public final int getPosition() {
        return position;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getCount() {
        return count;
    }

    public final void setParent(MapPoi parent) {
        this.parent = parent;
    }

    public final MapPoi getParent() {
        return parent;
    }

    @Override
    public final String getTitle() {
        // With no parent the title is null, even though a title was passed to super.
        return parent == null ? null : parent.getTitle();
    }

    @Override
    public final ItemDetails getDetails() {
        return null;
    }

    /**
     * The title goes to MapPoi. typeId, position and count replace the field defaults, and
     * reserved is fixed at 0.
     */
    public CategoryResult(int typeId, String title, int position, int count) {
        super(title);
        this.typeId = typeId;
        this.position = position;
        this.count = count;
        reserved = 0;
    }
}
