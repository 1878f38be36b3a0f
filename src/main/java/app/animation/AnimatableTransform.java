/*
 * Builds and evaluates a 2D layer transform from optional animated tracks for anchor, position,
 * scale, rotation, skew, skew axis and three opacities. The constructor creates each track from
 * the matching spec on the ShapeContentCreator and leaves it null when that spec is absent.
 * addAnimations hands the tracks to a registry, setProgress attaches a listener to them, and
 * applyValueCallback can later attach callbacks or create missing tracks. getMatrix and
 * getMatrixForProgress both reset and return the same matrix field, so each call overwrites what
 * an earlier caller holds.
 */
package app.animation;

import android.graphics.Matrix;
import android.graphics.PointF;

import app.animation.values.ShapeContentCreator;
import app.callback.ConfigCallback;
import app.property.AnimProperty;
import app.registry.AnimatableRegistry;
import app.value.ScalarValue;
import app.value.ScaleValue;

import java.util.Collections;

public final class AnimatableTransform {
    public final Matrix matrix = new Matrix();
    public BaseAnimatable anchor;
    public BaseAnimatable position;
    public BaseAnimatable scale;
    public BaseAnimatable rotation;
    public FloatKeyframes skew;
    /**
     * When true, getMatrix ignores the rotation track and turns the layer along the direction of
     * the position path.
     */
    public final boolean autoOrient;

    public BaseAnimatable opacity;
    public FloatKeyframes skewAxis;
    public BaseAnimatable startOpacity;
    public BaseAnimatable endOpacity;

    public final Matrix skewMatrix;
    public final Matrix skewRotationMatrix;
    public final float[] matrixValues;
    public final Matrix rotationMatrix;

    public AnimatableTransform(ShapeContentCreator creator) {
        anchor = creator.anchor == null ? null : creator.anchor.createAnimation();
        position = creator.position == null ? null : creator.position.createAnimation();
        scale = creator.scale == null ? null : creator.scale.createAnimation();
        rotation = creator.rotation == null ? null : creator.rotation.createAnimation();
        skew = creator.skew == null ? null : creator.skew.createAnimation();
        autoOrient = creator.initialized;
        // The skew helper matrices and scratch array are always created, so a skew added later by
        // a value callback can use them. They are used only inside getMatrix's skew branch.
        rotationMatrix = new Matrix();
        skewMatrix = new Matrix();
        skewRotationMatrix = new Matrix();
        matrixValues = new float[9];
        skewAxis = creator.skewAxis == null ? null : creator.skewAxis.createAnimation();

        if (creator.opacity != null) {
            opacity = creator.opacity.createAnimation();
        }
        startOpacity = creator.startOpacity != null ? creator.startOpacity.createAnimation() : null;
        endOpacity = creator.endOpacity != null ? creator.endOpacity.createAnimation() : null;
    }

    /**
     * Passes all nine tracks to the registry, opacities first, including null for any track that
     * was never created.
     */
    public final void addAnimations(AnimatableRegistry registry) {
        registry.addAnimation(opacity);
        registry.addAnimation(startOpacity);
        registry.addAnimation(endOpacity);
        registry.addAnimation(anchor);
        registry.addAnimation(position);
        registry.addAnimation(scale);
        registry.addAnimation(rotation);
        registry.addAnimation(skew);
        registry.addAnimation(skewAxis);
    }

    /**
     * Only the tracks that exist at call time get the listener; a track created afterwards by
     * applyValueCallback does not get it from this call.
     */
    public final void setProgress(AnimationListener listener) {
        if (opacity != null) {
            opacity.addUpdateListener(listener);
        }
        if (startOpacity != null) {
            startOpacity.addUpdateListener(listener);
        }
        if (endOpacity != null) {
            endOpacity.addUpdateListener(listener);
        }
        if (anchor != null) {
            anchor.addUpdateListener(listener);
        }
        if (position != null) {
            position.addUpdateListener(listener);
        }
        if (scale != null) {
            scale.addUpdateListener(listener);
        }
        if (rotation != null) {
            rotation.addUpdateListener(listener);
        }
        if (skew != null) {
            skew.addUpdateListener(listener);
        }
        if (skewAxis != null) {
            skewAxis.addUpdateListener(listener);
        }
    }

