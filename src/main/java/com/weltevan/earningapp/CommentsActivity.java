/*
 * Shows the comments of one post and lets the user add one. onCreate subscribes a live listener to
 * the Comments node under the post key passed in the intent. Each change rebuilds an in-memory
 * list of "name: comment\ndate" strings that a plain ListView adapter displays. The send button
 * pushes a new comment and does not touch the list itself; the listener's next callback is what
 * shows it. onDestroy detaches the listener that onCreate stored.
 */
package com.weltevan.earningapp;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CommentsActivity extends AppCompatActivity {
    Toolbar toolbar;
    DatabaseReference comments;
    ValueEventListener listener;
    /**
     * Backing list handed to the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    ArrayList<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Comments");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list);
        ((ListView) findViewById(R.id.comments)).setAdapter(adapter);
        // The launching intent must carry a "key" extra naming the post, such as the post id
        // passed from the feed.
        comments = FirebaseDatabase.getInstance().getReference().child("Comments").child(getIntent().getStringExtra("key"));
        listener = comments.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each snapshot holds the whole node, so clearing first keeps rows from being
                // added twice.
                list.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    // For example, a child {name: Bob, comment: Nice, date: May 1} becomes "Bob:
                    // Nice\nMay 1"; a missing child is concatenated as the text "null".
                    list.add(dataSnapshot.child("name").getValue(String.class) + ": "
                            + dataSnapshot.child("comment").getValue(String.class) + "\n"
                            + dataSnapshot.child("date").getValue(String.class));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        final EditText text = findViewById(R.id.comment);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> h = new HashMap<>();
                h.put("name", SavedUser.name);
                h.put("comment", text.getText().toString());
                // Full month name, day and four-digit year; the trailing space in the pattern is
                // stored as part of the date.
                h.put("date", DateFormat.format("MMMM d, yyyy ", new Date().getTime()).toString());
                // push() makes a new unique child key; the value listener above then receives the
                // node with this entry and redraws the list.
                comments.push().setValue(h);
                text.setText("");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The same reference and listener object from onCreate are used, so updates stop reaching
        // a destroyed activity.
        comments.removeEventListener(listener);
        super.onDestroy();
    }
}
