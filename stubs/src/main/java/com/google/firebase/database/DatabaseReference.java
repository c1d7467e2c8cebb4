// Stand-in for Firebase Realtime Database's DatabaseReference (firebase-database, not served): a
// path into FirebaseDatabase's in-memory tree. setValue stores a copy of plain values, lists and
// maps; push makes a new child with a time-ordered unique key.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Writes and reads touch only the in-memory tree at once; real Firebase syncs with a server and
 * calls listeners later on the main thread.
 */
public class DatabaseReference {
    private static final AtomicLong pushCounter = new AtomicLong();

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        // Real Firebase throws a DatabaseException for a path part holding '.', '#', '$', '[' or
        // ']'; this stub splits on '/' and accepts any part unchecked.
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) continue;
            if (joined.length() > 0) joined.append('/');
            joined.append(part);
        }
        return new DatabaseReference(database, joined.toString());
    }

    public DatabaseReference push() {
        // Real push keys are 20 characters from a 64-symbol alphabet with random bits; here the
        // key is '-' plus the 13-digit millisecond time and a 6-digit counter, so later keys still
        // sort after earlier ones.
        String key = String.format("-%013d%06d", System.currentTimeMillis(), pushCounter.incrementAndGet() % 1000000);
        return child(key);
    }

    /** The last part of the path, or null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        synchronized (database.root) {
            if (path.isEmpty()) {
                database.root.clear();
                if (value instanceof Map) database.root.putAll(asTree((Map<?, ?>) value));
                return Tasks.forResult(null);
            }
            String[] parts = path.split("/");
            Map<String, Object> node = database.root;
            for (int i = 0; i < parts.length - 1; i++) {
                Object next = node.get(parts[i]);
                if (!(next instanceof Map)) {
                    next = new LinkedHashMap<String, Object>();
                    node.put(parts[i], next);
                }
                node = cast(next);
            }
            if (value == null) node.remove(parts[parts.length - 1]);
            else node.put(parts[parts.length - 1], copy(value));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Calls the listener once, on the calling thread, with the value stored at this path now. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value;
        synchronized (database.root) {
            value = database.root;
            if (!path.isEmpty()) {
                for (String part : path.split("/")) {
                    value = value instanceof Map ? ((Map<?, ?>) value).get(part) : null;
                }
            }
            value = value == null ? null : copy(value);
        }
        listener.onDataChange(new DataSnapshot(getKey(), value));
    }

    @Override
    public String toString() {
        return "/" + path;
    }

    private static Object copy(Object value) {
        if (value instanceof Map) return asTree((Map<?, ?>) value);
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(copy(item));
            return list;
        }
        return value;
    }

    private static Map<String, Object> asTree(Map<?, ?> map) {
        Map<String, Object> tree = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getValue() != null) tree.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return tree;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object map) {
        return (Map<String, Object>) map;
    }
}
