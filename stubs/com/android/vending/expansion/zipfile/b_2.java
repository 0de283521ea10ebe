package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * Stand-in for the APK expansion zip library's archive reader (the library is not served by any
 * registry): lists an expansion file's entries from its central directory, opens an entry, and
 * hands out a descriptor of a stored entry's bytes inside the archive.
 */
public final class b_2 {

    private final String path;
    private final Map<String, c_2> entries = new LinkedHashMap<String, c_2>();

    public b_2(String path) throws IOException {
        this.path = path;
        final RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            final int tail = (int) Math.min(file.length(), 65557);
            final byte[] end = new byte[tail];
            file.seek(file.length() - tail);
            file.readFully(end);
            final ByteBuffer buffer = ByteBuffer.wrap(end).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = -1;
            for (int p = tail - 22; p >= 0; p--) {
                if (buffer.getInt(p) == 0x06054b50) {
                    eocd = p;
                    break;
                }
            }
            if (eocd < 0) {
                throw new IOException("Not a zip file: " + path);
            }
            final int count = buffer.getShort(eocd + 10) & 0xffff;
            final int directorySize = buffer.getInt(eocd + 12);
            final byte[] directory = new byte[directorySize];
            file.seek(buffer.getInt(eocd + 16) & 0xffffffffL);
            file.readFully(directory);
            final ByteBuffer dir = ByteBuffer.wrap(directory).order(ByteOrder.LITTLE_ENDIAN);
            final byte[] local = new byte[30];
            int p = 0;
            for (int n = 0; n < count; n++) {
                final c_2 entry = new c_2();
                entry.c = path;
                entry.g = dir.getInt(p + 16) & 0xffffffffL;
                entry.h = dir.getInt(p + 20) & 0xffffffffL;
                entry.i = dir.getInt(p + 24) & 0xffffffffL;
                final int nameLength = dir.getShort(p + 28) & 0xffff;
                final int extraLength = dir.getShort(p + 30) & 0xffff;
                final int commentLength = dir.getShort(p + 32) & 0xffff;
                final long headerOffset = dir.getInt(p + 42) & 0xffffffffL;
                entry.b = new String(directory, p + 46, nameLength, "UTF-8");
                file.seek(headerOffset);
                file.readFully(local);
                final ByteBuffer header = ByteBuffer.wrap(local).order(ByteOrder.LITTLE_ENDIAN);
                entry.dataOffset = headerOffset + 30 + (header.getShort(26) & 0xffff) + (header.getShort(28) & 0xffff);
                entries.put(entry.b, entry);
                p += 46 + nameLength + extraLength + commentLength;
            }
        } finally {
            file.close();
        }
    }

    public c_2[] a() {
        return entries.values().toArray(new c_2[entries.size()]);
    }

    /**
     * A descriptor of a stored (uncompressed) entry's bytes, or null when there is no such entry.
     */
    public AssetFileDescriptor a(String name) {
        final c_2 entry = entries.get(name);
        if (entry == null) {
            return null;
        }
        try {
            // Unlike the library, which gives null for a compressed entry, this returns a
            // descriptor for any listed entry. It spans i (the uncompressed size) bytes from where
            // the entry's data starts.
            return new AssetFileDescriptor(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY),
                    entry.dataOffset, entry.i);
        } catch (IOException e) {
            return null;
        }
    }

    public InputStream b(String name) throws IOException {
        final ZipFile zip = new ZipFile(path);
        // A name not in the archive makes getEntry return null, and ZipFile then throws. The
        // library's getInputStream returns null instead.
        return zip.getInputStream(zip.getEntry(name));
    }
}
