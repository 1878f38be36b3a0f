/*
 * Covers the two modes of IntRangeObserver.isEnabled, which the fourth constructor argument
 * selects.
 */
package app.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntRangeObserverTest {

    @Test
    public void rangeModeIsOnOutsideTheBoundsOnly() {
        // Range mode with bounds 710 and 714: 712 inside reads off, while 709 and 715 outside read
        // on.
        IntRangeObserver style = new IntRangeObserver(null, "screen_off_remind_style", 0, true, 1);
        style.offValue = 710;
        style.onValue = 714;
        assertFalse(style.isEnabled(712));
        assertTrue(style.isEnabled(709));
        assertTrue(style.isEnabled(715));
    }

    @Test
    public void valueModeIsOnForAnythingButTheOffValue() {
        // Value mode: only the exact offValue, -1, reads off.
        IntRangeObserver fade = new IntRangeObserver(null, "global_animation_color_fade_style", 0, false, 0);
        fade.offValue = -1;
        assertFalse(fade.isEnabled(-1));
        assertTrue(fade.isEnabled(0));
    }
}
