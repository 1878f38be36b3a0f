/*
 * Keyframe list for a single float channel; each createAnimation call builds a new FloatKeyframes
 * over the inherited values.
 */
package app.animation.values;

import app.animation.FloatKeyframes;
import app.extras.ValueSet;

import java.util.List;

public final class ScalarAnimatableValue extends ValueSet {
    public ScalarAnimatableValue(List list) {
        super(list);
    }

    @Override
    public final FloatKeyframes createAnimation() {
        return new FloatKeyframes(this.values);
    }
}
