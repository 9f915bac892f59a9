/*
 * Lets the signed-in user trade coins for fixed-dollar PayPal payouts and set the PayPal email
 * that payouts need. Each of the five usd handlers follows one path. If SavedUser.paypalemail
 * holds the text "null", it opens the email prompt instead. Otherwise it checks SavedUser.coins
 * against that tier's cost, writes the reduced balance and a new Payments record in one multi-path
 * update, and reports the outcome through alert. The coin balance and email are read from the
 * static SavedUser fields, not from the database.
 */
package com.weltevan.earningapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds only the database root and the toolbar; balances and the email come from static SavedUser
 * fields each time a handler runs.
 */
public class RedeemActivity extends AppCompatActivity{
    /**
     * Root of the Firebase Realtime Database; every write on this screen is a path under it,
     * either Users/<uid>/... or Payments/<id>.
     */
    DatabaseReference mRef = FirebaseDatabase.getInstance().getReference();
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Redeem Points");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow goes through onBackPressed, so leaving by the arrow behaves the
        // same as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Redeems $3 for 3800 coins. The View parameter fits the click-handler signature and is not
     * used.
     */
    public void usd3(View view){
        // The literal string "null" marks a user with no PayPal email. Such a user gets the email
        // prompt, and no payout is attempted on this tap.
        if(SavedUser.paypalemail.equals("null")){
            addpaypal();
        }else{
            // Greater than 3799 means at least 3800 coins. SavedUser.coins must be a decimal
            // integer string, or parseInt throws. Example: 4000 passes and stores 200, while 3799
            // gets the Not Enough Points dialog.
            if(Integer.parseInt(SavedUser.coins)>3799){
                int coins3 = Integer.parseInt(SavedUser.coins) - 3800;
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage("Processing");
                // Non-cancelable, so the back button cannot close it while the write is pending;
                // only the completion callback below dismisses it.
                dialog.setCancelable(false);
                dialog.show();
                // The stored date is DateFormat's month-name date, including its trailing space,
                // then " ," and the device-locale 24-hour HH:mm:ss time.
                CharSequence date = DateFormat.format("MMMM d, yyyy ", new Date().getTime());
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                String time = sdf.format(new Date());
                HashMap<String,Object> h = new HashMap<>();
                // getCurrentUser() must be non-null here, so a user has to be signed in before any
                // redeem handler runs.
                h.put("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                // The amount is stored as display text such as "$3", not as a number.
                h.put("amount","$3");
                h.put("date",date +" ," + time);
                h.put("status","1");

                HashMap<String,Object> da = new HashMap<>();
                //Points update for user, saved together with the payment or not at all
                da.put("Users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/coins",String.valueOf(coins3));
                // push().getKey() creates a unique key on the client without writing anything. The
                // same key names the Payments child and is shown to the user as the payment id.
                final String ids = mRef.child("Payments").push().getKey();
                da.put("Payments/" + ids,h);
                // Keys in da are slash paths from the root, so this single updateChildren call
                // writes both Users/<uid>/coins and Payments/<id>.
                mRef.updateChildren(da).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The progress dialog is dismissed on success and on failure alike, before
                        // the result dialog opens.
                        dialog.dismiss();
                        if(task.isSuccessful()){
                            // This exact title makes alert's Close button leave the screen, so a
                            // finished request returns the user to the previous screen.
                            alert("Payment in progress","We will process your request as quickly as possible.Your Payment id is " + ids);
                        }else{
                            // The task's exception message is shown as is. A different title keeps
                            // the user on this screen.
                            alert("Payment failed",task.getException().getMessage());
                        }
                    }
                });


            }else{
                // Too few coins: nothing is written and no progress dialog was shown.
                alert("Not Enough Points","It seems you need to do more offers and earn more coins before redeeming this reward.");
            }
        }
    }

    /**
     * Same flow as usd3, for $5 at 5800 coins.
     */
    public void usd5(View view){
        if(SavedUser.paypalemail.equals("null")){
            addpaypal();
        }else{
            // At least 5800 coins are needed. For example, 6000 passes and stores 200; 5799 is
            // refused.
            if(Integer.parseInt(SavedUser.coins)>5799){
                int coins5 = Integer.parseInt(SavedUser.coins) - 5800;
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage("Processing");
                dialog.setCancelable(false);

                dialog.show();

                CharSequence date = DateFormat.format("MMMM d, yyyy ", new Date().getTime());
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                String time = sdf.format(new Date());
                HashMap<String,Object> h = new HashMap<>();
                h.put("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                h.put("amount","$5");
                h.put("date",date +" ," + time);
                h.put("status","1");

                HashMap<String,Object> da = new HashMap<>();
                //Points update for user, saved together with the payment or not at all
                da.put("Users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/coins",String.valueOf(coins5));
                // Each tap gets a fresh push key, so two $5 redemptions create two separate
                // Payments records.
                final String ids = mRef.child("Payments").push().getKey();
                da.put("Payments/" + ids,h);
                mRef.updateChildren(da).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        dialog.dismiss();
                        if(task.isSuccessful()){
                            // The success title must match the check in alert for Close to leave
                            // the screen.
                            alert("Payment in progress","We will process your request as quickly as possible.Your Payment id is " + ids);
                        }else{
                            alert("Payment failed",task.getException().getMessage());
                        }
                    }
                });
            }else{
                alert("Not Enough Points","It seems you need to do more offers and earn more coins before redeeming this reward.");
            }
        }

    }

    /**
     * Same flow as usd3, for $10 at 10100 coins.
     */
    public void usd10(View view) {
        if(SavedUser.paypalemail.equals("null")){
            addpaypal();
        }else{
            // At least 10100 coins are needed. For example, exactly 10100 passes and stores "0";
            // 10099 is refused.
            if(Integer.parseInt(SavedUser.coins)>10099){
                int coins10 = Integer.parseInt(SavedUser.coins) - 10100;
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage("Processing");
                dialog.setCancelable(false);

                dialog.show();

                CharSequence date = DateFormat.format("MMMM d, yyyy ", new Date().getTime());
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                String time = sdf.format(new Date());
                HashMap<String,Object> h = new HashMap<>();
                h.put("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                h.put("amount","$10");
                h.put("date",date +" ," + time);
                h.put("status","1");

                HashMap<String,Object> da = new HashMap<>();
                //Points update for user, saved together with the payment or not at all
                da.put("Users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/coins",String.valueOf(coins10));
                // The key is generated before the write, so the id shown on success is the one the
                // record was saved under.
                final String ids = mRef.child("Payments").push().getKey();
                da.put("Payments/" + ids,h);
                mRef.updateChildren(da).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        dialog.dismiss();
                        if(task.isSuccessful()){
                            alert("Payment in progress","We will process your request as quickly as possible.Your Payment id is " + ids);
                        }else{
                            alert("Payment failed",task.getException().getMessage());
                        }
                    }
                });
            }else{
                alert("Not Enough Points","It seems you need to do more offers and earn more coins before redeeming this reward.");
            }
        }

    }

    /**
     * Same flow as usd3, for $25 at 23500 coins.
     */
    public void usd25(View view){
        if(SavedUser.paypalemail.equals("null")){
            addpaypal();
        }else{
            // At least 23500 coins are needed. For example, 30000 passes and stores 6500; 23499 is
            // refused.
            if(Integer.parseInt(SavedUser.coins)>23499){
                int coins25 = Integer.parseInt(SavedUser.coins) - 23500;
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage("Processing");
                dialog.setCancelable(false);

                dialog.show();

                CharSequence date = DateFormat.format("MMMM d, yyyy ", new Date().getTime());
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                String time = sdf.format(new Date());
                HashMap<String,Object> h = new HashMap<>();
                h.put("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                h.put("amount","$25");
                h.put("date",date +" ," + time);
                h.put("status","1");

                HashMap<String,Object> da = new HashMap<>();
                //Points update for user, saved together with the payment or not at all
                da.put("Users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/coins",String.valueOf(coins25));
                final String ids = mRef.child("Payments").push().getKey();
                da.put("Payments/" + ids,h);
                mRef.updateChildren(da).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        dialog.dismiss();
                        if(task.isSuccessful()){
                            alert("Payment in progress","We will process your request as quickly as possible.Your Payment id is " + ids);
                        }else{
                            alert("Payment failed",task.getException().getMessage());
                        }
                    }
                });
            }else{
                alert("Not Enough Points","It seems you need to do more offers and earn more coins before redeeming this reward.");
            }
        }

    }

    /**
     * Same flow as usd3, for $50 at 45000 coins.
     */
    public void usd50(View view){
        if(SavedUser.paypalemail.equals("null")){
            addpaypal();
        }else{
            // At least 45000 coins are needed. For example, 50000 passes and stores 5000; 44999 is
            // refused.
            if(Integer.parseInt(SavedUser.coins)>44999){
                int coins50 = Integer.parseInt(SavedUser.coins) - 45000;
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage("Processing");
                dialog.setCancelable(false);

                dialog.show();
                CharSequence date = DateFormat.format("MMMM d, yyyy ", new Date().getTime());
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                String time = sdf.format(new Date());
                HashMap<String,Object> h = new HashMap<>();
                h.put("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                h.put("amount","$50");
                h.put("date",date +" ," + time);
                h.put("status","1");

                HashMap<String,Object> da = new HashMap<>();
                //Points update for user, saved together with the payment or not at all
                da.put("Users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/coins",String.valueOf(coins50));
                final String ids = mRef.child("Payments").push().getKey();
                da.put("Payments/" + ids,h);
                mRef.updateChildren(da).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        dialog.dismiss();
                        if(task.isSuccessful()){
                            alert("Payment in progress","We will process your request as quickly as possible.Your Payment id is " + ids);
                        }else{
                            alert("Payment failed",task.getException().getMessage());
                        }
                    }
                });
            }else{
                alert("Not Enough Points","It seems you need to do more offers and earn more coins before redeeming this reward.");
            }
        }
    }
    /**
     * Shows a dialog with one Close button. The title string also decides what Close does, so any
     * change to the payout success title must be made in the check below as well.
     */
    void alert(String title, String msg){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the payout success title leaves the activity. Every other alert, including
                // addpaypal's results and the empty title, just closes the dialog.
                if(title.equals("Payment in progress")){
                    onBackPressed();
                }else{
                    dialog.dismiss();
                }

            }
        });

        dialog.show();
    }
    /**
     * Prompts for a PayPal email and saves it to Users/<uid>/paypalemail when Submit is tapped.
     */
    void addpaypal(){
        // Inflated with a null parent because the dialog, not an existing view group, hosts this
        // view.
        View promptsView = LayoutInflater.from(this).inflate(R.layout.paypalemail,null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        final EditText userInput = promptsView
                .findViewById(R.id.userInputDialog);

        // Not cancelable, so the prompt closes only through Submit or Cancel.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Submit",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // The prompt closes before the write starts, so only the progress
                                // dialog shows while it runs.
                                dialog.dismiss();
                                ProgressDialog progressDialog = new ProgressDialog(RedeemActivity.this);
                                progressDialog.setMessage("Updating...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                                HashMap<String,Object> data = new HashMap<>();
                                // Saved exactly as typed, with no format check; an empty field
                                // saves an empty string.
                                data.put("paypalemail",userInput.getText().toString());

                                // updateChildren on Users/<uid> changes only the paypalemail key
                                // and leaves the user's other fields in place.
                                mRef.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).updateChildren(data).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        progressDialog.dismiss();
                                        if(task.isSuccessful()){
                                            // The empty title means Close only dismisses, and the
                                            // user stays on the redeem screen.
                                            alert("","Paypal email update.");
                                        }else{
                                            alert("Update failed",task.getException().getMessage());
                                        }
                                    }
                                });

                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // cancel() closes the prompt without writing anything.
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }
}
