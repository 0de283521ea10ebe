/*
 * Sortable signpost text line held by SignpostData.
 */
package com.sysator.ui.widgets.navigation;

import java.io.Serializable;

@SuppressWarnings("serial")
final class SignpostLabel implements Serializable, Comparable {

    private final String text;
    private final int row;
    private final int column;
    final SignpostData owner;

    /**
     * The constructor stores the priority argument in row and the entry row in column, so labels
     * order by language priority first, then by entry row; priorities 2 and 5 put 2 first.
     */
    @Override
    public int compareTo(final Object another) {
        final SignpostLabel rhs = (SignpostLabel) another;
        final int ret = this.row - rhs.row;
        return ret == 0 ? this.column - rhs.column : ret;
    }

    public SignpostLabel(final SignpostData owner, final int priority, final int row,
            final String text) {
        this.owner = owner;
        this.row = priority;
        this.column = row;
        this.text = text;
    }

    public String getText() {
        return this.text;
    }
}
