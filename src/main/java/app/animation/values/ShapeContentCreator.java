/*
 * Holds the animatable values that describe a shape, all fixed at construction: a delegate
 * adapter, a general animatable value, two keyframe-type values and five scalar values. The
 * no-argument constructor leaves every one of them null, and initialized starts false.
 */
package app.animation.values;

import app.animation.registry.AnimatableRegistry;
import app.color.DelegateAdapter;
import app.content.ContentContext;
import app.content.ContentProvider;
import app.content.ShapeContent;
import app.content.ShapeLayer;

public final class ShapeContentCreator implements ContentProvider {
    public final ScalarAnimatableValue cornerValue;
    public final DelegateAdapter delegate;
    public final KeyframeTypeValue heightValue;
    public boolean initialized = false;
    public final KeyframeTypeValue keyframeValue;
    public final ScalarAnimatableValue radiusValue;
    public final AnimatableValue scalarValue;
    public final ScalarAnimatableValue secondKeyframeValue;
    public final ScalarAnimatableValue widthValue;
    public final ScalarAnimatableValue extraScalarValue;

    public ShapeContentCreator() {
        this(null, null, null, null, null, null, null, null, null);
    }

    /**
     * Parameters map by position, not by name. The first scalar goes to secondKeyframeValue and
     * the second keyframe-type value to heightValue. The remaining scalars fill widthValue,
     * cornerValue, radiusValue and extraScalarValue in that order.
     */
    public ShapeContentCreator(DelegateAdapter delegateAdapter, AnimatableValue animatableValue, KeyframeTypeValue keyframeTypeValue, ScalarAnimatableValue scalarAnimatableValue, KeyframeTypeValue keyframeTypeValue2, ScalarAnimatableValue scalarAnimatableValue2, ScalarAnimatableValue scalarAnimatableValue3, ScalarAnimatableValue scalarAnimatableValue4, ScalarAnimatableValue scalarAnimatableValue5) {
        this.delegate = delegateAdapter;
        this.scalarValue = animatableValue;
        this.keyframeValue = keyframeTypeValue;
        this.secondKeyframeValue = scalarAnimatableValue;
        this.heightValue = keyframeTypeValue2;
        this.widthValue = scalarAnimatableValue2;
        this.cornerValue = scalarAnimatableValue3;
        this.radiusValue = scalarAnimatableValue4;
        this.extraScalarValue = scalarAnimatableValue5;
    }

    @Override
    public final ShapeContent create(ShapeLayer shapeLayer, ContentContext contentContext, AnimatableRegistry animatableRegistry) {
        return null;
    }
}
