/*
 * Checks that CompatPaint.setAlpha clamps to the range 0 to 255. 300 must read back as 255 and -20
 * as 0, where keeping only the low byte would give 44 and 236.
 */
package ui.paint;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The paint's alpha handling. */
@RunWith(RobolectricTestRunner.class)
public class CompatPaintTest {

    @Test
    public void alphaOutOfRangeIsClampedNotWrapped() {
        CompatPaint paint = new CompatPaint();
        paint.setAlpha(300);
        assertEquals(255, paint.getAlpha());
        paint.setAlpha(-20);
        assertEquals(0, paint.getAlpha());
    }
}
