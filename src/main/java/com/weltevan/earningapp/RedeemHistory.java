/*
 * Shows the signed-in user's points history. One read of Users/<uid>/History fills a list of
 * HistoryPoints and hands it to a HistoryAdapter on the points RecyclerView. ScratchActivity.gift
 * pushes its entries to that same path. A read error appears as a long toast, and the list stays
 * empty.
 */
package com.weltevan.earningapp;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.weltevan.earningapp.adapters.HistoryAdapter;
import com.weltevan.earningapp.model.HistoryPoints;

import java.util.ArrayList;

public class RedeemHistory extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView points;
    /**
     * Filled once from the snapshot and never cleared in this class.
     */
    ArrayList<HistoryPoints> list = new ArrayList<>();
    DatabaseReference mRef = FirebaseDatabase.getInstance().getReference();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_history);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Points Earn History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        points = findViewById(R.id.points);

        // A single-value listener reads once; entries added while the screen is open do not appear
        // until it is opened again.
        mRef.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("History").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for(DataSnapshot dataSnapshot : snapshot.getChildren()){
                    // This local points shadows the RecyclerView field only inside the loop. Each
                    // child is mapped by matching its keys to HistoryPoints' properties.
                    HistoryPoints points = dataSnapshot.getValue(HistoryPoints.class);
                    list.add(points);
                }
                // The adapter is built after the loop, once the list is complete. Outside the
                // loop, points is again the RecyclerView field.
                HistoryAdapter adapter = new HistoryAdapter(RedeemHistory.this,list);
                points.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(RedeemHistory.this,error.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
    }
}
