// Part of the in-memory replacement for the Firebase Realtime Database (see FirebaseDatabase):
// the data at one path while a transaction changes it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class MutableData {
    private final String key;
    Object value;

    MutableData(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Iterable<MutableData> getChildren() {
        List<MutableData> children = new ArrayList<>();
        for (DataSnapshot c : new DataSnapshot(key, value).getChildren()) children.add(new MutableData(c.getKey(), c.value));
        return children;
    }

    public <T> T getValue(Class<T> type) {
        return new DataSnapshot(key, value).getValue(type);
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
