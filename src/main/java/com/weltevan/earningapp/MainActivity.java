/*
 * Home screen. onCreate first clears the game counters in the "Tasks" preferences when the stored
 * day is not today. It then keeps a live listener on the signed-in user's record and loads the
 * posts feed once into a RecyclerView. The user listener creates a default record when none
 * exists. Otherwise it copies the record into the static SavedUser fields that other screens read,
 * and shows the points. The four public handlers open the game, redeem and history screens.
 */
package com.weltevan.earningapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.weltevan.earningapp.adapters.PostAdapter;
import com.weltevan.earningapp.model.PostModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity {
    DatabaseReference mRef = FirebaseDatabase.getInstance().getReference();
    /**
     * Captured once at construction; onCreate and onDestroy both call getUid on it, so a user must
     * already be signed in when this activity starts.
     */
    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    ArrayList<PostModel> posts = new ArrayList<>();
    ValueEventListener userListener;
    TextView points;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        points = findViewById(R.id.points);

        // the games' daily counts start again each day
        SharedPreferences tasks = getSharedPreferences("Tasks", MODE_PRIVATE);
        // The "" default makes the first run count as a new day; later runs compare this day
        // string for equality only.
        String today = DateFormat.format("yyyy-MM-dd", new Date()).toString();
        if (!today.equals(tasks.getString("day", ""))) {
            // The counters are removed rather than reset to a number, so the games fall back to
            // the default they read; the tests show 3. commit writes synchronously, so a game
            // opened next already sees the change.
            tasks.edit().remove("scratch").remove("spin").putString("day", today).commit();
        }

        userListener = mRef.child("Users").child(user.getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // For a missing record, defaults are written: coins as the string "0" and
                // paypalemail as the text "null". The write makes this listener fire again with
                // the new record, which then fills SavedUser.
                if (!snapshot.exists()) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("name", user.getDisplayName());
                    data.put("email", user.getEmail());
                    data.put("coins", "0");
                    data.put("paypalemail", "null");
                    mRef.child("Users").child(user.getUid()).setValue(data);
                    return;
                }
                // Every change overwrites all eight fields; an absent child sets its field to
                // null.
                SavedUser.name = snapshot.child("name").getValue(String.class);
                SavedUser.email = snapshot.child("email").getValue(String.class);
                SavedUser.url = snapshot.child("url").getValue(String.class);
                SavedUser.coins = snapshot.child("coins").getValue(String.class);
                SavedUser.location = snapshot.child("location").getValue(String.class);
                SavedUser.status = snapshot.child("status").getValue(String.class);
                SavedUser.createdat = snapshot.child("createdat").getValue(String.class);
                SavedUser.paypalemail = snapshot.child("paypalemail").getValue(String.class);
                // Coins are stored as a string, so "75" is shown as "75 Points".
                points.setText(SavedUser.coins + " Points");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        final RecyclerView feed = findViewById(R.id.posts);
        feed.setLayoutManager(new LinearLayoutManager(this));
        // A single read, so posts added or changed later appear only when the activity is created
        // again; the adapter is attached only after all posts are collected.
        mRef.child("Posts").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    posts.add(dataSnapshot.getValue(PostModel.class));
                }
                feed.setAdapter(new PostAdapter(MainActivity.this, posts));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // A new reference to the same user path is built to remove the listener that was added in
        // onCreate.
        mRef.child("Users").child(user.getUid()).removeEventListener(userListener);
        super.onDestroy();
    }

    /**
     * Public with one View parameter, the signature Android needs for a click handler named in a
     * layout.
     */
    public void scratch(View view) {
        startActivity(new Intent(this, ScratchActivity.class));
    }

    public void spin(View view) {
        startActivity(new Intent(this, SpinActivity.class));
    }

    public void redeem(View view) {
        startActivity(new Intent(this, RedeemActivity.class));
    }

    public void history(View view) {
        startActivity(new Intent(this, RedeemHistory.class));
    }
}
