/*
 * Base class for the Robolectric screen tests. Before each test the database root is cleared.
 * Tests seed data with put, read it back with read, and start screens with start, open or next.
 * Each of these records the controller so closeScreens can pause, stop and destroy it. Each write,
 * read and start is followed by idle, so queued callbacks have run before a test makes its
 * assertions.
 */
package com.weltevan.earningapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Starts screens as the app does, on an empty database, and closes them after each test.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The uid that the tests expect for the signed-in user's record.
     */
    static final String UID = "local-user";
    final DatabaseReference db = FirebaseDatabase.getInstance().getReference();
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void emptyDatabase() {
        // Writing null at the root deletes everything.
        db.setValue(null);
        idle();
    }

    @After
    public void closeScreens() {
        // Destroying runs each screen's onDestroy, which detaches its listeners before the next
        // test changes the database.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        idle();
    }

    static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // writes {key: value, ...} at path
    void put(String path, Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        // Arguments alternate key then value: put("Users/u", "coins", "0") writes {coins: "0"},
        // replacing the whole node at the path.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        db.child(path).setValue(map);
        idle();
    }

    DataSnapshot read(String path) {
        // One-element array so the anonymous listener can hand back the snapshot; it stays null if
        // no callback ran during idle.
        final DataSnapshot[] got = new DataSnapshot[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                got[0] = snapshot;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        idle();
        return got[0];
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        idle();
        return c.get();
    }

    // presses a button on the start screen and starts the screen that it opens
    <T extends Activity> T open(Class<T> type, int button) {
        MainActivity main = start(MainActivity.class, null);
        // The start screen is launched with no intent; the button must lead to the given screen.
        return next(main, main.findViewById(button), type);
    }

    <T extends Activity> T next(Activity from, View button, Class<T> type) {
        button.performClick();
        // Checks that the click started the expected class, then builds that screen from the same
        // intent so its extras, such as a post key, carry over.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static AlertDialog alert(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the most recent alert dialog is checked, and its message must match exactly.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }
}
