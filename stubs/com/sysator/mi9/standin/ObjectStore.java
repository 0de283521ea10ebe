package com.sysator.mi9.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the native object store behind Persistency (library mi9): objects with attributes
 * by id and children by role, kept in one JSON file. Object 0 holds the app's settings; the
 * values the product's own databases give an attribute until it is set come from the read-only
 * files the app ships.
 */
public final class ObjectStore {
    private static final String ARRAY = "Array";

    private static final class Entry {
        final long id;
        long parent;
        final long role;
        final String type;
        final Map<Integer, String> attributes = new LinkedHashMap<>();
        int changed;

        Entry(long id, long parent, long role, String type) {
            this.id = id;
            this.parent = parent;
            this.role = role;
            this.type = type;
        }
    }

    private final File file;
    private final Properties defaults = new Properties();
    private final Map<Long, Entry> objects = new LinkedHashMap<>();
    private long nextId = 1000;
    private int syncTime;

    private ObjectStore(File file) {
        this.file = file;
    }

    /**
     * Opens the user's store kept in the read-write file, over the values the read-only files
     * ship (as properties, by attribute id).
     */
    public static synchronized ObjectStore open(String path, String... readOnlyPaths) {
        ObjectStore store = new ObjectStore(new File(path));
        try {
            for (String readOnly : readOnlyPaths) {
                try (InputStream in = new java.io.FileInputStream(readOnly)) {
                    store.defaults.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
                }
            }
            if (store.file.exists()) {
                store.read(new JSONObject(new String(Files.readAllBytes(store.file.toPath()), StandardCharsets.UTF_8)));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("object store can't be read: " + path, e);
        }
        return store;
    }

    private void read(JSONObject json) throws JSONException {
        nextId = json.optLong("next_id", nextId);
        syncTime = json.optInt("sync_time", 0);
        JSONArray list = json.optJSONArray("objects");
        for (int i = 0; list != null && i < list.length(); i++) {
            merge(list.getJSONObject(i));
        }
    }

    private void merge(JSONObject o) throws JSONException {
        long id = o.getLong("id");
        Entry entry = objects.get(id);
        if (entry == null) {
            entry = new Entry(id, o.optLong("parent"), o.optLong("role"), o.optString("type"));
            objects.put(id, entry);
            nextId = Math.max(nextId, id + 1);
        }
        entry.parent = o.optLong("parent", entry.parent);
        entry.changed = o.optInt("changed", entry.changed);
        JSONObject attributes = o.optJSONObject("attributes");
        if (attributes != null) {
            for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                entry.attributes.put(Integer.valueOf(key), attributes.getString(key));
            }
        }
    }

