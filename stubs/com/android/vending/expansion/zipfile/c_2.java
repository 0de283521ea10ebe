package com.android.vending.expansion.zipfile;

/**
 * Stand-in for the APK expansion zip library's entry (the library is not served by any
 * registry): name b, archive path c, CRC g, compressed size h, size i, and where its data
 * starts in the archive.
 */
public final class c_2 {
    public String b;
    public String c;
    public long g;
    public long h;
    public long i;
    long dataOffset;
}
