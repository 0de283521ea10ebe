/*
 * Parses a state search result with label, abbreviation and distance, and builds a display name
 * from the first two on demand.
 */
package com.sysator.common.services.search.result;

import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;

public final class StateResult extends SearchResult {
    private String abbreviation = null;
    private String displayName = null;

    public StateResult(MessageArray ja) {
        super(ja.getString(0), ResultType.STATE);
        this.label = ja.getString(1);
        this.abbreviation = ja.getString(2);
        this.distance = ja.getLong(3);
    }

    public final String getDisplayName() {
        // Built once and cached: label "Texas" with abbreviation "TX" gives "Texas (TX)"; an empty
        // or null abbreviation gives the label alone; a null label gives the abbreviation. With
        // both null it stays null and is recomputed on each call.
        if (this.displayName == null) {
            if (this.abbreviation != null && this.abbreviation.length() > 0 && this.label != null) {
                this.displayName = (String.format("%s (%s)", this.label, this.abbreviation));
            } else {
                if ((this.abbreviation == null || this.abbreviation.length() == 0) && this.label != null) {
                    this.displayName = (String.format("%s", this.label));
                } else {
                    if (this.abbreviation != null) {
                        this.displayName = (String.format("%s", this.abbreviation));
                    }
                }
            }
        }
        return this.displayName;
    }

    @Override
    public final int getExtra() {
        return MenuButtonFactory.getStyleResourceId(R.attr.state_icon);
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }
}
