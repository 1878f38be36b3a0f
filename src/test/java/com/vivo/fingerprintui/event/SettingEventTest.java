/*
 * SettingEvent wraps a Bundle of setting values; contains tells whether a key is present, while
 * getInt reads an absent key as 0.
 */
package com.vivo.fingerprintui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingEventTest {

    @Test
    public void missingKeyReadsAsZeroButIsNotContained() {
        Bundle values = new Bundle();
        values.putInt("finger_unlock_open", 0);
        SettingEvent event = new SettingEvent(values);
        // A stored 0 and a missing key both read 0 through getInt, so contains is the only way to
        // tell them apart.
        assertTrue(event.contains("finger_unlock_open"));
        assertFalse(event.contains("udfp_move_wake"));
        assertEquals(0, event.getInt("udfp_move_wake"));
    }
}
