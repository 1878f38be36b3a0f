/*
 * A path value built from two independent scalar values, one per axis. createAnimation pairs a
 * fresh animation from each into SplitDimensionKeyframes. The pair has no combined keyframe list,
 * so getKeyframes always throws UnsupportedOperationException.
 */
package app.animation.values;

import app.animation.BaseAnimatable;
import app.animation.SplitDimensionKeyframes;

import java.util.List;

public final class SplitDimensionPathValue implements AnimatableValue {
    public final ScalarAnimatableValue xAnimatable;
    public final ScalarAnimatableValue yAnimatable;

    /**
     * The first argument becomes the x value and the second the y value.
     */
    public SplitDimensionPathValue(ScalarAnimatableValue value, ScalarAnimatableValue value2) {
        this.xAnimatable = value;
        this.yAnimatable = value2;
    }

    @Override
    public final List getKeyframes() {
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override
    public final BaseAnimatable createAnimation() {
        return new SplitDimensionKeyframes(this.xAnimatable.createAnimation(), this.yAnimatable.createAnimation());
    }

    @Override
    public final boolean isAnimated() {
        // Counts as animated when either axis is animated.
        return this.xAnimatable.isAnimated() || this.yAnimatable.isAnimated();
    }
}
