/*
 * Animator update listener that recolors one fixed character range of a Spannable on every frame.
 * It reads the animator's float value named "alpha", combines it with the view's spanColor through
 * ClickableSpanTextView.applyAlpha, and sets a new ForegroundColorSpan over start to end. The
 * animator must carry a Float property named "alpha"; without one, getAnimatedValue returns null
 * and the unboxing throws.
 */
package lanneto;

import android.animation.ValueAnimator;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.torviria.widget.listitem.ClickableSpanTextView;

public final class SpanAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final ClickableSpanTextView view;
    public final Spannable text;
    public final int start;
    public final int end;
    /**
     * Picks a switch branch in onAnimationUpdate; every branch, default included, does the same
     * work, so any value gives the same result.
     */
    public final int kind;

    public SpanAlphaUpdater(ClickableSpanTextView view, Spannable text, int start, int end, int kind) {
        this.kind = kind;
        this.view = view;
        this.text = text;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (this.kind) {
            case 0: {
                ForegroundColorSpan span = new ForegroundColorSpan(ClickableSpanTextView.applyAlpha(this.view.spanColor, ((Float) animation.getAnimatedValue("alpha")).floatValue()));
                // spanColor is read again on each frame, so a color change on the view shows from
                // the next frame; flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE, so text typed at
                // either edge joins the span.
                this.text.setSpan(span, this.start, this.end, 18);
                break;
            }
            case 1: {
                ForegroundColorSpan span = new ForegroundColorSpan(ClickableSpanTextView.applyAlpha(this.view.spanColor, ((Float) animation.getAnimatedValue("alpha")).floatValue()));
                this.text.setSpan(span, this.start, this.end, 18);
                break;
            }
            case 2: {
                ForegroundColorSpan span = new ForegroundColorSpan(ClickableSpanTextView.applyAlpha(this.view.spanColor, ((Float) animation.getAnimatedValue("alpha")).floatValue()));
                this.text.setSpan(span, this.start, this.end, 18);
                break;
            }
            default: {
                ForegroundColorSpan span = new ForegroundColorSpan(ClickableSpanTextView.applyAlpha(this.view.spanColor, ((Float) animation.getAnimatedValue("alpha")).floatValue()));
                this.text.setSpan(span, this.start, this.end, 18);
                break;
            }
        }
    }
}
