package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.ripple.OpacityEffect;

/**
 * Animator listener of the selector widgets, one kind a use: kind 1 marks an OpacityEffect
 * finished when its fade-out ends and redraws its drawable.
 */
public final class AnimationListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public AnimationListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        OpacityEffect effect = (OpacityEffect) target;
        effect.finished = true;
        effect.owner.invalidateLayer();
    }
}
