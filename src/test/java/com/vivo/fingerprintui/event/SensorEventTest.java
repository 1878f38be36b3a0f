/*
 * Checks SensorEvent's change tracking. A setter returns true only for a first or different value,
 * the changed flag stays until clearChange, and the copy constructor takes values that later
 * changes to the original leave alone.
 */
package com.vivo.fingerprintui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SensorEventTest {

    @Test
    public void firstValueAndChangesAreReportedRepeatsAreNot() {
        SensorEvent event = new SensorEvent();
        // Before any set, proximity counts as not yet initialised.
        assertFalse(event.isProximityInited());
        // The first value counts as a change even though false equals the default.
        assertTrue(event.setProximity(false));
        assertTrue(event.isProximityInited());
        assertTrue(event.isProximityChanged());
        event.clearChange();
        // After clearChange, setting the same value again returns false and sets no change flag.
        assertFalse(event.setProximity(false));
        assertFalse(event.isProximityChanged());
        assertTrue(event.setProximity(true));
        assertTrue(event.isProximityNear());
    }

    @Test
    public void stillDetailCodesOverrideTheMotionValue() {
        SensorEvent event = new SensorEvent();
        event.setMotion(true);
        assertTrue(event.isMoving());
        // Detail code 10004 overrides the earlier motion value, so isMoving turns false; repeating
        // the code is not a change.
        assertTrue(event.setMotionDetail(10004));
        assertFalse(event.isMoving());
        assertFalse(event.setMotionDetail(10004));
    }

    @Test
    public void clearKeepsSlotsApartAndCopyTakesValues() {
        SensorEvent event = new SensorEvent();
        event.setLightValue(120);
        SensorEvent copy = new SensorEvent(event);
        assertEquals(120, copy.getLightValue());
        // Clearing stores -1 without marking a change, and the copy still reads 120, so it holds
        // its own value.
        event.clearLightValue(-1);
        assertFalse(event.isLightValueChanged());
        assertEquals(-1, event.getLightValue());
        assertEquals(120, copy.getLightValue());
    }
}
