/*
 * Parses one serializable media entry from a message array: url, offset and length, a type name
 * and a MIME string.
 */
package com.sysator.common.services.search.result;

import com.sysator.common.services.cor3.message.MessageArray;

import java.io.Serializable;

public final class MediaItem implements Serializable {
    private final String url;
    private final long offset;
    private final long length;
    private final String mime;
    private MediaType type;

    public MediaItem(MessageArray ja) {
        this.url = ja.getString(0);
        this.offset = ja.getLong(1);
        this.length = ja.getLong(2);
        // An unrecognised or missing type name falls back to Unknown instead of failing, since
        // valueOf throws for names outside MediaType.
        try {
            this.type = MediaType.valueOf(ja.getString(3));
        } catch (Exception x) {
            this.type = MediaType.Unknown;
        }
        this.mime = ja.getString(4);
    }

    public final String getUrl() {
        return this.url;
    }

    public final long getOffset() {
        return this.offset;
    }

    public final long getLength() {
        return this.length;
    }

    public final MediaType getType() {
        return this.type;
    }
}
