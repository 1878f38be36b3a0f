/*
 * Maps the time since startTime to a value between fromValue and toValue, like AnimationProgress
 * but without ping-pong. finished turns on 33 ms stepping, and the final value goes through clamp
 * with bound 1000.
 */
package app.animation.drawable;

import app.core.FileIoUtils;

import android.view.animation.PathInterpolator;

public final class PathProgress {
    public PathInterpolator interpolatorPath;
    public int lastStep;
    public final float fromValue;
    public long startTime;
    public final float toValue;
    public boolean finished;
    public int durationFrames;

    public PathProgress(float fromValue, float toValue) {
        lastStep = 0;
        startTime = -1;
        this.fromValue = fromValue;
        this.toValue = toValue;
    }

    public final float getProgress(long j) {
        // Not started: returns 1.0 without mapping.
        if (startTime == -1) {
            return 1.0f;
        }
        int nanoTime = (int) (j - startTime);
        if (finished) {
            // Advance at most one 33 ms step per call
            int step = nanoTime / 33;
            if (step - lastStep > 1) {
                lastStep = lastStep + 1;
            } else {
                lastStep = step;
            }
            nanoTime = lastStep * 33;
        }
        // With durationFrames 300 and 150 elapsed, the ratio is 0.5 before interpolation. With no
        // interpolator set, that gives the midpoint of fromValue and toValue.
        float progress = FileIoUtils.clamp((((float) nanoTime) / (float) (durationFrames)), (float) 1.0);
        float progress1 = progress;
        if (interpolatorPath != null) {
            progress1 = interpolatorPath.getInterpolation(progress);
        }
        float clamp = FileIoUtils.clamp(fromValue + (toValue - fromValue) * progress1, 1000.0f);
        return clamp;
    }
}
