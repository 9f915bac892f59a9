// Part of the in-memory replacement for the Firebase Realtime Database (see FirebaseDatabase):
// the data at one path as it was when it was read.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    final Object value;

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

    public DataSnapshot child(String path) {
        DataSnapshot at = this;
        for (String k : path.split("/")) {
            at = new DataSnapshot(k, at.value instanceof Map ? ((Map<?, ?>) at.value).get(k) : null);
        }
        return at;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    // a model is filled through its setters: key "Likes" reaches setLikes; other keys are skipped
    public <T> T getValue(Class<T> type) {
        if (value == null) return null;
        try {
            if (type == String.class || !(value instanceof Map)) return type.cast(as(type));
            T model = type.getConstructor().newInstance();
            for (DataSnapshot c : getChildren()) {
                String setter = "set" + Character.toUpperCase(c.key.charAt(0)) + c.key.substring(1);
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                        // The stored value is passed as it is, with no number conversion and no
                        // public-field filling, both of which the library's getValue does.
                        m.invoke(model, c.as(m.getParameterTypes()[0]));
                        break;
                    }
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't convert " + key + " to " + type.getName(), e);
        }
    }

    private Object as(Class<?> type) {
        // Any value becomes its text here, a branch too; the library throws instead.
        if (type == String.class) return String.valueOf(value);
        if (!List.class.isAssignableFrom(type)) return value;
        List<Object> list = new ArrayList<>();
        for (DataSnapshot c : getChildren()) list.add(c.value);
        return list;
    }
}
