/*
 * Checks the progress values that AnimationProgress and PathProgress report for given times, using
 * linear interpolation so the numbers can be worked out by hand.
 */
package app.animation.drawable;

import static org.junit.Assert.assertEquals;

import android.view.animation.LinearInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Progress of the icon's alpha and scale animations over time. */
@RunWith(RobolectricTestRunner.class)
public class AnimationProgressTest {

    @Test
    public void unstartedAnimationIsAtItsEnd() {
        // No startTime is set, yet at 50 ms of a 100 ms duration the progress is already 1.
        AnimationProgress progress = new AnimationProgress(0.0f, 0.5f);
        progress.duration = 100;
        assertEquals(1.0f, progress.getProgress(50L), 1e-6f);
    }

    @Test
    public void pingPongRunsOddPeriodsBackwards() {
        AnimationProgress progress = new AnimationProgress(0.0f, 1.0f);
        progress.duration = 100;
        progress.pingPong = true;
        progress.interpolator = new LinearInterpolator();
        progress.startTime = 0L;
        // 25 ms into the first 100 ms period gives 0.25, while 125 ms is 25 ms into the second
        // period, which runs backwards: 1 - 0.25 = 0.75.
        assertEquals(0.25f, progress.getProgress(25L), 1e-6f);
        assertEquals(0.75f, progress.getProgress(125L), 1e-6f);
    }

    @Test
    public void frameSteppingAdvancesOneStepPerCall() {
        PathProgress progress = new PathProgress(0.0f, 1.0f);
        progress.durationFrames = 330;
        progress.finished = true;
        // Control points (0,0) and (1,1) make the curve linear, so progress equals the elapsed
        // fraction.
        progress.interpolatorPath = new android.view.animation.PathInterpolator(0.0f, 0.0f, 1.0f, 1.0f);
        progress.startTime = 0L;
        // 200 ms have passed, but each call moves on by one 33 ms step.
        assertEquals(0.1f, progress.getProgress(200L), 0.01f);
        // The first call gives 33/330 = 0.1 and the second gives 66/330 = 0.2, even though the
        // time passed in stays at 200 ms.
        assertEquals(0.2f, progress.getProgress(200L), 0.01f);
    }
}
