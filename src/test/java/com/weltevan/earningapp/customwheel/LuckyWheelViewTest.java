/*
 * Spins a ten-item, twelve-round wheel under Robolectric to three target indexes, running each
 * spin out on the main looper, and checks the index the listener reports and the angle the wheel
 * rests at.
 */
package com.weltevan.earningapp.customwheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LuckyWheelViewTest {
    @Test
    public void wheelTurnsItsRoundsAndStopsWithTheSlotUnderTheCursor() {
        LuckyWheelView wheel = new LuckyWheelView(RuntimeEnvironment.getApplication(), null);
        List<LuckyItem> items = new ArrayList<>();
        for (int i = 0; i < 10; i++) items.add(new LuckyItem());
        wheel.setData(items);
        wheel.setRound(12);
        final List<Integer> selected = new ArrayList<>();
        wheel.setLuckyRoundItemSelectedListener(selected::add);

        // slot 1 sits under the cursor at rest; each later slot is 36 degrees further round
        for (int slot : new int[]{1, 10, 4}) {
            wheel.startLuckyWheelWithTargetIndex(slot);
            // Five seconds of looper time lets the spin finish and call back before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(slot, (int) selected.get(selected.size() - 1));
            // Slot 4: (360 - 3*36) % 360 = 252; slot 10 gives 36, slot 1 gives 0.
            assertEquals((360 - (slot - 1) * 36) % 360, wheel.angle % 360, 0.01);
        }
        assertEquals(3, selected.size());
    }
}
