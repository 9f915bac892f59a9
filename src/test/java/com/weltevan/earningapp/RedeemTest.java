/*
 * Checks the redeem and history screens. The tests cover a reward paid only when coins reach its
 * price, and the PayPal email asked for when it is "null". They also cover refused saves reported
 * in a dialog with nothing changed, and history entries listed in order. The third test replaces
 * the activity's mRef with a RefusingReference to make the server refuse an update.
 */
package com.weltevan.earningapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.RefusingReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RedeemTest extends AppTest {
    @Test
    public void rewardIsPaidOnlyWhenPointsSuffice() {
        // 3799 is one short of the $3 reward's price of 3800, the amount shown as enough in the
        // next step.
        put("Users/" + UID, "coins", "3799", "paypalemail", "ann@example.com");
        RedeemActivity redeem = open(RedeemActivity.class, R.id.redeem);
        redeem.findViewById(R.id.usd3).performClick();
        idle();
        assertEquals("Not Enough Points", shadowOf(alert("It seems you need to do more offers and earn more coins before redeeming this reward.")).getTitle());
        assertFalse(read("Payments").exists());

        // With exactly 3800, a Payments entry with status "1" is created and the balance drops to
        // 0.
        db.child("Users/" + UID + "/coins").setValue("3800");
        idle();
        redeem.findViewById(R.id.usd3).performClick();
        idle();
        DataSnapshot payment = read("Payments").getChildren().iterator().next();
        assertEquals(UID, payment.child("uid").getValue(String.class));
        assertEquals("$3", payment.child("amount").getValue(String.class));
        assertEquals("1", payment.child("status").getValue(String.class));
        assertEquals("0", read("Users/" + UID + "/coins").getValue(String.class));
        alert("We will process your request as quickly as possible.Your Payment id is " + payment.getKey())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(redeem.isFinishing());
    }

    @Test
    public void rewardAsksForThePaypalEmailFirst() {
        // The text "null" marks a missing PayPal email, so choosing a reward asks for it and
        // stores it instead of paying.
        put("Users/" + UID, "coins", "9000", "paypalemail", "null");
        RedeemActivity redeem = open(RedeemActivity.class, R.id.redeem);
        redeem.findViewById(R.id.usd5).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.userInputDialog)).setText("ann@example.com");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        alert("Paypal email update.");
        assertEquals("ann@example.com", read("Users/" + UID + "/paypalemail").getValue(String.class));
        assertEquals("ann@example.com", SavedUser.paypalemail);
        assertFalse(read("Payments").exists());
    }

    /**
     * Scans every dialog shown so far for a ProgressDialog that is still visible.
     */
    static boolean progressShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    @Test
    public void aRefusedSaveIsReportedAndChangesNothing() {
        put("Users/" + UID, "coins", "4000", "paypalemail", "ann@example.com");
        RedeemActivity redeem = open(RedeemActivity.class, R.id.redeem);
        // mRef is swapped before the click so the reward's update that touches coins is refused.
        redeem.mRef = new RefusingReference("coins");
        redeem.findViewById(R.id.usd3).performClick();
        idle();
        assertEquals("Payment failed", shadowOf(alert("Permission denied")).getTitle());
        assertFalse(progressShown());
        assertFalse(read("Payments").exists());
        // Neither Payments nor coins changed, so the refused update left no partial write.
        assertEquals("4000", read("Users/" + UID + "/coins").getValue(String.class));

        db.child("Users/" + UID + "/paypalemail").setValue("null");
        idle();
        // Second case: the email-saving update is refused, and the error must be reported under a
        // different title.
        redeem.mRef = new RefusingReference("paypalemail");
        redeem.findViewById(R.id.usd3).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.userInputDialog)).setText("ann@example.com");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Update failed", shadowOf(alert("Permission denied")).getTitle());
        assertFalse(progressShown());
    }

    @Test
    public void historyListsEveryEarnedEntry() {
        put("Users/" + UID + "/History/-1", "title", "Scratch & Win", "coins", "12", "date", "May 1");
        put("Users/" + UID + "/History/-2", "title", "Lucky Wheel", "coins", "500", "date", "May 2");
        RedeemHistory history = open(RedeemHistory.class, R.id.history);
        RecyclerView list = history.findViewById(R.id.points);
        // Zero specs measure without limits; the explicit layout then makes the list create its
        // item views.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        assertEquals("Scratch & Win", text(list.getChildAt(0), R.id.name));
        assertEquals("May 2", text(list.getChildAt(1), R.id.datee));
        // Points in history rows are shown with a leading "+".
        assertEquals("+500", text(list.getChildAt(1), R.id.points));
    }
}
