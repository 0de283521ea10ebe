/*
 * Routes Persistency's natives to one static ObjectStore: open replaces it, close drops it, and
 * every other call reaches it through store(), which throws IllegalStateException before open or
 * after close, so open must run first. Child ids, attribute ids, offsets and UTF-8 values travel
 * in Persistency's static longBuffer, intBuffer and byteBuffer, which several calls read or
 * overwrite, so a caller must take one result before making the next such call. Priority, flush,
 * sync and doNotLog, open's buffers and its rwNoSync path go unused here, and each typed setter
 * stores its value as a string.
 */
package com.sysator.utils.moca;

import com.sysator.mi9.standin.ObjectStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in, as a Robolectric shadow, for the natives of Persistency (library mi9): the object
 * store the settings, favourites and recents live in. It keeps objects (attributes by id,
 * children by role) in ObjectStore, in a file beside the databases the app opens, so they survive
 * a restart. Values flow through Persistency's shared buffers as the natives' callers expect.
 */
@Implements(Persistency.class)
public class ShadowPersistency {
    private static ObjectStore store;

    private static synchronized ObjectStore store() {
        if (store == null) {
            throw new IllegalStateException("object store not open");
        }
        return store;
    }

    @Implementation
    protected static synchronized boolean open(String roNoSync, String rwNoSync, String roSync, String rwSync,
                                               byte[] bytes, int bytesSize, int[] ints, int intsSize, long[] longs, int longsSize) {
        store = ObjectStore.open(rwSync, roNoSync, roSync);
        return true;
    }

    @Implementation
    protected static synchronized boolean close(byte[] bytes, int[] ints, long[] longs) {
        store = null;
        return true;
    }

    @Implementation
    protected static int getSyncTime() {
        return store().getSyncTime();
    }

    @Implementation
    protected static long createNewObject(long parentId, long role, String className, int priority, boolean flush) {
        return store().create(parentId, role, className);
    }

    @Implementation
    protected static int loadRoleChildOids(long parentId, int role, long first, boolean flush) {
        List<Long> children = store().children(parentId, role);
        long[] out = Persistency.longBuffer.array();
        int count = 0;
        for (int i = (int) first; i < children.size() && count < out.length; i++) {
            out[count++] = children.get(i);
        }
        return count;
    }

    @Implementation
    protected static boolean getOidAndParentOidForArrayByAttributeValue(int attribute, String value, boolean flush) {
        long oid = store().find(attribute, value);
        if (oid == 0) {
            return false;
        }
        Persistency.longBuffer.array()[0] = oid;
        Persistency.longBuffer.array()[1] = store().owner(oid);
        return true;
    }

    /**
     * Reads the attribute ids in intBuffer[0..n-1]; writes their values, UTF-8, into byteBuffer
     * and their offsets into intBuffer[0..n]. A missing object yields 0.
     */
    @Implementation
    protected static int loadAttributes(boolean sync, long id, int count, boolean flush) {
        if (!store().exists(id)) {
            return 0;
        }
        int[] ints = Persistency.intBuffer.array();
        byte[] bytes = Persistency.byteBuffer.array();
        List<byte[]> values = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            values.add(store().get(id, ints[i]).getBytes(StandardCharsets.UTF_8));
        }
        int offset = 0;
        for (int i = 0; i < count; i++) {
            ints[i] = offset;
            byte[] value = values.get(i);
            System.arraycopy(value, 0, bytes, offset, value.length);
            offset += value.length;
        }
        ints[count] = offset;
        return count;
    }

    @Implementation
    protected static long getOidForAttributeValue(int attribute, String value, boolean flush) {
        return store().find(attribute, value);
    }

    @Implementation
    protected static long getOid(long parentId, int role, boolean flush) {
        return store().array(parentId, role);
    }

    /**
     * Sets the attributes listed in longBuffer (ids, up to a 0) to the values in byteBuffer that
     * intBuffer's offsets delimit.
     */
    @Implementation
    protected static boolean createObjectAttributes(long id, int priority, boolean flush) {
        long[] ids = Persistency.longBuffer.array();
        int[] offsets = Persistency.intBuffer.array();
        byte[] bytes = Persistency.byteBuffer.array();
        Map<Integer, String> values = new LinkedHashMap<>();
        for (int i = 0; i < ids.length && ids[i] != 0; i++) {
            values.put((int) ids[i], new String(bytes, offsets[i], offsets[i + 1] - offsets[i], StandardCharsets.UTF_8));
        }
        return store().set(id, values);
    }

    @Implementation
    protected static boolean setBooleanProperty(long id, int attribute, boolean value, int priority, boolean flush) {
        return store().set(id, attribute, Boolean.toString(value));
    }

    @Implementation
    protected static boolean setIntegerProperty(long id, int attribute, int value, int priority, boolean flush) {
        return store().set(id, attribute, Integer.toString(value));
    }

    @Implementation
    protected static boolean setFloatProperty(long id, int attribute, float value, int priority, boolean flush) {
        return store().set(id, attribute, Float.toString(value));
    }

    @Implementation
    protected static boolean setStringProperty(long id, int attribute, String value, int priority, boolean flush) {
        return store().set(id, attribute, value != null ? value : "");
    }

    @Implementation
    protected static boolean updateObjectChangeTime(long id, int priority, boolean flush) {
        return store().touch(id);
    }

    @Implementation
    protected static boolean updateObjectParent(long id, long parentId, boolean flush) {
        return store().move(id, parentId);
    }

    @Implementation
    protected static int getRoleChildCount(long parentId, int role, boolean flush) {
        return store().children(parentId, role).size();
    }

    @Implementation
    protected static String generateSynchronizationData() {
        return store().changes();
    }

    @Implementation
    protected static boolean applySynchronizationResponse(String data, int time) {
        return store().apply(data, time);
    }

    @Implementation
    protected static int getObjectChangeTime(long id, boolean flush) {
        return store().changeTime(id);
    }

    @Implementation
    protected static boolean deleteObject(long id, int priority, boolean deleteChildren, boolean doNotLog) {
        return store().delete(id, deleteChildren);
    }

    /**
     * Favourites of the app's old version are in that version's own file format, which the
     * stand-in doesn't know: they read as no favourites.
     */
    @Implementation
    protected static String retrieveV11FavouritesJSON(String path) {
        return "{\"favList\":[]}";
    }
}
