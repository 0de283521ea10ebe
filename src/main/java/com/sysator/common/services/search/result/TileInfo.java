package com.sysator.common.services.search.result;

import com.sysator.common.services.cor3.message.MessageArray;

/**
 * Where an image lies in a data file: the file's path, and the offset and length of its bytes.
 */
public final class TileInfo {
    private final String path;
    private final long offset;
    private final long length;

    public TileInfo(final MessageArray array) {
        this.path = array.getString(0);
        this.offset = array.getLong(1);
        this.length = array.getLong(2);
    }

    public final String getPath() {
        return path;
    }

    public final long getOffset() {
        return offset;
    }

    public final long getLength() {
        return length;
    }
}