    private JSONObject toJson(Entry entry) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", entry.id);
        o.put("parent", entry.parent);
        o.put("role", entry.role);
        o.put("type", entry.type);
        o.put("changed", entry.changed);
        JSONObject attributes = new JSONObject();
        for (Map.Entry<Integer, String> a : entry.attributes.entrySet()) {
            attributes.put(String.valueOf(a.getKey()), a.getValue());
        }
        o.put("attributes", attributes);
        return o;
    }

    private boolean save() {
        try {
            JSONObject json = new JSONObject();
            json.put("next_id", nextId);
            json.put("sync_time", syncTime);
            JSONArray list = new JSONArray();
            for (Entry entry : objects.values()) {
                list.put(toJson(entry));
            }
            json.put("objects", list);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public synchronized boolean exists(long id) {
        return id == 0 || objects.containsKey(id);
    }

    public synchronized String get(long id, int attribute) {
        Entry entry = objects.get(id);
        String value = entry != null ? entry.attributes.get(attribute) : null;
        if (value == null) {
            // an attribute id names one field of the schema, whichever object holds it
            value = defaults.getProperty(String.valueOf(attribute));
        }
        return value != null ? value : "";
    }

    public synchronized long create(long parent, long role, String type) {
        Entry entry = new Entry(nextId++, parent, role, type);
        entry.changed = now();
        objects.put(entry.id, entry);
        return save() ? entry.id : 0;
    }

    public synchronized List<Long> children(long parent, long role) {
        List<Long> ids = new ArrayList<>();
        for (Entry entry : objects.values()) {
            if (entry.parent == parent && entry.role == role) {
                ids.add(entry.id);
            }
        }
        return ids;
    }

    public synchronized long find(int attribute, String value) {
        for (Entry entry : objects.values()) {
            if (value != null && value.equals(entry.attributes.get(attribute))) {
                return entry.id;
            }
        }
        return 0;
    }

    public synchronized long parent(long id) {
        Entry entry = objects.get(id);
        return entry != null ? entry.parent : 0;
    }

    /**
     * The array object that holds an object's children of one role. The roots' arrays have the
     * fixed ids -role; any other object gets its own, made the first time it is asked for.
     */
    public synchronized long array(long parent, long role) {
        if (parent < 0) {
            return -role;
        }
        for (Entry entry : objects.values()) {
            if (entry.parent == parent && entry.role == role && ARRAY.equals(entry.type)) {
                return entry.id;
            }
        }
        return create(parent, role, ARRAY);
    }

    /** The object whose array holds this one. */
    public synchronized long owner(long id) {
        Entry array = objects.get(parent(id));
        return array != null && ARRAY.equals(array.type) ? array.parent : parent(id);
    }

    private Entry entry(long id) {
        Entry entry = objects.get(id);
        if (entry == null && id == 0) {
            entry = new Entry(0, 0, 0, "Settings");
            objects.put(0L, entry);
        }
        return entry;
    }

    public synchronized boolean set(long id, int attribute, String value) {
        Entry entry = entry(id);
        if (entry == null) {
            return false;
        }
        entry.attributes.put(attribute, value);
        entry.changed = now();
        return save();
    }

    public synchronized boolean set(long id, Map<Integer, String> values) {
        Entry entry = entry(id);
        if (entry == null) {
            return false;
        }
        entry.attributes.putAll(values);
        entry.changed = now();
        return save();
    }

    public synchronized boolean touch(long id) {
        Entry entry = objects.get(id);
        if (entry == null) {
            return false;
        }
        entry.changed = now();
        return save();
    }

    public synchronized boolean move(long id, long parent) {
        Entry entry = objects.get(id);
        if (entry == null) {
            return false;
        }
        entry.parent = parent;
        entry.changed = now();
        return save();
    }

    public synchronized int changeTime(long id) {
        Entry entry = objects.get(id);
        return entry != null ? entry.changed : 0;
    }

    public synchronized boolean delete(long id, boolean children) {
        if (objects.remove(id) == null) {
            return false;
        }
        for (Entry entry : new ArrayList<>(objects.values())) {
            if (entry.parent == id) {
                if (children) {
                    delete(entry.id, true);
                } else {
                    entry.parent = 0;
                }
            }
        }
        return save();
    }

    public synchronized int getSyncTime() {
        return syncTime;
    }

    /** The objects changed since the last synchronisation, as JSON. */
    public synchronized String changes() {
        try {
            JSONObject json = new JSONObject();
            json.put("sync_time", syncTime);
            JSONArray list = new JSONArray();
            for (Entry entry : objects.values()) {
                if (entry.changed > syncTime) {
                    list.put(toJson(entry));
                }
            }
            json.put("objects", list);
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** Takes the server's objects into the store and marks it synchronised at the given time. */
    public synchronized boolean apply(String data, int time) {
        try {
            JSONObject json = new JSONObject(data);
            JSONArray list = json.optJSONArray("objects");
            for (int i = 0; list != null && i < list.length(); i++) {
                merge(list.getJSONObject(i));
            }
            syncTime = time;
            return save();
        } catch (JSONException e) {
            return false;
        }
    }
}
