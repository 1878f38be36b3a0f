/*
 * Maps a sample to its squared distance from a fixed mean. Summed, these give the variance
 * numerator in FrameAnimationDrawable's end-of-run statistics.
 */
package app.animation.drawable;

import java.util.function.LongToDoubleFunction;

public final class SquaredDeviation implements LongToDoubleFunction {
    public final double mean;

    public SquaredDeviation(double d) {
        this.mean = d;
    }

    @Override
    public final double applyAsDouble(long value) {
        return Math.pow(value - this.mean, 2.0d);
    }
}
