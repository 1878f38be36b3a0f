/*
 * A keyframe list tagged with an integer type, which selects the animation class that
 * createAnimation builds.
 */
package app.animation.values;

import app.animation.BaseAnimatable;
import app.animation.ColorKeyframes;
import app.animation.PointKeyframes;
import app.animation.VectorKeyframes;
import app.extras.ValueSet;

import java.util.List;

public final class KeyframeTypeValue extends ValueSet {
    public final int keyframeType;

    public KeyframeTypeValue(List values, int i) {
        super(values);
        this.keyframeType = i;
    }

    @Override
    public final BaseAnimatable createAnimation() {
        // Types 0 and 2 build PointKeyframes with modes 0 and 1. Types 1, 3 and 4 build
        // VectorKeyframes with modes 0, 1 and 2. Type 5 builds ColorKeyframes, and any other type
        // falls back to PointKeyframes mode 2.
        switch (keyframeType) {
            case 0:
                return new PointKeyframes(this.values, 0);
            case 1:
                return new VectorKeyframes(this.values, 0);
            case 2:
                return new PointKeyframes(this.values, 1);
            case 3:
                return new VectorKeyframes(this.values, 1);
            case 4:
                return new VectorKeyframes(this.values, 2);
            case 5:
                return new ColorKeyframes(this.values);
            default:
                return new PointKeyframes(this.values, 2);
        }
    }
}
