/*
 * Holds the extra details of a place parsed from a nine-slot message array: four groups of text
 * lines, a website, phone and email lists, media items and POI categories. PoiResult.bind reads
 * its line groups, website and first media item to rebuild its header.
 */
package com.sysator.common.services.search.result;

import com.sysator.common.services.cor3.message.MessageArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PlaceDetails implements Serializable {
    private final List<String> headerLines;
    private final List<String> primaryLines;
    private final List<String> secondaryLines;
    private final List<String> tertiaryLines;
    private final String website;
    private final List<String> phones;
    private final List<String> emails;
    private final List<MediaItem> media;
    private final List<PoiCategoryResult> poiCategories;

    public PlaceDetails(MessageArray ja) {
        // Slots 0 to 3 are read in reverse group order: tertiary, secondary, primary, then header
        // lines.
        this.tertiaryLines = ja.getArray(0).getStrings();
        this.secondaryLines = ja.getArray(1).getStrings();
        this.primaryLines = ja.getArray(2).getStrings();
        this.headerLines = ja.getArray(3).getStrings();

        this.website = ja.getString(4);
        this.phones = ja.getArray(5).getStrings();
        this.emails = ja.getArray(6).getStrings();

        this.media = new ArrayList<MediaItem>(1);
        // Only nested arrays become media items; other entries are ignored, and each is parsed by
        // MediaItem, which tolerates an unknown type.
        for (final Object obj : ja.getArray(7)) {
            if (obj instanceof MessageArray) {
                this.media.add(new MediaItem((MessageArray) obj));
            }
        }

        this.poiCategories = new ArrayList<PoiCategoryResult>();
        // Each nested array is parsed as a full PoiCategoryResult with the eleven-slot layout.
        for (final Object obj : ja.getArray(8)) {
            if (obj instanceof MessageArray) {
                this.poiCategories.add(new PoiCategoryResult((MessageArray) obj));
            }
        }
    }

    public final List<String> getTertiaryLines() {
        return this.tertiaryLines;
    }

    public final List<String> getSecondaryLines() {
        return this.secondaryLines;
    }

    public final List<String> getPrimaryLines() {
        return this.primaryLines;
    }

    public final String getWebsite() {
        return this.website;
    }

    public final List<String> getPhones() {
        return this.phones;
    }

    public final List<MediaItem> getMedia() {
        return this.media;
    }
}
