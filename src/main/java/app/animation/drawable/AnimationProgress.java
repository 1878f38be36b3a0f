/*
 * Turns the time since startTime into a value between fromValue and toValue, which
 * FrameAnimationDrawable uses for alpha. getProgress can snap the time to 33 ms steps. It then
 * takes either a one-way ratio over duration, passed through clamp with bound 1.0, or a ping-pong
 * ratio. It applies the optional interpolator and scales the result into the from/to range.
 */
package app.animation.drawable;

import app.core.FileIoUtils;

import android.view.animation.Interpolator;

public final class AnimationProgress {
    public Interpolator interpolator;
    public int lastStep = 0;
    public boolean frameStepping;
    public boolean pingPong = false;
    public int duration;
    public final float fromValue;
    public long startTime = -1;
    public final float toValue;

    public AnimationProgress(float fromValue, float toValue) {
        this.fromValue = fromValue;
        this.toValue = toValue;
    }

    public final float getProgress(long frameTimeNanos) {
        // Before a start time is set the result is a plain 1.0, not fromValue or toValue.
        if (startTime == -1) {
            return 1.0f;
        }
        float progress;
        // The draw path passes SystemClock.uptimeMillis, the same clock startTime is set from, so
        // this is milliseconds.
        int runningTime = (int) (frameTimeNanos - startTime);
        if (frameStepping) {
            // Advance at most one 33 ms step per call
            int frameTimeNanos2 = (runningTime / 33);
            // Example: 200 ms after start gives step 6; with lastStep 0 this moves lastStep only
            // to 1, so 33 ms is used.
            if (frameTimeNanos2 - lastStep > 1) {
                lastStep = lastStep + 1;
            } else {
                lastStep = frameTimeNanos2;
            }
            runningTime = lastStep * 33;
        }
        float boundedRatio;
        if (pingPong) {
            // An odd period count runs backwards. With duration 100, 150 ms gives 0.5 falling and
            // 250 ms gives 0.5 rising. duration must be nonzero here, because integer division by
            // zero throws.
            int oddCnt = runningTime / duration;
            if (oddCnt % 2 == 1) {
                boundedRatio = (float) (runningTime % duration) / (float) duration;
                progress = 1.0f - boundedRatio;
            } else {
                progress = (float) (runningTime % duration) / (float) duration;
            }
        } else {
            boundedRatio = (float) runningTime / (float) (duration);
            progress = FileIoUtils.clamp(boundedRatio, 1.0f);
        }
        float animProgress = progress;
        if (interpolator != null) {
            animProgress = interpolator.getInterpolation(progress);
        }
        float clamp = FileIoUtils.clamp((animProgress) * (toValue - fromValue) + fromValue, 1);
        return clamp;
    }
}
