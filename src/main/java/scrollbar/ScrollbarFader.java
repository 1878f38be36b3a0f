/*
 * Runs the thumb's hide animations, with one-shot flags that stop repeats. fadeOut runs only while
 * canFade is true and clears it, so a second call does nothing until FastScroller.layoutScrollbar
 * sets canFade again when it shows the thumb. slideOut clears canSlide the same way.
 */
package scrollbar;

import android.view.View;
import android.view.animation.PathInterpolator;

import com.torviria.widget.dialog.VCustomScrollView;

public final class ScrollbarFader {
    public final static PathInterpolator emphasized;
    public final static PathInterpolator easeInOut;
    public final VCustomScrollView scrollView;
    /**
     * Starts false, so fadeOut does nothing until the thumb has been shown once.
     */
    public boolean canFade = false;
    public boolean canSlide = true;

    static {
        easeInOut = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        emphasized = new PathInterpolator(0.28f, 0.4f, 0.2f, 1.0f);
        new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    }

    public ScrollbarFader(VCustomScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public final void slideOut(View view) {
        if (!canSlide) {
            return;
        }
        canSlide = false;
        boolean isRtl = scrollView.getLayoutDirection() == 1;
        int w = view.getWidth();
        // Both arguments are the view's width, so the shift equals the width, e.g. a 12 px thumb
        // slides 12 px.
        int maxShift = Math.max(w, view.getWidth());
        float tx = 0.0f;
        if (isRtl) {
            // In RTL the thumb slides left only when it touches the left edge; in LTR it slides
            // right only when its right edge meets the scroll view's width, otherwise it fades in
            // place.
            if (view.getLeft() == 0) {
                tx = -maxShift;
            } else {
                tx = 0.0f;
            }
        } else if (view.getRight() == scrollView.getWidth()) {
            tx = maxShift;
        }
        view.animate().alpha(0.0f).translationX(tx).setDuration(200L)
            .setInterpolator(emphasized).start();
    }

    public final void fadeOut(View view) {
        if (!canFade) {
            return;
        }
        canFade = false;
        view.animate().alpha(0.0f).translationX(0.0f).setDuration(150L)
            .setInterpolator(easeInOut).start();
    }
}
