/*
 * A TextView that paints each of its clickable spans in an accent color and fades a span's alpha
 * while it is pressed. setSpanColor lays a ForegroundColorSpan over every ClickableSpan range and
 * installs LinkMovementMethod. The constructor uses the theme accent, and each visibility change
 * re-resolves the color through getSystemColor's theme callbacks. On touch, dispatchTouchEvent
 * turns a pointer leaving the bounds into a single cancel. onTouchEvent records the spans hit on
 * down and drives a press or release animator that feeds alpha values to SpanAlphaUpdater. An
 * animator that interrupts the other starts from that one's current alpha.
 */
package com.torviria.widget.listitem;

import com.torviria.core.utils.VThemeIconUtils;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import app.util.ColorResUtils;

import lanneto.SpanAlphaUpdater;

public class ClickableSpanTextView extends TextView {
    /**
     * Press and release use the same easing curve, and each animator gets its own instance.
     */
    public final PathInterpolator pressInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    public final PathInterpolator releaseInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    /**
     * Both animators are created on the first down or the first up/cancel over a span, then
     * reused, running 200 ms for press and 250 ms for release.
     */
    public ValueAnimator pressAnimator;
    public ValueAnimator releaseAnimator;
    /**
     * Captured only on ACTION_DOWN and read again on up and cancel, so the release animates the
     * span that was pressed even when the finger lifts elsewhere.
     */
    public ClickableSpan[] touchedSpans;
    public int defaultColor;
    public int spanColor;
    /**
     * Set once a synthetic cancel has been sent for a touch outside the view, and cleared by the
     * next event inside, so a drag outside yields one cancel rather than one per move.
     */
    public boolean cancelSent;
    public boolean followSystemColor = true;

    public void setFollowSystemColor(boolean followSystemColor) {
        this.followSystemColor = followSystemColor;
    }

