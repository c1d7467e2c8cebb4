// Stand-in for Firebase Realtime Database's DataSnapshot (firebase-database, not served): a copy of
// the value at one path of the in-memory tree.
package com.google.firebase.database;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** A String, Long, Double, Boolean, List or Map (of the same), or null when nothing is stored. */
    public Object getValue() {
        return value;
    }
}
