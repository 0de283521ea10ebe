/*
 * Keeps a directory of database files ready for native code to open. Two read-only databases are
 * re-copied from the app's assets whenever the hash or version stored beside them differs from
 * what the caller expects. Their paths and those of two writable databases then go to native open,
 * together with three shared static arrays. The opened flag and the remembered directory let
 * reopenDatabases close the store and open it again with new hashes, optionally wiping the
 * writable files first. All other operations are native calls on the opened store.
 */
package com.sysator.utils.moca;

import android.text.format.Time;
import android.util.Log;

import com.sysator.mi9.Application;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Persistency {
    /**
     * The arrays behind these three buffers are handed to native open with their lengths (65536,
     * 100, 100) and again to close, so every caller shares one set.
     */
    public static final ByteBuffer byteBuffer = ByteBuffer.allocate(65536);
    public static final IntBuffer intBuffer = IntBuffer.allocate(100);
    public static final LongBuffer longBuffer = LongBuffer.allocate(100);

    /**
     * Once true, openMibFiles returns at once without touching any file, so a reopen must clear it
     * first.
     */
    public static boolean opened = false;

    /**
     * Set only by a successful open and cleared by a failed one; while it is null, reopenDatabases
     * does nothing and returns false.
     */
    private static String mibDirectory = null;

    public static boolean openDatabases(final String dbFolder, final String no_sync_hash,
                                        final String sync_hash, final String version) throws IOException {
        return openMibFiles(dbFolder, false, no_sync_hash, sync_hash, version);
    }

    public static boolean reopenDatabases(final String no_sync_hash, final String sync_hash, final String version, boolean clearRwDatabases) {
        boolean success = false;
        try {
            if (mibDirectory != null) {
                // If close succeeds, opened becomes false and the open below really runs. If close
                // fails, opened stays true and openMibFiles returns true without reopening.
                opened = !close(byteBuffer.array(), intBuffer.array(), longBuffer.array());
                // An IOException from an asset copy is caught here and yields false, whereas
                // openDatabases passes it on to its caller.
                success = openMibFiles(mibDirectory, clearRwDatabases, no_sync_hash, sync_hash, version);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    public static long getLocalEpochSeconds() {
        final Calendar cal = new GregorianCalendar();
        final Date now = new Date();
        cal.setTime(now);

        // The zone is applied after setTime, which changes how the calendar's fields read but not
        // its instant. The result is therefore now's milliseconds divided by 1000, e.g.
        // 1,700,000,000,500 ms gives 1,700,000,000.
        cal.setTimeZone(TimeZone.getTimeZone(Time.getCurrentTimezone()));

        return cal.getTime().getTime() / 1000;
    }

    /**
     * Returns only the first line of the file, or null if it is missing or unreadable;
     * syncDatabase treats null as a mismatch and re-copies.
     */
    private static String readHashFile(String hashFileName) {
        String hash = null;
        try {
            BufferedReader in = new BufferedReader(new FileReader(hashFileName));
            hash = in.readLine();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            hash = null;
        }
        return hash;
    }

    private static String readVersionFile(String fileName) {
        String version = null;
        try {
            BufferedReader in = new BufferedReader(new FileReader(fileName));
            version = in.readLine();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            version = null;
        }
        return version;
    }

    /**
     * The stored hashes and version are read before either sync runs. Since both syncs compare
     * against the same version value, a changed version re-copies both databases even though the
     * first sync has already rewritten mib_version.version.
     */
    private static boolean openMibFiles(final String ro_path, boolean deleteRwDatabases, final String no_sync_hash, final String sync_hash,
                                        final String version) throws IOException {
        if (opened) {
            return true;
        }

        boolean success = false;
        File f1  = new File(ro_path + "/ro_mib_no_sync.db");
        File f2  = new File(ro_path + "/ro_mib_sync.db");

        String nsh  = readHashFile(ro_path + "/ro_mib_no_sync.hash");
        String sh   = readHashFile(ro_path + "/ro_mib_sync.hash");
        String ver = readVersionFile(ro_path + "/mib_version.version");

        syncDatabase("mib_version", "ro_mib_no_sync", f1, ro_path, nsh, no_sync_hash, ver, version);
        syncDatabase("mib_version", "ro_mib_sync", f2, ro_path, sh, sync_hash, ver, version);

        File f1rw  = new File(ro_path + "/rw_mib_sync.db");
        File f2rw  = new File(ro_path + "/rw_mib_no_sync.db");
        // Only the writable files are removed; the read-only copies prepared above stay in place.
        if (deleteRwDatabases) {
            f1rw.delete();
            f2rw.delete();
        }

        // The argument order follows open's parameters: read-only no-sync, writable no-sync,
        // read-only sync, writable sync.
        success = open(  f1.getPath(), f2rw.getPath(), f2.getPath(), f1rw.getPath()
                ,  byteBuffer.array(), byteBuffer.array().length
                ,  intBuffer.array(), intBuffer.array().length
                ,  longBuffer.array(), longBuffer.array().length
        );

        if (success) {
            mibDirectory = ro_path;
        } else {
            mibDirectory = null;
        }

        opened = success;

        return success;
    }

    /**
     * A mismatch is a missing or different stored hash, or a missing or different stored version.
     * For example, stored hash "abc" against expected "abc" but stored version "3" against "4"
     * still copies the asset named dbBaseFileName + ".db" over dbFile. It then records the
     * expected hash and version so the next open skips the copy.
     */
    private static void syncDatabase(final String tableName,
                                     final String dbBaseFileName, final File dbFile, final String ro_path,
                                     final String rfsh, final String hash, final String rver, final String _version) throws IOException {
        boolean hashMismatch = (rfsh == null || !rfsh.equals(hash) || rver == null || !rver.equals(_version));
        if (hashMismatch) {
            copyFileFromAssets2(dbBaseFileName + ".db", dbFile.getPath());
            BufferedWriter writer = new BufferedWriter(new FileWriter(ro_path + "/" + dbBaseFileName + ".hash"));
            writer.write(hash);
            writer.newLine();
            writer.close();
            // The version file is named after tableName, so every database synced with the same
            // tableName shares one version file.
            BufferedWriter writerV = new BufferedWriter(new FileWriter(ro_path + "/" + tableName + ".version"));
            writerV.write(_version);
            writerV.newLine();
            writerV.close();
        }
    }

    /**
     * Copies in 1 KB chunks until read returns 0 or -1; any IOException reaches the caller of
     * openMibFiles.
     */
    private static void copyFileFromAssets2(String fileIn, String fileOut) throws IOException {
        Log.i("mi9", "= copyFileFromAssets('" + fileIn + "', '" + fileOut + "')");
        InputStream inputStream = Application.getInstance().getAssets().open(fileIn);
        OutputStream outputStream = new FileOutputStream(fileOut);
        byte[] b = new byte[1024];
        int len;
        while ((len = inputStream.read(b)) > 0) outputStream.write(b, 0, len);
        outputStream.close();
        inputStream.close();
    }

    public static int getCurrentSeconds() {
        // Truncates milliseconds to whole seconds since the epoch and narrows the result to int.
        return (int)(System.currentTimeMillis()/1000);
    }

    public static native boolean open(final String sync_path_ro_no_sync,
                                      final String sync_path_rw_no_sync,
                                      final String sync_path_ro_sync,
                                      final String sync_path_rw_sync,
                                      byte [] BBbuffer, int BBbuffer_size,
                                      int [] IBbuffer, int IBbuffer_size,
                                      long [] LBbuffer, int LBbuffer_size
    );

    /**
     * Takes the same arrays as open but without their lengths.
     */
    public static native boolean close(byte [] BBbuffer, int [] IBbuffer, long [] LBbuffer
    );

    public static native int getSyncTime();

    public static native long createNewObject(long id, long _id2, String sync_guid, int priority, boolean flush);

    public static native int loadRoleChildOids(long r_id, int role_id, long p_id, boolean p_flush);

    public static native boolean getOidAndParentOidForArrayByAttributeValue(int attr_offset, String attr_bb_oid_array, boolean p_flush);

    public static native int loadAttributes(boolean snc, long id, int type, boolean p_flush);

    public static native long getOidForAttributeValue(int role_id, String p_value, boolean p_flush);

    public static native long getOid(long id, int priority, boolean p_flush);

    public static native boolean createObjectAttributes(long id, int priority, boolean p_flush);

    public static native boolean setBooleanProperty(long id, int offset, boolean val, int priority, boolean p_flush);

    public static native boolean setIntegerProperty(long id, int offset, int val, int priority, boolean p_flush);

    public static native boolean setFloatProperty(long id, int offset, float val, int priority, boolean p_flush);

    public static native boolean setStringProperty(long id, int offset, String val, int priority, boolean p_flush);

    public static native boolean updateObjectChangeTime(long id, int priority, boolean p_flush);

    public static native boolean updateObjectParent(long id, long dstId, boolean p_flush);

    public static native int getRoleChildCount(long id, int role, boolean p_flush);

    /**
     * This pair exchanges synchronization data only as Strings and takes none of the shared
     * buffers.
     */
    public static native String generateSynchronizationData();

    public static native boolean applySynchronizationResponse(String data, int guid_length);

    public static native int getObjectChangeTime(long Id, boolean p_flush);

    public static native boolean deleteObject(long id, int priority, boolean deleteChildren, boolean doNotLog);

    public static native String retrieveV11FavouritesJSON(String sync_guid_list);

}
