/*
 * A list filter that appends a fixed set of items to the end of the target list. It keeps their
 * order and does not check for duplicates already present.
 */
package com.sysator.ui.go_to.loaders;

import com.sysator.common.services.model.MapPoi;

import java.util.Arrays;
import java.util.List;

public final class AddAllFilter<E extends MapPoi> extends ListFilter<E> {
    public AddAllFilter(final E... items) {
        super();
        // Arrays.asList returns a fixed-size list backed by the varargs array; this class only
        // reads it through addAll and getItems.
        this.items = Arrays.asList(items);
    }

    public AddAllFilter(final List<E> items) {
        super();
        // The caller's list is held by reference, so any later changes to it show up in apply and
        // getItems.
        this.items = items;
    }

    @Override
    public final void apply(final List<E> data) {
        data.addAll(this.items);
        return;
    }

    public final List<E> getItems() {
        return this.items;
    }

    private final List<E> items;
}
