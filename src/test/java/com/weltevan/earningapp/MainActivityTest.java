package com.weltevan.earningapp;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

public class MainActivityTest extends AppTest {
    @Test
    public void newUserGetsARecordAndSeesItsPoints() {
        MainActivity main = start(MainActivity.class, null);
        assertEquals("0 Points", ((TextView) main.findViewById(R.id.points)).getText().toString());
        assertEquals("null", SavedUser.paypalemail);
    }
}
