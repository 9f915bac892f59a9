/*
 * Test database reference that fails updateChildren when any key in the update has the refused
 * name as a path segment, and passes the update to the real database otherwise. child returns a
 * new instance carrying the refused name and the longer path, so the refusal still applies below
 * any child. No other write is overridden, so setValue and the rest reach the database unchecked.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

// The database as the app sees it when the server's rules refuse every update that touches one field;
// other writes are saved.
public class RefusingReference extends DatabaseReference {
    private final String refused;
    private final List<String> path;

    public RefusingReference(String refused) {
        this(refused, new ArrayList<>());
    }

    private RefusingReference(String refused, List<String> path) {
        super(FirebaseDatabase.getInstance(), path);
        this.refused = refused;
        this.path = path;
    }

    @Override
    public DatabaseReference child(String pathString) {
        List<String> at = new ArrayList<>(path);
        // Splits on "/", so child("Users/u") adds the two segments "Users" and "u".
        at.addAll(Arrays.asList(pathString.split("/")));
        return new RefusingReference(refused, at);
    }

    @Override
    public Task<Void> updateChildren(Map<String, Object> update) {
        for (String key : update.keySet()) {
            // Only whole segments match: "coins" refuses "Users/u/coins" but not "coinsx". The
            // failed Task carries "Permission denied", the text the redeem test expects in its
            // dialog.
            if (Arrays.asList(key.split("/")).contains(refused)) {
                return Tasks.forException(new Exception("Permission denied"));
            }
        }
        // Allowed updates are applied at this reference's path.
        return super.updateChildren(update);
    }
}