    /**
     * Compares property by identity. An existing track takes the callback, and a missing one
     * becomes a StaticAnimatable seeded with a default: origin point, default ScaleValue, rotation
     * 0 or opacity 100. Returns false when no branch matches.
     */
    public final boolean applyValueCallback(ConfigCallback targetConfig, Object property) {
        if (property == AnimProperty.ANCHOR_POINT) {
            if (anchor == null) {
                anchor = new StaticAnimatable(targetConfig, new PointF());
            } else {
                anchor.setValueCallback(targetConfig);
            }
        } else if (property == AnimProperty.POSITION) {
            if (position == null) {
                position = new StaticAnimatable(targetConfig, new PointF());
            } else {
                position.setValueCallback(targetConfig);
            }
        } else if (property == AnimProperty.POSITION_X && position instanceof SplitPositionAnimatable) {
            SplitPositionAnimatable splitPositionAnimation = ((SplitPositionAnimatable) position);
            ConfigCallback oldXCallback = splitPositionAnimation.xCallback;
            splitPositionAnimation.xCallback = targetConfig;
        } else if (property == AnimProperty.POSITION_Y && position instanceof SplitPositionAnimatable) {
            SplitPositionAnimatable splitPositionAnimation = ((SplitPositionAnimatable) position);
            ConfigCallback oldYCallback = splitPositionAnimation.yCallback;
            splitPositionAnimation.yCallback = targetConfig;
        } else if (property == AnimProperty.SCALE) {
            if (scale == null) {
                scale = new StaticAnimatable(targetConfig, new ScaleValue());
            } else {
                scale.setValueCallback(targetConfig);
            }
        } else if (property == AnimProperty.ROTATION) {
            if (rotation == null) {
                rotation = new StaticAnimatable(targetConfig, 0f);
            } else {
                rotation.setValueCallback(targetConfig);
            }
        } else if (property == Integer.valueOf(3)) {
            if (opacity == null) {
                // Seeds an Integer 100, while the start and end opacities below use a Float 100f.
                opacity = new StaticAnimatable(targetConfig, 100);
            } else {
                opacity.setValueCallback(targetConfig);
            }
        } else if (property == AnimProperty.START_OPACITY) {
            if (startOpacity == null) {
                startOpacity = new StaticAnimatable(targetConfig, 100f);
            } else {
                startOpacity.setValueCallback(targetConfig);
            }
        } else if (property == AnimProperty.END_OPACITY) {
            if (endOpacity == null) {
                endOpacity = new StaticAnimatable(targetConfig, 100f);
            } else {
                endOpacity.setValueCallback(targetConfig);
            }
        } else if (property == AnimProperty.SKEW) {
            // Skew and skew axis get a one-keyframe FloatKeyframes at 0 rather than a
            // StaticAnimatable, because the fields are typed FloatKeyframes. The callback is set
            // on the track in both cases.
            if (skew == null) {
                skew = new FloatKeyframes(Collections.singletonList(new ScalarValue(0f)));
            }
            skew.setValueCallback(targetConfig);
        } else if (property == AnimProperty.SKEW_AXIS) {
            if (skewAxis == null) {
                skewAxis = new FloatKeyframes(Collections.singletonList(new ScalarValue(0f)));
            }
            skewAxis.setValueCallback(targetConfig);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Clears the shared matrixValues scratch array.
     */
    public final void resetMatrixValues() {
        for (int i = 0; i < 9; i++) {
            matrixValues[i] = 0;
        }
    }

    /**
     * Pre-multiplication means points go through the steps in reverse order: minus the anchor,
     * scale, skew, rotate, then plus the position. For example, anchor (10, 0), scale 2 and
     * position (100, 0) move the anchor point to (0, 0), keep it there when scaling, then move it
     * to (100, 0).
     */
    public final Matrix getMatrix() {
        matrix.reset();
        if (position != null) {
            final PointF pos = (PointF) position.getValue();
            if (pos != null && (pos.x != 0 || pos.y != 0)) {
                matrix.preTranslate(pos.x, pos.y);
            }
        }

        if (autoOrient) {
            if (position != null) {
                // Rotate towards a point sampled slightly further along the path
                float currentProgress = position.progress;

                // Unlike the translate step, these reads are not null-checked, so position must
                // yield a point at both progresses.
                PointF currentPoint = (PointF) position.getValue();
                final float x0 = currentPoint.x;
                final float y0 = currentPoint.y;

                position.setProgress(currentProgress + 0.0001f);
                PointF newPoint = (PointF) position.getValue();

                // Restore the original progress
                position.setProgress(currentProgress);

                // Gives the heading of the short step in degrees; a step of (+1, +1) gives 45, and
                // a step along -x gives 180.
                final float direction = (float) Math.toDegrees(Math.atan2(
                        newPoint.y - y0,
                        newPoint.x - x0));
                matrix.preRotate(direction);
            }
        } else if (rotation != null) {
            // A rotation created by applyValueCallback holds a Float; any other rotation track
            // must be a FloatKeyframes for the cast to succeed.
            float r = rotation instanceof StaticAnimatable ?
                    ((Float) rotation.getValue()) :
                    ((FloatKeyframes) rotation).getFloatValue();

            if (r != 0) {
                matrix.preRotate(r);
            }
        }

        if (skew != null) {
            // Because cos(90 - a) = sin a, angle is sin(skewAxis) and angle2 is cos(skewAxis);
            // with no skew axis they are 0 and 1.
            float angle = skewAxis == null ? 0f : (float) Math.cos(Math.toRadians(-skewAxis.getFloatValue() + 90));
            float angle2 = skewAxis == null
                    ? 1f
                    : (float) Math.sin(Math.toRadians(-skewAxis.getFloatValue() + 90));
            float skewDegToRads = (float) Math.tan(Math.toRadians(skew.getFloatValue()));

            // setValues reads all nine entries, so the array is cleared first; otherwise entries
            // left over from the previous block would leak into each new matrix.
            resetMatrixValues();
            matrixValues[0] = angle;
            matrixValues[1] = angle2;
            matrixValues[3] = -angle2;
            matrixValues[4] = angle;
            matrixValues[8] = 1;
            rotationMatrix.setValues(matrixValues);

            resetMatrixValues();
            matrixValues[0] = 1;
            // Index 3 is the y-skew slot, so this shear adds x times tan(skew) to y; a 45 degree
            // skew gives a factor of 1.
            matrixValues[3] = skewDegToRads;
            matrixValues[4] = 1;
            matrixValues[8] = 1;
            skewMatrix.setValues(matrixValues);

            resetMatrixValues();
            matrixValues[0] = angle;
            matrixValues[1] = -angle2;
            matrixValues[3] = angle2;
            matrixValues[4] = angle;
            matrixValues[8] = 1;
            skewRotationMatrix.setValues(matrixValues);

            // Forms the transpose of the rotation times the shear times the rotation, which shears
            // along the skew axis, and appends it after the rotation step.
            skewMatrix.preConcat(rotationMatrix);
            skewRotationMatrix.preConcat(skewMatrix);
            matrix.preConcat(skewRotationMatrix);
        }

        if (scale != null) {
            final ScaleValue s = (ScaleValue) scale.getValue();
            if (s != null && (s.scaleX != 1 || s.scaleY != 1)) {
                matrix.preScale(s.scaleX, s.scaleY);
            }
        }
        if (anchor != null) {
            final PointF a = (PointF) anchor.getValue();
            if (a != null && (a.x != 0 || a.y != 0)) {
                matrix.preTranslate(-a.x, -a.y);
            }
        }
        return matrix;
    }

    /**
     * Interpolates from identity toward the current position, scale and rotation by the fraction
     * progress. Position (100, 50) at 0.25 translates by (25, 12.5). Scale grows geometrically, so
     * scaleX 4 gives 2 at 0.5 and 1 at 0. Rotation pivots on the anchor, or on the origin when
     * there is no anchor. Skew and the anchor translation are left out, and the tracks are not
     * advanced.
     */
    public final Matrix getMatrixForProgress(float progress) {
        final PointF pos = position == null ? null : (PointF) position.getValue();
        final ScaleValue sca = scale == null ? null : (ScaleValue) scale.getValue();
        matrix.reset();
        if (pos != null) {
            matrix.preTranslate(pos.x * progress, pos.y * progress);
        }
        if (sca != null) {
            matrix.preScale((float) Math.pow(sca.scaleX, progress), (float) Math.pow(sca.scaleY, progress));
        }
        if (rotation != null) {
            final float r = ((Float) rotation.getValue()) * progress;
            final PointF a = anchor == null ? null : (PointF) anchor.getValue();
            matrix.preRotate(r, a == null ? 0 : a.x, a == null ? 0 : a.y);
        }
        return matrix;
    }
}
