/*
 * Runs a scratch card that pays 10 to 30 coins per card, limited by a count stored under "scratch"
 * in the "Tasks" preferences file. Scratching past half draws a random prize. A full reveal pays
 * it through gift, which writes the new balance and a History entry, and then the stored count is
 * reduced by one. After the prize dialog, celebrate plays confetti and, if loaded, an interstitial
 * ad; the user can then replay or leave. setRemaining reloads the count into rem and, with flag 1,
 * shows the out-of-scratches dialog.
 */
package com.weltevan.earningapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.anupkumarpanwar.scratchview.ScratchView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import nl.dionsegijn.konfetti.KonfettiView;

public class ScratchActivity extends AppCompatActivity {
    Toolbar toolbar;
    SharedPreferences sharedPreferences;
    ScratchView scratchView;
    Dialog dialog;
    TextView remaining;
    TextView points;
    adcontroller adcontroller;
    InterstitialAd interstitialAd;
    /**
     * Copy of the stored count, refreshed only by setRemaining. Both onRevealed and the Cool
     * button branch on it.
     */
    int rem;
    /**
     * Last prize drawn while scratching; this is the value paid on full reveal.
     */
    int pointsearn;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        AdView adView = findViewById(R.id.adView);
        adcontroller = new adcontroller(this);
        adcontroller.banner(adView);
        interstitialAd = adcontroller.load();
        // The count survives restarts because it lives in this private preferences file.
        sharedPreferences = getSharedPreferences("Tasks",MODE_PRIVATE);
        editor = sharedPreferences.edit();

        remaining = findViewById(R.id.remaining);
        points = findViewById(R.id.points);
        // Flag 1, so a user already at 0 sees the out-of-scratches dialog as soon as the screen
        // opens.
        setRemaining(1);

        scratchView = findViewById(R.id.scratch_view);
        scratchView.setRevealListener(new ScratchView.IRevealListener() {
            @Override
            public void onRevealed(ScratchView scratchView) {
                // on reveal; with none left nothing is paid and the "0 remaining" dialog shows again
                if(rem == 0){
                    setRemaining(1);
                    return;
                }
                // Pays first, then stores the decrement with commit(). commit() writes
                // synchronously, so the setRemaining call below reads the new value.
                gift(String.valueOf(pointsearn),"Scratch & Win");
                editor.putInt("scratch",rem - 1);
                editor.commit();
                // Flag 0 only refreshes rem and the label. Whether this was the last card is
                // checked when the prize dialog's button is tapped.
                setRemaining(0);
            }

            @Override
            public void onRevealPercentChangedListener(ScratchView scratchView, float v) {
                // on reveal percent change
                if(v >= 0.5){
                    Random rand = new Random();
                    // nextInt(21) returns 0 to 20, so the prize is 10 to 30 inclusive. This runs
                    // on every percent change at or above half, so the amount paid is the last one
                    // drawn before the reveal.
                    pointsearn = rand.nextInt((30 - 10) + 1) + 10;
                    points.setText("+ " + pointsearn);
                }
            }
        });


    }

    /**
     * Shows the prize dialog and writes the reward. Both database writes are sent without
     * completion listeners.
     */
    void gift(String coins,String type){
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dailycheckindialog);

        ImageView imageView = dialog.findViewById(R.id.gift);
        Glide.with(dialog.getContext()).
                load("https://thebitcoinpub-91d3.kxcdn.com/uploads/default/original/3X/7/9/7942b7492c783e9c94d06c553dc89a2934425fd5.gif").
                diskCacheStrategy(DiskCacheStrategy.ALL).
                skipMemoryCache(false).
                into(imageView);

        TextView earned = dialog.findViewById(R.id.points);
        earned.setText("Your earned +"+coins+" Points");
        // Example: SavedUser.coins "100" and a prize of "25" store "125". Both values must be
        // integer strings.
        int total = Integer.parseInt(SavedUser.coins) + Integer.parseInt(coins);
        DatabaseReference mRef = FirebaseDatabase.getInstance().getReference();
        HashMap<String,Object> data = new HashMap<>();
        data.put("coins",String.valueOf(total));
        mRef.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).updateChildren(data);
        CharSequence date = DateFormat.format("MMMM d, yyyy ", new Date().getTime());
        HashMap<String,Object> h = new HashMap<>();
        h.put("title",type);
        h.put("coins",coins);
        h.put("date",date.toString());
        String ids = mRef.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("History").push().getKey();
        // Entries under this History path are what RedeemHistory lists.
        mRef.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("History").child(ids).setValue(h);

        Button cool = dialog.findViewById(R.id.cool);
        cool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.dismiss();
                celebrate();
                // onRevealed has already refreshed rem, so 0 here means this was the last card. In
                // that case the out-of-scratches dialog replaces the replay prompt.
                if(rem == 0){
                    setRemaining(1);
                }else{
                    alert("","Do you want to replay scratch game ?");
                }


            }
        });

        dialog.show();

    }

    /**
     * Streams confetti for 1000 ms from just above the top edge, reaching 50 px past each side,
     * with each piece living 2000 ms.
     */
    void celebrate(){
        KonfettiView konfetti = findViewById(R.id.viewKonfetti);
        konfetti.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .setPosition(-50f, konfetti.getWidth() + 50f, -50f, -50f)
                .streamFor(300, 1000L);
        // The interstitial is shown only if it has finished loading; otherwise it is skipped.
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }

    }
    /**
     * Replay prompt: Yes re-covers the card with mask() for another round, and No leaves the
     * screen.
     */
    void alert(String title, String msg){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                scratchView.mask();
            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        });
        dialog.show();
    }
    void setRemaining(int flag){
        // The default of 3 applies only while the key has never been written.
        rem = sharedPreferences.getInt("scratch",3);
        remaining.setText(rem + " Remaining");

        // Only flag 1 can end the screen; flag 0 just updates the label.
        if(flag == 1){
            if(rem == 0){
                finish("Scratch & Win","Sorry you have 0 remaining scratches please try again tomorrow.");
            }
        }

    }
    /**
     * Overloads Activity.finish() rather than replacing it. Its only button, labelled Cancel,
     * closes the dialog and goes back out of the screen.
     */
    void finish(String title, String message){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onBackPressed();
            }
        });

        dialog.show();

    }
}
