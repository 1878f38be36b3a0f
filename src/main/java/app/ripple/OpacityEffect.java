/*
 * Represents one overlay whose opacity ObjectAnimators drive through opacityProperty, while its
 * owning ListSelectorDrawable paints it at that alpha. Every animator started on it is kept in
 * animators, so a new press can cancel the old ones, end2 can finish them and pruneFinished can
 * drop those that stopped. configureAnimator gives the fade-in and the fade-out their durations
 * and curves.
 */
package app.ripple;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.PathInterpolator;

import java.util.ArrayList;

import app.anim.AnimationListener;
import app.anim.IntProperty2;

import app.util.CornerPathUtils;
import app.util.TorviRiaLog;

public final class OpacityEffect extends SelectorEffect {

    /**
     * Enter and exit use the same control points; only the durations set in configureAnimator
     * differ.
     */
    public static final PathInterpolator enterInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    public static final PathInterpolator exitInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    public static final IntProperty2 opacityProperty = new IntProperty2(Integer.class, "opacity", 1);
    /**
     * Current alpha, between 0 and the owner's pressAlpha; both draw paths copy it into the paint.
     */
    public int opacity;
    public final ArrayList animators;
    public final AnimationListener listener;

    public OpacityEffect(ListSelectorDrawable drawable) {
        owner = drawable;
        opacity = 0;
        animators = new ArrayList();
        listener = new AnimationListener(1, this);
    }

    public static void configureAnimator(ObjectAnimator animator, boolean enter) {
        TorviRiaLog.infoTagged("VivoSelectorOpacity", "customType = 0;customDuration = 0;mode = " + enter);
        if (enter) {
            // Example: the fade-in reaches pressAlpha in 60 ms, while the fade-out takes 300 ms
            // plus any start delay set by setPressing.
            animator.setDuration(60L);
        } else {
            animator.setDuration(300L);
        }
        if (enter) {
            animator.setInterpolator(enterInterpolator);
        } else {
            animator.setInterpolator(exitInterpolator);
        }
    }

    @Override
    public final void drawEffect(int shape, Canvas canvas, Paint maskPaint) {
        // Stopped animators are pruned first, the same as in the owner's rectangle branch.
        pruneFinished();
        maskPaint.setAlpha(opacity);
        RectF bounds = new RectF(owner.getBounds());
        Path path;
        // The shape code chooses which corner flags are set: 1 sets all four, 2 the first pair, 3
        // the second pair, any other value none; the radius is 0 in every branch.
        if (shape == 1) {
            float radius = 0;
            path = CornerPathUtils.createNormalCornerPath(null, bounds.left, bounds.top, bounds.right, bounds.bottom, radius, true, true, true, true);
            path.addCircle(bounds.width() / 2, bounds.height() / 2, radius, Path.Direction.CW);
        } else if (shape == 2) {
            float radius = 0;
            path = CornerPathUtils.createNormalCornerPath(null, bounds.left, bounds.top, bounds.right, bounds.bottom, radius, true, true, false, false);
        } else if (shape == 3) {
            float radius = 0;
            path = CornerPathUtils.createNormalCornerPath(null, bounds.left, bounds.top, bounds.right, bounds.bottom, radius, false, false, true, true);
        } else {
            float radius = 0;
            path = CornerPathUtils.createNormalCornerPath(null, bounds.left, bounds.top, bounds.right, bounds.bottom, radius, false, false, false, false);
        }
        TorviRiaLog.info("path " + path);
        canvas.drawPath(path, maskPaint);
    }

    @Override
    public final void end2() {
        // Ending, unlike cancelling, applies each animator's final value, so the opacity lands on
        // its target before the list is emptied.
        for (int i = 0; i < animators.size(); i++) {
            ((Animator) animators.get(i)).end();
        }
        animators.clear();
    }

    public final void pruneFinished() {
        if (!animators.isEmpty()) {
            // Walks backwards so that removing an entry does not shift the entries not yet
            // visited.
            for (int i = animators.size() - 1; i >= 0; i--) {
                if (!((Animator) animators.get(i)).isRunning()) {
                    animators.remove(i);
                }
            }
        }
    }
}
