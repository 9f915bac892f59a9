// Small working replacement for the Firebase Realtime Database client, whose server can't be
// reached here: one in-memory tree per process behind every reference. Branches are sorted
// maps that a write copies along its path, so a snapshot keeps the data as it was; listeners
// hear of each write at, above or below their path, on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    // keys that are whole numbers come first, in number order, then the others as text
    static final Comparator<String> ORDER = (a, b) -> {
        boolean x = a.matches("\\d{1,9}"), y = b.matches("\\d{1,9}");
        if (x && y) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        return x == y ? a.compareTo(b) : x ? -1 : 1;
    };

    private final List<Object[]> listeners = new ArrayList<>();
    private Object root;
    private long lastPush;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    synchronized String pushKey() {
        lastPush = Math.max(System.currentTimeMillis() * 1000, lastPush + 1);
        return String.format("-%019d", lastPush);
    }

    synchronized void write(List<String> path, Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            List<String> at = new ArrayList<>(path);
            if (!e.getKey().isEmpty()) at.addAll(Arrays.asList(e.getKey().split("/")));
            root = with(root, at, 0, plain(e.getValue()));
        }
        for (Object[] l : new ArrayList<>(listeners)) {
            List<String> at = (List<String>) l[0];
            int n = Math.min(at.size(), path.size());
            if (at.subList(0, n).equals(path.subList(0, n))) {
                deliver(at, (ValueEventListener) l[1]);
            }
        }
    }

    synchronized void listen(List<String> path, ValueEventListener listener) {
        listeners.add(new Object[]{path, listener});
    }

    synchronized void remove(ValueEventListener listener) {
        listeners.removeIf(l -> l[1] == listener);
    }

    synchronized void deliver(List<String> path, ValueEventListener listener) {
        DataSnapshot delivered = snapshot(path);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(delivered));
    }

    // the handler changes the data as it is now, and nothing is written between its read and its write
    synchronized void transact(List<String> path, Transaction.Handler handler) {
        DataSnapshot now = snapshot(path);
        MutableData data = handler.doTransaction(new MutableData(now.getKey(), now.value)).data;
        write(path, Collections.singletonMap("", data.value));
        DataSnapshot saved = snapshot(path);
        new Handler(Looper.getMainLooper()).post(() -> handler.onComplete(null, true, saved));
    }

    private DataSnapshot snapshot(List<String> path) {
        DataSnapshot snapshot = new DataSnapshot(null, root);
        return path.isEmpty() ? snapshot : snapshot.child(String.join("/", path));
    }

    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(ORDER);
        if (node instanceof Map) copy.putAll((Map<String, Object>) node);
        Object child = with(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) copy.remove(path.get(i));
        else copy.put(path.get(i), child);
        return copy.isEmpty() ? null : copy;
    }

    // maps become branches, lists branches keyed 0, 1, ...; empty ones are no data
    private static Object plain(Object value) {
        if (value instanceof List) {
            TreeMap<String, Object> map = new TreeMap<>(ORDER);
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) map.put(String.valueOf(i), list.get(i));
            value = map;
        }
        if (!(value instanceof Map)) return value;
        TreeMap<String, Object> branch = new TreeMap<>(ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            Object child = plain(e.getValue());
            if (child != null) branch.put(String.valueOf(e.getKey()), child);
        }
        return branch.isEmpty() ? null : branch;
    }
}
