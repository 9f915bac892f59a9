/*
 * Checks the home screen and the comments screen. The first test covers the user record created
 * for a new user and the points label that follows coin changes. The second covers an existing
 * record loaded into SavedUser and the daily counters cleared only when the day changes. The third
 * covers the posts feed, the like button toggling the current user's like on fresh data, and the
 * comments of a single post, including adding one.
 */
package com.weltevan.earningapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltevan.earningapp.model.PostModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;

public class MainActivityTest extends AppTest {
    @Test
    public void newUserGetsARecordAndPointsFollowIt() {
        MainActivity main = start(MainActivity.class, null);
        // With no record present, the home screen writes one from the signed-in user's profile,
        // here named "Local User".
        assertEquals("Local User", read("Users/" + UID + "/name").getValue(String.class));
        assertEquals("null", read("Users/" + UID + "/paypalemail").getValue(String.class));
        assertEquals("0 Points", text(main.getWindow().getDecorView(), R.id.points));

        // Changing coins directly shows that the live listener updates both the label and
        // SavedUser.
        db.child("Users/" + UID + "/coins").setValue("75");
        idle();
        assertEquals("75 Points", text(main.getWindow().getDecorView(), R.id.points));
        assertEquals("75", SavedUser.coins);
    }

    @Test
    public void recordIsReadAndDailyCountsStartAgainOnANewDay() {
        put("Users/" + UID, "name", "Ann", "coins", "120", "paypalemail", "ann@example.com");
        SharedPreferences tasks = RuntimeEnvironment.getApplication().getSharedPreferences("Tasks", 0);
        // A past day makes the home screen treat this start as a new day and remove both counters.
        tasks.edit().putString("day", "2000-01-01").putInt("scratch", 0).putInt("spin", 1).commit();

        start(MainActivity.class, null);
        assertEquals("120", SavedUser.coins);
        assertEquals("ann@example.com", SavedUser.paypalemail);
        assertEquals("Ann", read("Users/" + UID + "/name").getValue(String.class));
        assertFalse(tasks.contains("scratch") || tasks.contains("spin"));

        // A second start on the same day must keep the counter; if it were removed, getInt would
        // return its default of 3.
        tasks.edit().putInt("spin", 1).commit();
        start(MainActivity.class, null);
        assertEquals(1, tasks.getInt("spin", 3));
    }

    @Test
    public void feedLikesUnlikesAndOpensAPostsComments() {
        put("Posts/p1", "postid", "p1", "name", "Ann", "caption", "Hello", "postdate", "May 1", "Likes", Arrays.asList("bob"));
        put("Posts/p2", "postid", "p2", "name", "Bob", "caption", "Hi", "postdate", "May 2");
        put("Comments/p1/-0", "name", "Bob", "comment", "Nice", "date", "May 1");
        put("Comments/p2/-0", "name", "Ann", "comment", "Other post", "date", "May 2");
        MainActivity main = start(MainActivity.class, null);
        RecyclerView feed = main.findViewById(R.id.posts);
        // An explicit measure and layout make the RecyclerView create item views; 2000 px is tall
        // enough for both posts.
        feed.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 480, 2000);
        assertEquals(2, feed.getChildCount());
        View post = feed.getChildAt(0);
        assertEquals("Ann", text(post, R.id.name));
        assertEquals("Hi", text(feed.getChildAt(1), R.id.caption));
        assertEquals("1 Likes", text(post, R.id.likes));

        // carol likes it after the feed was loaded; her like stays
        db.child("Posts/p1/Likes").setValue(Arrays.asList("bob", "carol"));
        idle();
        post.findViewById(R.id.likes).performClick();
        idle();
        assertEquals("3 Likes", text(post, R.id.likes));
        assertEquals(Arrays.asList("bob", "carol", UID), read("Posts/p1").getValue(PostModel.class).getLikes());
        post.findViewById(R.id.likes).performClick();
        idle();
        assertEquals("2 Likes", text(post, R.id.likes));
        assertEquals(Arrays.asList("bob", "carol"), read("Posts/p1").getValue(PostModel.class).getLikes());

        // The comment button opens the comments of p1 only; the comment stored under p2 must not
        // appear.
        CommentsActivity comments = next(main, post.findViewById(R.id.comment), CommentsActivity.class);
        ListView list = comments.findViewById(R.id.comments);
        assertEquals("Bob: Nice\nMay 1", list.getAdapter().getItem(0));
        assertEquals(1, list.getAdapter().getCount());
        EditText field = comments.findViewById(R.id.comment);
        field.setText("Thanks");
        comments.findViewById(R.id.send).performClick();
        idle();
        assertEquals(2, list.getAdapter().getCount());
        // Built with the same pattern as CommentsActivity, trailing space included.
        String today = DateFormat.format("MMMM d, yyyy ", new Date()).toString();
        assertEquals("Local User: Thanks\n" + today, list.getAdapter().getItem(1));
    }
}
