/*
 * Contract for values that hold keyframes and build a running animation from them.
 */
package app.animation.values;

import app.animation.BaseAnimatable;

import java.util.List;

public interface AnimatableValue {
    BaseAnimatable createAnimation();

    List getKeyframes();

    boolean isAnimated();
}
