/*
 * A list filter that deletes, from the target list, entries whose name matches one of the given
 * items. Matching is by name only, not by identity or type.
 */
package com.sysator.ui.go_to.loaders;

import com.sysator.common.services.model.MapPoi;

import java.util.List;

public final class RemoveItemsFilter<E extends MapPoi> extends ListFilter<E> {
    public RemoveItemsFilter(final List<E> items) {
        super();
        this.items = items;
        return;
    }

    @Override
    public final void apply(final List<E> data) {
        for (final E item : this.items) {
            // Only the first match for each item is removed, so an item with a null name removes
            // nothing. For example, data [A, B, A] with items [A] becomes [B, A], and items [A, A]
            // would remove both copies.
            final int i = super.indexOf(data, item.getName());
            if (i != -1) {
                data.remove(i);
            }
        }
        return;
    }

    public final List<E> getItems() {
        return this.items;
    }

    private final List<E> items;
}
