/*
 * Combines comparators into a tie-breaking chain. Each one is tried in the order it was added, and
 * the first nonzero result decides.
 */
package com.sysator.ui.common.lists.adapters;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ChainedComparator<E> implements Comparator<E> {

    /**
     * Evaluation order of the chain. The constructor always seeds it with two entries.
     */
    final List<Comparator<E>> comparators = new ArrayList<>();

    ChainedComparator(Comparator<E> leftComparator, Comparator<E> rightComparator) {
        comparators.add(leftComparator);
        comparators.add(rightComparator);
    }

    /**
     * Appends after the existing comparators and returns this, so add calls can be chained.
     */
    ChainedComparator<E> add(Comparator<E> comparator) {
        comparators.add(comparator);
        return this;
    }

    @Override
    public final int compare(E lhs, E rhs) {
        int result = 0;

        for (Comparator<E> c : comparators) {
            result = c.compare(lhs, rhs);
            if (result != 0) {
                return result;
            }
        }

        // Every comparator tied, so 0 is returned.
        return result;
    }
}
