/*
 * A list filter that drops every item whose type id equals the given one and keeps the rest in
 * their original order.
 */
package com.sysator.ui.go_to.loaders;

import com.sysator.common.services.model.MapPoi;

import java.util.ArrayList;
import java.util.List;

public final class RemoveTypeFilter<E extends MapPoi> extends ListFilter<E> {
    public RemoveTypeFilter(final int typeId) {
        super();
        this.typeId = typeId;
        return;
    }

    @Override
    public final void apply(final List<E> data) {
        // Survivors are collected into a new list, then data is cleared and refilled. This edits
        // the caller's list object in place without removing items while iterating. For example,
        // types [1, 2, 1] with typeId 1 leave only the type-2 item.
        final List<E> newItems = new ArrayList<E>();
        for (final E item : data) {
            if (item.getType() != this.typeId) {
                newItems.add(item);
            }
        }
        data.clear();
        data.addAll(newItems);
        return;
    }

    private final int typeId;
}
