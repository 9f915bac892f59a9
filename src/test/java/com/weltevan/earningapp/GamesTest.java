/*
 * Plays the scratch and wheel games as the user would. Each test seeds a user record, opens the
 * game and plays it. It then checks the shown prize, the new coin total, the one History entry and
 * the remaining count. The last test writes zero counters straight into the "Tasks" preferences to
 * reach the "try again tomorrow" path.
 */
package com.weltevan.earningapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class GamesTest extends AppTest {
    // moves a finger over the whole card, row by row
    static void scratchAll(View card) {
        // Steps are a tenth of each side, so a 500 px tall card gives rows at y = 0, 50 and so on
        // up to 500: 11 rows of 11 moves. Only ACTION_MOVE events are sent.
        for (int y = 0; y <= card.getHeight(); y += card.getHeight() / 10) {
            for (int x = 0; x <= card.getWidth(); x += card.getWidth() / 10) {
                card.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
    }

    /**
     * Fails unless the node has exactly one child, which it returns.
     */
    static DataSnapshot only(DataSnapshot parent) {
        List<DataSnapshot> children = new java.util.ArrayList<>();
        for (DataSnapshot c : parent.getChildren()) children.add(c);
        assertEquals(1, children.size());
        return children.get(0);
    }

    @Test
    public void scratchingRevealsAPrizeThatIsPaidAndCountsDown() {
        put("Users/" + UID, "coins", "100", "paypalemail", "null");
        ScratchActivity scratch = open(ScratchActivity.class, R.id.scratch);
        assertEquals("3 Remaining", text(scratch.getWindow().getDecorView(), R.id.remaining));
        View card = scratch.findViewById(R.id.scratch_view);
        assertTrue(card.getWidth() > 0);

        scratchAll(card);
        idle();
        // The first two characters of the points label are dropped and the rest is parsed as the
        // prize, which must be from 10 to 30.
        int prize = Integer.parseInt(text(scratch.getWindow().getDecorView(), R.id.points).substring(2));
        assertTrue(prize >= 10 && prize <= 30);
        Dialog gift = ShadowDialog.getLatestDialog();
        assertEquals("Your earned +" + prize + " Points", text(gift.getWindow().getDecorView(), R.id.points));
        // Coins stay a string: a 100 balance and a prize of 15 must read "115".
        assertEquals(String.valueOf(100 + prize), read("Users/" + UID + "/coins").getValue(String.class));
        DataSnapshot entry = only(read("Users/" + UID + "/History"));
        assertEquals("Scratch & Win", entry.child("title").getValue(String.class));
        assertEquals(String.valueOf(prize), entry.child("coins").getValue(String.class));
        assertEquals("2 Remaining", text(scratch.getWindow().getDecorView(), R.id.remaining));

        gift.findViewById(R.id.cool).performClick();
        // Accepting the replay prompt lets the same card be scratched again, which uses up one
        // more of the day's turns.
        alert("Do you want to replay scratch game ?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        scratchAll(card);
        idle();
        assertEquals("1 Remaining", text(scratch.getWindow().getDecorView(), R.id.remaining));
    }

    @Test
    public void spinStopsOnTheChosenSlotAndPaysItsAward() {
        put("Users/" + UID, "coins", "0", "paypalemail", "null");
        SpinActivity spin = open(SpinActivity.class, R.id.spin);
        assertEquals("3 Remaining", spin.getSupportActionBar().getTitle().toString());

        spin.findViewById(R.id.spin).performClick();
        // Advances the clock five seconds, past the wheel's 4000 ms animation, so its end listener
        // fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // spin.index is the 1-based slot the wheel stopped on, and this list gives the awards in
        // slot order; index 3 pays 25.
        int award = Arrays.asList(2, 4, 25, 5, 12, 50, 1, 3, 8, 500).get(spin.index - 1);
        assertEquals("Your earned +" + award + " Points", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.points));
        assertEquals(String.valueOf(award), read("Users/" + UID + "/coins").getValue(String.class));
        assertEquals("Lucky Wheel", only(read("Users/" + UID + "/History")).child("title").getValue(String.class));
        assertEquals("2 Remaining", spin.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void gamesSayTryAgainTomorrowWithNoneLeft() {
        put("Users/" + UID, "coins", "0", "paypalemail", "null");
        // Starting the home screen first stores today as the day, so the zero counters written
        // next are not cleared as belonging to an old day.
        start(MainActivity.class, null);
        RuntimeEnvironment.getApplication().getSharedPreferences("Tasks", 0).edit().putInt("scratch", 0).putInt("spin", 0).commit();
        ScratchActivity scratch = start(ScratchActivity.class, null);
        // backing out of the dialog and scratching anyway pays nothing and asks again
        alert("Sorry you have 0 remaining scratches please try again tomorrow.").onBackPressed();
        scratchAll(scratch.findViewById(R.id.scratch_view));
        idle();
        assertEquals("0", read("Users/" + UID + "/coins").getValue(String.class));
        assertEquals("0 Remaining", text(scratch.getWindow().getDecorView(), R.id.remaining));
        alert("Sorry you have 0 remaining scratches please try again tomorrow.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button closes the game screen.
        assertTrue(scratch.isFinishing());
        start(SpinActivity.class, null);
        alert("Sorry you have 0 remaining lucky wheels please try again tomorrow.");
    }
}
