package app.fingerprint.visibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The staged display requests of the screen-off icon. */
@RunWith(RobolectricTestRunner.class)
public class DisplayRequestTest {

    @Test
    public void eachModeWaitsOnlyAtItsStages() {
        assertEquals(1500L, DisplayController.delayFor(3, 0));
        assertEquals(0L, DisplayController.delayFor(3, 1));
        assertEquals(1500L, DisplayController.delayFor(2, 0));
        assertEquals(3000L, DisplayController.delayFor(2, 1));
        assertEquals(0L, DisplayController.delayFor(2, 2));
        assertEquals(300L, DisplayController.delayFor(1, 0));
        assertEquals(0L, DisplayController.delayFor(0, 0));
    }

    @Test
    public void requestsMatchOnStateAndModeWhateverTheStage() {
        RequestState a = new RequestState();
        a.state = 3;
        a.request = 2;
        a.stage = 0;
        RequestState b = new RequestState();
        b.state = 3;
        b.request = 2;
        b.stage = 1;
        assertEquals(a, b);
        b.request = 1;
        assertNotEquals(a, b);
    }
}
