/*
 * Per-frame animator callback whose integer kind picks the target type. Kinds 0 and 1 treat the
 * target as a ButtonHelper and apply press scale, stroke width and color blend to its button; any
 * other kind treats it as an AlphaTarget and fades its two layers. The animator must provide the
 * named properties read here, since a missing name yields null and fails on unboxing.
 */
package button;

import anim.AlphaTarget;

import android.animation.ValueAnimator;

public final class ButtonUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public ButtonUpdateListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                ButtonHelper buttonHelper = (ButtonHelper) this.target;
                // Style bit 1 scales around the view's center. The pivot is half the size by
                // shift, so a width of 301 gives pivot 150.
                if ((buttonHelper.styleType & 1) != 0) {
                    buttonHelper.button.setPivotX((float) (buttonHelper.button.getWidth() >> 1));
                    buttonHelper.button.setPivotY((float) (buttonHelper.button.getHeight() >> 1));
                    buttonHelper.button.setScaleX(((Float) valueAnimator.getAnimatedValue("scaleX")).floatValue());
                    buttonHelper.button.setScaleY(((Float) valueAnimator.getAnimatedValue("scaleY")).floatValue());
                    buttonHelper.strokeWidth = ((Float) valueAnimator.getAnimatedValue("strokeWidth")).floatValue();
                }
                // Style bit 2 blends colors only while the button is enabled, so a disabled button
                // keeps its saved colors.
                if ((buttonHelper.styleType & 2) != 0 && buttonHelper.button.isEnabled()) {
                    buttonHelper.applyAnimationAlpha(valueAnimator);
                }
                buttonHelper.button.invalidate();
                return;
            case 1:
                ButtonHelper buttonHelper2 = (ButtonHelper) this.target;
                if ((buttonHelper2.styleType & 1) != 0) {
                    buttonHelper2.button.setPivotX((float) (buttonHelper2.button.getWidth() >> 1));
                    buttonHelper2.button.setPivotY((float) (buttonHelper2.button.getHeight() >> 1));
                    buttonHelper2.button.setScaleX(((Float) valueAnimator.getAnimatedValue("scaleX")).floatValue());
                    buttonHelper2.button.setScaleY(((Float) valueAnimator.getAnimatedValue("scaleY")).floatValue());
                    buttonHelper2.strokeWidth = ((Float) valueAnimator.getAnimatedValue("strokeWidth")).floatValue();
                }
                if ((buttonHelper2.styleType & 2) != 0 && buttonHelper2.button.isEnabled()) {
                    buttonHelper2.applyAnimationAlpha(valueAnimator);
                }
                buttonHelper2.button.invalidate();
                return;
            default:
                // The animated fraction is scaled to an 8-bit alpha and truncated, so 0.5 gives
                // 127.
                int m = (int) (((Float) valueAnimator.getAnimatedValue()).floatValue() * 255.0f);
                AlphaTarget alphaTarget = (AlphaTarget) this.target;
                alphaTarget.primaryLayer.setAlpha(m);
                alphaTarget.secondaryLayer.setAlpha(m);
                alphaTarget.host.invalidate();
                return;
        }
    }
}
