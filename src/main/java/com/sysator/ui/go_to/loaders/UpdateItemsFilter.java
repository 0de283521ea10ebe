/*
 * A list filter that copies distances from UpdateResult items onto matching SearchResult entries
 * in the target list, matching by name. Nothing is added or removed.
 */
package com.sysator.ui.go_to.loaders;

import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.UpdateResult;
import com.sysator.common.services.model.MapPoi;

import java.util.List;

public final class UpdateItemsFilter<E extends MapPoi> extends ListFilter<E> {
    public UpdateItemsFilter(final List<E> items) {
        super();
        this.items = items;
        return;
    }

    @Override
    public final void apply(final List<E> data) {
        for (final E item : this.items) {
            // Items that are not UpdateResult instances, or have a null name, are skipped. For the
            // rest, only the first entry with that name is changed, and only if it is a
            // SearchResult. For example, an update named A with distance 500 sets the first A in
            // data to 500.
            if (item instanceof UpdateResult && item.getName() != null) {
                final int i = super.indexOf(data, item.getName());
                if (i != -1) {
                    final MapPoi mapPoi = data.get(i);
                    if (mapPoi instanceof SearchResult) {
                        ((SearchResult) mapPoi).setDistance(((UpdateResult) item).getDistance());
                    }
                }
            }
        }
        return;
    }

    private final List<E> items;
}
