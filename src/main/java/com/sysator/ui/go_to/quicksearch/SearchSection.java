/*
 * Immutable holder that pairs a section's order and item count with the comparator used to sort
 * the points in that section.
 */
package com.sysator.ui.go_to.quicksearch;

import com.sysator.common.services.model.MapPoi;

import java.util.Comparator;

public final class SearchSection
{
    public final int				order;

    public final int				count;

    public final Comparator<MapPoi>	comparator;

    public SearchSection( final int order, final int count, final Comparator<MapPoi> comparator )
    {
        this.order = order;
        this.count = count;
        this.comparator = comparator;
    }
}
