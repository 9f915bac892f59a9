// Part of the in-memory replacement for the Firebase Realtime Database (see FirebaseDatabase):
// a path in the tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> at = new ArrayList<>(path);
        at.addAll(Arrays.asList(pathString.split("/")));
        return new DatabaseReference(db, at);
    }

    public DatabaseReference push() {
        return child(db.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        db.write(path, Collections.singletonMap("", value));
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        db.write(path, update);
        return Tasks.forResult(null);
    }

    public void runTransaction(Transaction.Handler handler) {
        // The handler runs once, at once, on the calling thread, against the current data; the
        // library may run it several times on a background thread.
        db.transact(path, handler);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.deliver(path, listener);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(path, listener);
        db.deliver(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.remove(listener);
    }
}