    /**
     * The super constructor has already applied any text from the attributes, so setSpanColor can
     * color its spans here. Highlight color 0 is fully transparent, which hides the selection
     * LinkMovementMethod places over a pressed link.
     */
    public ClickableSpanTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        setFocusable(false);
        setHighlightColor(0);
        this.defaultColor = ColorResUtils.getThemeAccentColor(getContext());
        this.spanColor = this.defaultColor;
        setSpanColor(this.spanColor);
    }

    /**
     * Each of the three callbacks routes its color through setSpanColor, and the method returns
     * the spanColor field as it stands afterwards. If the text is neither a SpannedString nor a
     * SpannableString, this is the previous color.
     */
    private int getSystemColor() {
        ColorResUtils.applySystemColorTheme(getContext(), this.followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                int defaultSystemAccentColor = ColorResUtils.getSystemColorById(ColorResUtils.SHADE_600, ClickableSpanTextView.this.getContext(), ColorResUtils.SYSTEM_ACCENT1_PREFIX);
                // A system accent lookup that yields DEFAULT_BLUE falls back to the theme accent.
                if (defaultSystemAccentColor == ColorResUtils.DEFAULT_BLUE) {
                    defaultSystemAccentColor = ColorResUtils.getThemeAccentColor(ClickableSpanTextView.this.getContext());
                }
                ClickableSpanTextView.this.setSpanColor(defaultSystemAccentColor);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                // Night mode uses shade 200 of the same palette and has no DEFAULT_BLUE fallback.
                ClickableSpanTextView.this.setSpanColor(ColorResUtils.getSystemColorById(ColorResUtils.SHADE_200, ClickableSpanTextView.this.getContext(), ColorResUtils.SYSTEM_ACCENT1_PREFIX));
            }

            @Override
            public void setViewDefaultColor() {
                ClickableSpanTextView.this.setSpanColor(ColorResUtils.getThemeAccentColor(ClickableSpanTextView.this.getContext()));
            }
        }, 0);
        return this.spanColor;
    }

    @Override
    public final void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        setSpanColor(getSystemColor());
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        int width = getWidth();
        int height = getHeight();
        // Bounds are exclusive: a touch exactly at x 0 or at x equal to the width counts as
        // outside.
        if (motionEvent.getX() <= ((float) 0) || motionEvent.getX() >= ((float) width) || motionEvent.getY() <= ((float) 0) || motionEvent.getY() >= ((float) height)) {
            if (!this.cancelSent) {
                // The cancel is a copy of the event with action 3 (ACTION_CANCEL), passed to the
                // superclass so the press ends and the release runs; the copy is recycled right
                // after.
                MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                cancelEvent.setAction(3);
                super.dispatchTouchEvent(cancelEvent);
                cancelEvent.recycle();
                this.cancelSent = true;
            }
            // Every outside event, moves included, is dropped until the pointer returns inside.
            return false;
        } else {
            this.cancelSent = false;
            return super.dispatchTouchEvent(motionEvent);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // The superclass runs first, so LinkMovementMethod still performs the click; the rest only
        // adds the fade.
        super.onTouchEvent(motionEvent);
        int action = motionEvent.getAction();
        CharSequence text = getText();
        if (!(text instanceof Spannable)) {
            return false;
        }
        Spannable spannable = (Spannable) text;
        if (action == 0) {
            // Padding and scroll are applied so the point lands in layout coordinates before it is
            // mapped to a line and character offset.
            int x = ((int) motionEvent.getX()) - getTotalPaddingLeft();
            int y = ((int) motionEvent.getY()) - getTotalPaddingTop();
            int scrollX = x + getScrollX();
            int scrollY = y + getScrollY();
            Layout layout = getLayout();
            int lineForVertical = layout.getLineForVertical(scrollY);
            int offsetForHorizontal = layout.getOffsetForHorizontal(lineForVertical, scrollX);
            // the touch lies beyond the end of the text
            if (offsetForHorizontal >= getText().length() && offsetForHorizontal == layout.getOffsetForHorizontal(lineForVertical, ((float) scrollX) - getTextSize())) {
                return false;
            }
            // A zero-length query returns the spans covering that offset; on a miss the array is
            // empty, and the method returns false for the rest of the gesture.
            this.touchedSpans = spannable.getSpans(offsetForHorizontal, offsetForHorizontal, ClickableSpan.class);
        }
        // Moves and any other actions return false without touching the animation.
        if (!(action == 1 || action == 0 || action == 3)) {
            return false;
        }
        boolean otherRunning = true;
        if (this.touchedSpans != null && this.touchedSpans.length > 0) {
            // Only the first span found is animated, over its current range.
            ClickableSpan clickableSpan = this.touchedSpans[0];
            int spanStart = spannable.getSpanStart(clickableSpan);
            int spanEnd = spannable.getSpanEnd(clickableSpan);
            if (spanStart < 0 || spanEnd < 0 || spanEnd < spanStart) {
                return false;
            }
            float releaseStartAlpha = 0.3f;
            float pressStartAlpha = 1.0f;
            // the last argument of SpanAlphaUpdater selects its update behaviour
            if (action == 0) {
                new ForegroundColorSpan(applyAlpha(this.spanColor, 0.3f));
                ValueAnimator existingPress = this.pressAnimator;
                if (existingPress == null) {
                    this.pressAnimator = new ValueAnimator();
                    this.pressAnimator.setDuration(200);
                    this.pressAnimator.setInterpolator(this.pressInterpolator);
                    this.pressAnimator.removeAllUpdateListeners();
                    this.pressAnimator.addUpdateListener(new SpanAlphaUpdater(this, spannable, spanStart, spanEnd, 0));
                } else {
                    existingPress.removeAllUpdateListeners();
                    this.pressAnimator.addUpdateListener(new SpanAlphaUpdater(this, spannable, spanStart, spanEnd, 1));
                }
                ValueAnimator runningRelease = this.releaseAnimator;
                if (runningRelease == null || !runningRelease.isRunning()) {
                    otherRunning = false;
                }
                if (otherRunning) {
                    // A press that interrupts a running release starts from its current alpha: at
                    // 0.6 it fades from 0.6 to 0.3 rather than jumping to 1.0. The release is
                    // cancelled so that only one animator drives the span.
                    pressStartAlpha = ((Float) this.releaseAnimator.getAnimatedValue("alpha")).floatValue();
                    this.releaseAnimator.cancel();
                }
                this.pressAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", pressStartAlpha, 0.3f));
                this.pressAnimator.start();
            } else if (action == 1 || action == 3) {
                new ForegroundColorSpan(this.spanColor);
                ValueAnimator existingRelease = this.releaseAnimator;
                if (existingRelease == null) {
                    this.releaseAnimator = new ValueAnimator();
                    this.releaseAnimator.setDuration(250);
                    this.releaseAnimator.setInterpolator(this.releaseInterpolator);
                    this.releaseAnimator.removeAllUpdateListeners();
                    this.releaseAnimator.addUpdateListener(new SpanAlphaUpdater(this, spannable, spanStart, spanEnd, 2));
                } else {
                    existingRelease.removeAllUpdateListeners();
                    this.releaseAnimator.addUpdateListener(new SpanAlphaUpdater(this, spannable, spanStart, spanEnd, 3));
                }
                ValueAnimator runningPress = this.pressAnimator;
                if (runningPress == null || !runningPress.isRunning()) {
                    otherRunning = false;
                }
                if (otherRunning) {
                    // Likewise, a release that interrupts a running press fades from the press's
                    // current alpha back to 1.0.
                    releaseStartAlpha = ((Float) this.pressAnimator.getAnimatedValue("alpha")).floatValue();
                    this.pressAnimator.cancel();
                }
                this.releaseAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", releaseStartAlpha, 1.0f));
                this.releaseAnimator.start();
            }
        }
        ClickableSpan[] spans = this.touchedSpans;
        // Returns true only when the down landed on a clickable span, which keeps the rest of the
        // gesture coming to this view.
        return spans != null && spans.length != 0;
    }

    /**
     * Scales only the alpha byte and keeps RGB: 0xFF2196F3 at 0.3 gives 255 × 0.3 = 76.5,
     * truncated to 76 (0x4C), so the result is 0x4C2196F3.
     */
    public static int applyAlpha(int color, float alpha) {
        return (((int) (((float) Color.alpha(color)) * alpha)) << 24) | (16777215 & color);
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setSpanColor(int color) {
        CharSequence text = getText();
        // For any other kind of text, nothing is recolored and spanColor keeps its old value.
        if ((text instanceof SpannedString) || (text instanceof SpannableString)) {
            setMovementMethod(LinkMovementMethod.getInstance());
            this.spanColor = color;
            new ForegroundColorSpan(this.spanColor);
            SpannableString spannable = (SpannableString) getText();
            int length = text.length();
            for (ClickableSpan clickableSpan : spannable.getSpans(0, length, ClickableSpan.class)) {
                // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE, so text inserted at either edge of a link
                // also takes the color.
                spannable.setSpan(new ForegroundColorSpan(this.spanColor), spannable.getSpanStart(clickableSpan), spannable.getSpanEnd(clickableSpan), 18);
            }
        }
    }
}
