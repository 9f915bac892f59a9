/*
 * Runs a ten-slot prize wheel that the user may spin a limited number of times, each spin paying
 * points into the signed-in user's record in the Firebase Realtime Database. onCreate builds the
 * wheel and, on each tap, picks a weighted target slot and starts the spin. When the wheel reports
 * the slot it stopped on, the listener turns it into a point award and calls check. check shows
 * the reward dialog through gift, stores the lowered count under "spin" and refreshes rem. Closing
 * that dialog plays confetti and an interstitial, then either ends the session or offers another
 * spin.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.weltevan.earningapp.customwheel.LuckyItem;
import com.weltevan.earningapp.customwheel.LuckyWheelView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import nl.dionsegijn.konfetti.KonfettiView;

public class SpinActivity extends AppCompatActivity {


    Toolbar toolbar;
    LuckyWheelView rotatable;
    List<LuckyItem> data =new ArrayList<>();
    /**
     * Points for the last slot the wheel stopped on; the selection listener sets it just before
     * check reads it.
     */
    Integer award;
    InterstitialAd interstitialAd;
    AdView adView;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Cached copy of the stored "spin" count; only setRemaining assigns it, so it lags the stored
     * value until that is called again.
     */
    int rem;
    /**
     * Target slot chosen for the current spin, from 1 to 10.
     */
    Integer index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }});

        adView= findViewById(R.id.adView);
        // adcontroller is given this activity and fills the banner; its load() result is kept for
        // celebrate, which shows it only once it has loaded.
        adcontroller ad=new adcontroller(this);
        ad.banner(adView);
        interstitialAd=ad.load();


        // The remaining count lives in the private "Tasks" preferences under key "spin", so it
        // survives leaving and reopening this screen.
        prefs =getSharedPreferences("Tasks", MODE_PRIVATE);
        editor=prefs.edit();

        rotatable=findViewById(R.id.luckyWheel);

        // Must follow the action bar and prefs setup above, because it reads both; with a stored
        // count of 0 the screen opens straight into the no-spins dialog.
        setRemaining(1);

        findViewById(R.id.spin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no spins left a tap does not spin; it re-reads the count and shows the
                // no-spins dialog.
                if (rem==0){
                    setRemaining(1);
                }else {
                    Random random=new Random();
                    // number runs from 0 to 999, so each branch's share is its width out of 1000:
                    // slot 7 gets 40%, slot 8 gets 20%, slots 1, 2 and 4 get 10% each, slot 9 gets
                    // 5%, slot 5 gets 3%, slot 3 gets 1%, and slots 6 and 10 get 0.5% each. For
                    // example, 450 fails the test for below 400, passes the test for below 500 and
                    // gives slot 1.
                    int number=random.nextInt(1000);

                    // weighted choice of the slot the wheel stops on
                    if(number<400) {
                        index =7;
                    }
                    else if(number<500) {
                        index =1;
                    }
                    else if(number<700) {
                        index =8;
                    }
                    else if(number<800) {
                        index =2;
                    }
                    else if(number<900) {
                        index =4;
                    }
                    else if(number<950) {
                        index =9;
                    }
                    else if(number<980) {
                        index =5;
                    }
                    else if(number<990) {
                        index =3;
                    }
                    else if(number<995) {
                        index =6;
                    }
                    else if(number<1000) {
                        index=10;
                    }else {
                        index=7;
                    }

                    // Only the spin starts here; the award and the count change happen later, when
                    // the wheel calls the listener set below.
                    rotatable.startLuckyWheelWithTargetIndex(index);
                }

            }
        });


        rotatable.setLuckyWheelBackgrouldColor(0xffD4AF37);
        rotatable.setLuckyWheelTextColor(0xff000000);
        rotatable.setLuckyWheelCenterImage(getResources().getDrawable(R.drawable.wheel2));
        rotatable.setLuckyWheelCursorImage(R.drawable.ic_cursor);



        // Each item gets an empty label and a prize icon; adjacent items in the list, including
        // the last and the first, never share a colour.
        LuckyItem luckyItem1 = new LuckyItem();
        luckyItem1.text = "";
        luckyItem1.icon = R.drawable.win2;
        luckyItem1.color = 0xffEEE8AA;
        data.add(luckyItem1);

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.text = "";
        luckyItem2.icon = R.drawable.win4;
        luckyItem2.color = 0xffE6BE8A;
        data.add(luckyItem2);

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.text = "";
        luckyItem3.icon = R.drawable.win25;
        luckyItem3.color = 0xffFFDF00;
        data.add(luckyItem3);

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.text = "";
        luckyItem4.icon = R.drawable.win5;
        luckyItem4.color = 0xffEEE8AA;
        data.add(luckyItem4);

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.text = "";
        luckyItem5.icon = R.drawable.win12;
        luckyItem5.color = 0xffE6BE8A;
        data.add(luckyItem5);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.text = "";
        luckyItem6.icon = R.drawable.win50;
        luckyItem6.color = 0xffFFDF00;
        data.add(luckyItem6);


        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.text = "";
        luckyItem7.icon = R.drawable.win1;
        luckyItem7.color = 0xffFAFAD2;
        data.add(luckyItem7);

        LuckyItem luckyItem8 = new LuckyItem();
        luckyItem8.text = "";
        luckyItem8.icon = R.drawable.win3;
        luckyItem8.color = 0xffEEE8AA;
        data.add(luckyItem8);


        LuckyItem luckyItem9 = new LuckyItem();
        luckyItem9.text = "";
        luckyItem9.icon = R.drawable.win8;
        luckyItem9.color = 0xffE6BE8A;
        data.add(luckyItem9);


        LuckyItem luckyItem10 = new LuckyItem();
        luckyItem10.text = "";
        luckyItem10.icon = R.drawable.win500;
        luckyItem10.color = 0xffFFDF00;
        data.add(luckyItem10);

        // data is complete before it is handed to the wheel; setRound then gets a value from 10 to
        // 19.
        rotatable.setData(data);
        rotatable.setRound(getRandomRound());


        rotatable.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                // Slot 1 pays 2, 2 pays 4, 3 pays 25, 4 pays 5, 5 pays 12, 6 pays 50, 7 pays 1, 8
                // pays 3, 9 pays 8 and 10 pays 500, so the most likely slot, 7, pays the least. An
                // index outside 1 to 10 sets no award and skips check, so no spin is spent.
                if(index==1) {
                    award=2;
                    check();
                }
                else if(index==2) {
                    award=4;
                    check();
                }
                else if(index==3) {
                    award=25;
                    check();
                }
                else if(index==4) {
                    award=5;
                    check();
                }
                else if(index==5) {
                    award=12;
                    check();

                }
                else if(index==6) {
                    award=50;
                    check();

                }
                else if(index==7) {
                    award=1;
                    check();

                }
                else if(index==8) {
                    award =3;
                    check();

                }
                else if(index==9) {
                    award =8;
                    check();

                }
                else if(index==10) {
                    award =500 ;
                    check();
                }
            }
        });
    }

    /**
     * The order matters: gift reads award now, and the lowered count is committed before
     * setRemaining(0) re-reads it, so rem and the title are current by the time the gift dialog's
     * button checks rem. Starting from the default of 3, the first spin stores 2 and the title
     * reads "2 Remaining".
     */
    void check(){
        gift(String.valueOf(award),"Lucky Wheel");
        editor.putInt("spin",rem-1);
        editor.commit();
        setRemaining(0);

    }

    /**
     * nextInt(10) gives 0 to 9, so the result is 10 to 19.
     */
    private int getRandomRound() {
        Random rand = new Random();
        return rand.nextInt(10) + 10;
    }

    // b == 1 shows the "no spins left" dialog when none remain
    void setRemaining(int b){
        // getInt falls back to 3 when "spin" has never been written, so a first visit shows "3
        // Remaining".
        rem  = prefs.getInt("spin",3);
        getSupportActionBar().setTitle(rem+" Remaining");
        if (b==1) {
            if (rem == 0) {
                finish("Lucky Wheel", "Sorry you have 0 remaining lucky wheels please try again tomorrow.");
            }
        }
    }

    /**
     * Its single button, labelled "Cancel", dismisses the dialog and then leaves the screen
     * through onBackPressed.
     */
    void finish(String title,String text){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                onBackPressed();
            }
        });
        builder.show();

    }

    /**
     * Shows the reward and records it in the same call. The new total is written to the user's
     * "coins" child as a string, and a history entry with title, amount and date goes under a
     * fresh push key in "History". Neither write waits for its result. A signed-in user is
     * required, because getCurrentUser() is used directly.
     */
    void gift(final String amount, final String title){

        final Dialog dialog=new Dialog(this);
        // Neither back nor an outside touch closes this dialog, so its button is the only way on
        // to celebrate and the next step.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dailycheckindialog);

        ImageView giftanim=dialog.findViewById(R.id.gift);
        Glide.with(dialog.getContext())
                .load("https://thebitcoinpub-91d3.kxcdn.com/uploads/default/original/3X/7/9/7942b7492c783e9c94d06c553dc89a2934425fd5.gif").
                diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(giftanim);

        TextView points= dialog.findViewById(R.id.points);
        points.setText("Your earned +"+amount+" Points");

        // Both strings must parse as integers, or parseInt throws; with stored coins "120" and
        // amount "25", the map gets "145".
        final int total= Integer.parseInt(SavedUser.coins)+ Integer.parseInt(amount);

        final DatabaseReference ref= FirebaseDatabase.getInstance().getReference();

        final HashMap<String,Object> map=new HashMap<>();
        map.put("coins",String.valueOf(total));

        ref.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).updateChildren(map);

        // Gives the full month name, the day and the four-digit year, followed by a trailing
        // space.
        String datetime = DateFormat.format("MMMM d, yyyy ", new Date().getTime()).toString();

        final HashMap<String,Object> maptwo=new HashMap<>();
        maptwo.put("title",title);
        maptwo.put("coins",amount);
        maptwo.put("date",datetime);

        // push() creates a new unique key on the client, so each spin adds a History child instead
        // of overwriting an earlier one.
        String key=ref.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("History").push().getKey();
        ref.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("History").child(key).setValue(maptwo);


        Button cool=dialog.findViewById(R.id.cool);

        // check has already lowered rem before this runs, so after the last spin rem is 0 and the
        // no-spins dialog follows; otherwise the user is asked about another spin.
        cool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.dismiss();
                celebrate();
                if (rem==0){
                    setRemaining(1);
                }else {
                    alert("","Do you want to replay lucky wheel game ?");
                }

            }
        });
        dialog.show();

    }
    void celebrate(){
        KonfettiView v=findViewById(R.id.viewKonfetti);

        v.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .setPosition(-50f, v.getWidth() + 50f, -50f, -50f)
                .streamFor(300, 1000L);
        // The interstitial appears only if it has finished loading; otherwise this spin shows no
        // full-screen ad.
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    void alert(String title,String text){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        // Yes only closes the prompt and leaves the wheel ready for another tap; No leaves the
        // screen.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onBackPressed();
            }
        });
        builder.show();
    }

}
