/*
 * Factory for the comparators that sort map points in result lists, and every call builds a new
 * instance. Single-rule comparators are returned directly. Combined orders are ChainedComparator
 * chains, in which each later rule only breaks ties left by the earlier ones.
 */
package com.sysator.ui.common.lists.adapters;

import com.sysator.common.services.model.MapPoi;

import java.util.Comparator;

public final class ResultComparators {

    public static Comparator<MapPoi> byRankThen(final Comparator<MapPoi> currentComparator) {
        // ordered by rank, then by the given comparator
        return new ChainedComparator<>(new ByRank(), currentComparator);
    }

    public static Comparator<MapPoi> byDistance() {
        return new ByDistance();
    }

    public static Comparator<MapPoi> byRank() {
        return new ByRank();
    }

    /**
     * Returns ByNewestFirst, which orders by ascending distance and requires SearchResult
     * arguments.
     */
    public static Comparator<MapPoi> byNewestFirst() {
        return new ByNewestFirst();
    }

    public static Comparator<MapPoi> bySequence() {
        // ordered by sequence
        return new BySequence();
    }

    public static Comparator<MapPoi> byTitle() {
        // ordered by title
        return new ByTitle();
    }

    public static Comparator<MapPoi> byTitleThenOrder() {
        // ordered by title then order
        return new ChainedComparator<>(new ByTitle(), new ByOrder());
    }

    /**
     * Chain: sort order, then elapsed seconds with nulls last, then title, then score.
     */
    public static Comparator<MapPoi> byOrderThenSortKey() {
        return new ChainedComparator<>(new ByOrder(), new ByNullableSortKey())
                .add(new ByTitle())
                .add(new ByScore());
    }

    /**
     * Chain: favourites first by title, then POIs by country, then coordinate results last.
     */
    public static Comparator<MapPoi> favoritesThenPois() {
        return new ChainedComparator<>(new FavoritesFirstByTitle(), new PoiFirstThenCountry()).add(new CoordinateLast());
    }

    /**
     * Chain: distance, type, elapsed seconds, change time, then score. Example: two results at
     * equal distance and type fall through to elapsed seconds.
     */
    public static Comparator<MapPoi> byDistanceThenKind() {
        return new ChainedComparator<>(new ByDistance(), new ByKind()).add(new ByNullableSortKey())
                .add(new ByChangeTime())
                .add(new ByScore());
    }

    public static Comparator<MapPoi> byScore() {
        return new ByScore();
    }

    public static Comparator<MapPoi> byChangeTime() {
        return new ByChangeTime();
    }

    /**
     * Same ordering as byTitle().
     */
    public static Comparator<MapPoi> alphabetical() {
        return new ByTitle();
    }
}
