/*
 * Draws a scroll thumb for a VCustomScrollView as a separate View in the host's overlay, alongside
 * a drag view and two text views used as label and bubble. The ScrollHost supplies range, extent
 * and offset per axis. layoutScrollbar reads them, decides whether anything scrolls, shows the
 * thumb through ScrollbarFader, and places it along the bottom for horizontal scrolling or along
 * the side for vertical. Each layout restarts a 3 s timer whose runnable fades the thumb, so the
 * thumb stays up only while layouts keep coming. cachedThumbLength, lastTrackLength and the
 * scrollable flags carry state from one layout pass to the next.
 */
package scrollbar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroupOverlay;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torviria.widget.dialog.VCustomScrollView;

import app.density.SystemUtils;
import app.util.ColorResUtils;
import app.util.FontWeightUtils;
import app.util.TorviRiaLog;
import config.ConfigCallback;
import res.ResItemList;

public final class FastScroller {
    public final String logTag = "VFastScroller";
    public final VCustomScrollView view;
    public final ScrollbarFader fader;
    public final View dragThumbView;
    public final TextView labelView;
    /**
     * Action 0, so running it calls fadeOutThumb; scheduleHide reposts this single instance, which
     * keeps at most one hide pending.
     */
    public final ScrollRunnable autoHideRunnable;
    public final Rect bounds;
    /**
     * getEffectivePadding returns this same Rect on every call, so a caller that keeps the result
     * must copy it before the next call.
     */
    public final Rect reusableRect;
    public final View thumbView;
    /**
     * Subtracted from both ends of the vertical track together with bottomPadding.
     */
    public int topPadding;
    public int bottomPadding;
    /**
     * Color the current thumbDrawable was built with; compared against thumbColor to avoid
     * rebuilding the drawable.
     */
    public int cachedThumbColor;
    public final TextView bubbleView;
    public final int thumbWidth;
    /**
     * Falls back to thumbWidth when the drawable reports a negative intrinsic height; the
     * horizontal bar uses it as its thickness.
     */
    public int thumbHeight;
    /**
     * Equal to thumbWidth; used as the floor for thumb length on both axes.
     */
    public final int minThumbWidth;
    public final ScrollHost host;
    public LayerDrawable thumbDrawable;
    /**
     * Its magnitude shortens the thumb whatever the sign; a negative value also moves the thumb
     * start forward by that amount, clamped so the thumb ends inside the track.
     */
    public int thumbInset;
    public int thumbColor;
    public boolean scrollbarShown;
    /**
     * Length of the thumb measured at the first vertical layout after the track length changes; it
     * sets the drawn height until the track changes again.
     */
    public int cachedThumbLength;
    /**
     * Set to true in layoutScrollbar and never cleared there; when both axis flags are true, the
     * horizontal layout wins.
     */
    public boolean verticalScrollable;
    public boolean horizontalScrollable;
    /**
     * Gates every show and hide of the thumb, and whether layoutScrollbar reaches the geometry
     * code at all.
     */
    public boolean fadeEnabled;
    /**
     * Limits the color check in layoutScrollbar to its first pass.
     */
    public boolean backgroundApplied;
    /**
     * -1 until the first vertical layout, so that first pass always clears cachedThumbLength and
     * measures it again.
     */
    public int lastTrackLength;

    static {
        new EdgeProperty("left", 1);
        new EdgeProperty("top", 2);
        new EdgeProperty("right", 3);
        new EdgeProperty("bottom", 0);
    }

    /**
     * Builds the four overlay views and wires them to the host; dragThumbDrawable must report
     * non-negative intrinsic width and height, else IllegalArgumentException is thrown after the
     * thumb view already exists.
     */
    public FastScroller(VCustomScrollView view, ScrollHost host, Rect bounds, LayerDrawable thumbDrawable, Drawable dragThumbDrawable, ScrollbarFader fader) {
        this.autoHideRunnable = new ScrollRunnable(this, 0);
        this.reusableRect = new Rect();
        this.verticalScrollable = false;
        this.horizontalScrollable = false;
        this.fadeEnabled = true;
        this.lastTrackLength = -1;
        TorviRiaLog.debugTagged(this.logTag, "vscrollbar_ex_4.2.0.2");
        view.getResources().getDimensionPixelSize(2131165567);
        Context context = view.getContext();
        ViewConfiguration.get(context).getScaledTouchSlop();
        this.view = view;
        this.host = host;
        this.bounds = bounds;
        this.fader = fader;
        this.thumbDrawable = thumbDrawable;
        this.thumbView = new View(context);
        SystemUtils.setViewNightMode(this.thumbView, 0);
        this.thumbView.setForceDarkAllowed(false);
        this.thumbWidth = this.thumbDrawable.getIntrinsicWidth();
        this.thumbHeight = this.thumbDrawable.getIntrinsicHeight();
        this.thumbView.setBackground(this.thumbDrawable);
        if(this.thumbHeight < 0) {
            this.thumbHeight = this.thumbWidth;
        }

        this.minThumbWidth = this.thumbWidth;
        if(dragThumbDrawable.getIntrinsicWidth() < 0) {
            throw new IllegalArgumentException("dragThumbDrawable.getIntrinsicWidth() < 0");
        } else if(dragThumbDrawable.getIntrinsicHeight() < 0) {
            throw new IllegalArgumentException("dragThumbDrawable.getIntrinsicHeight() < 0");
        } else {
            this.dragThumbView = new View(context);
            labelView = (new TextView(context));
            // -2 is WRAP_CONTENT for both width and height.
            labelView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            labelView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            // Gravity 5 is Gravity.RIGHT.
            labelView.setGravity(5);
            labelView.setIncludeFontPadding(false);
            labelView.setSingleLine(true);
            labelView.setTextColor(context.getResources().getColor(2131099823));
            ColorResUtils.applySystemColorTheme(labelView.getContext(), true, new ResItemList(29), 0);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the pixel dimension is used without further
            // scaling.
            labelView.setTextSize(0, (float) context.getResources().getDimensionPixelSize(2131165571));
            FontWeightUtils.setTypeFaceStyle(labelView, 70);
            SystemUtils.setViewNightMode(labelView, 0);
            ColorResUtils.applySystemColorTheme(context, true, new ConfigCallback(this, context, 25, false), 0);
            this.bubbleView = new TextView(context);

            SystemUtils.setViewNightMode(this.bubbleView, 0);
            this.bubbleView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            // Has to run after setLayoutParams above, because the initializer casts the view's
            // existing params to FrameLayout.LayoutParams.
            ThumbDrawables.labelInitializer.accept(this.bubbleView);
            // Overlay views draw above the content and are positioned only through explicit layout
            // calls, which layoutThumb provides for the thumb.
            ViewGroupOverlay overlay = host.getOverlay2();
            overlay.add(this.thumbView);
            overlay.add(this.dragThumbView);
            overlay.add(this.bubbleView);
            overlay.add(this.labelView);
            // Starts the 3 s countdown right away, so the thumb fades even if no layout pass ever
            // runs.
            this.scheduleHide();

            this.labelView.setAlpha(0.0f);
            this.bubbleView.setAlpha(0.0f);
            new ScrollRunnable(this, 1);
            new ResItemList(this);
            if (host instanceof ScrollHostBase) {
                ScrollHostBase hostBase = (ScrollHostBase) host;
            }
            // Runs after the current message; action 2 fades the thumb only when fading is on, and
            // the fader animates only after layoutScrollbar has set canFade.
            view.post(new ScrollRunnable(this, 2));
        }
    }

    /**
     * Does nothing when fadeEnabled is false; otherwise the fader skips the animation when canFade
     * is already false.
     */
    public final void fadeOutThumb() {
        if(this.fadeEnabled) {
            View thumb = this.thumbView;
            this.fader.fadeOut(thumb);
        }
    }

    /**
     * Copies the custom bounds when given, else the view's four paddings, into reusableRect and
     * returns that shared instance.
     */
    public final Rect getEffectivePadding() {
        Rect rect = this.reusableRect;
        Rect customBounds = this.bounds;
        if(customBounds != null) {
            rect.set(customBounds);
            return rect;
        }
        View scrollView = this.view;
        rect.set(scrollView.getPaddingLeft(), scrollView.getPaddingTop(), scrollView.getPaddingRight(), scrollView.getPaddingBottom());
        return rect;
    }

    /**
     * Adds the scroll offsets so positions relative to the visible area stay fixed while the
     * content scrolls, e.g. top 40 with scrollY 500 lays the view out at 540.
     */
    public final void layoutThumb(View view, int left, int top, int right, int bottom) {
        View viewTmp = this.view;
        int scrollX = viewTmp.getScrollX();
        int scrollY = viewTmp.getScrollY();
        view.layout(left + scrollX, top + scrollY, right + scrollX, bottom + scrollY);
    }
    /**
     * -1 until the first vertical layout, then the top of the thumb last placed.
     */
    public int lastThumbTop = -1;
    /**
     * Order matters: visibility is computed first and hides the thumb when nothing scrolls, then
     * the thumb is shown and the hide timer restarted, and geometry runs only with fadeEnabled.
     */
    public final void layoutScrollbar() {
        VCustomScrollView scrollView = this.view;
        View thumb = this.thumbView;
        this.updateVisibility();
        if(!this.scrollbarShown) {
            this.fadeOutThumb();
            return;
        }
        if(this.fadeEnabled) {
            // Rebuilds the thumb drawable only when the wanted color differs from the one it was
            // built with, at most once per scroller.
            if(!this.backgroundApplied) {
                this.backgroundApplied = true;
                int layoutDirection = scrollView.getLayoutDirection();
                if(this.cachedThumbColor != this.thumbColor) {
                    this.thumbDrawable = ThumbDrawables.createLabelBackground(scrollView.getContext(), layoutDirection, this.thumbColor);
                    thumb.setBackground(this.thumbDrawable);
                    this.cachedThumbColor = this.thumbColor;
                }
            }

            ScrollbarFader thumbFader = this.fader;
            // canFade also marks the thumb as showing: the show animation runs only on the
            // hidden-to-shown change, and setting it lets the next fadeOut run.
            if(!thumbFader.canFade) {
                thumbFader.canFade = true;
                thumb.animate().alpha(1.0f).translationX(0.0f).setDuration(150L)
                    .setInterpolator(ScrollbarFader.easeInOut).start();
            }
        }

        this.scheduleHide();
        this.updateVisibility();
        if(!this.scrollbarShown) {
            // 4 is View.INVISIBLE, so label and bubble keep their size but are not drawn.
            this.labelView.setVisibility(4);
            this.bubbleView.setVisibility(4);
            return;
        }
        if(!this.fadeEnabled) {
            return;
        }
        ScrollHost scrollHost = this.host;
        scrollHost.getVerticalRange();
        scrollHost.getVerticalScrollOffset2();
        boolean rtl = scrollView.getLayoutDirection() == 1;
        Rect padding = this.getEffectivePadding();
        if(scrollHost.getOverlay2() != scrollView.getOverlay() ? rtl : !rtl) {
            scrollView.getLeft();
        }
        if(!rtl) {
            scrollView.getRight();
        }

        if(scrollHost.getVerticalRange() > scrollHost.getVerticalExtent()) {
            this.verticalScrollable = true;
        }
        int horizontalRange = scrollHost.getHorizontalRange();
        if(horizontalRange > scrollHost.getHorizontalExtent()) {
            this.horizontalScrollable = true;
        }
        if(!this.verticalScrollable && !this.horizontalScrollable) {
            return;
        }
        // Starts at the minimum and is replaced by the computed length only when that is at least
        // as large, so it works as a floor.
        int minThumb = this.minThumbWidth;
        if(this.horizontalScrollable) {
            int horizontalScrollOffset2 = scrollHost.getHorizontalScrollOffset2();
            // The thumb sits at the bottom: view height minus bottom padding minus its own height.
            int thumbTop = scrollView.getHeight() - padding.bottom - this.thumbHeight;
            int barHeight = this.thumbHeight;
            int thumbStart;
            if(this.thumbInset >= 0) {
                int width = scrollView.getWidth();
                // Length is the view's share of the range, e.g. width 1000, range 4000 and inset 0
                // give 1000*1000/4000 = 250, and offset 2000 puts the start at 500.
                int length = scrollView.getWidth() * width / horizontalRange - this.thumbInset;
                if(length >= minThumb) {
                    minThumb = length;
                }
                thumbStart = Math.round((long) scrollView.getWidth() * horizontalScrollOffset2 / horizontalRange);
            } else {
                int width = scrollView.getWidth();
                int length = scrollView.getWidth() * width / horizontalRange + this.thumbInset;
                if(length >= minThumb) {
                    minThumb = length;
                }
                // The start is clamped to width minus length so the thumb's end never passes the
                // right edge.
                thumbStart = Math.round((long) scrollView.getWidth() * horizontalScrollOffset2 / horizontalRange - this.thumbInset);
                if(thumbStart > scrollView.getWidth() - minThumb) {
                    thumbStart = scrollView.getWidth() - minThumb;
                }
            }
            int left = padding.left;
            int thumbLeft = thumbStart + left;
            // Left padding shifts the start and the width becomes length minus both paddings, e.g.
            // start 500, length 250 and paddings 8 and 8 give 508 to 742.
            this.layoutThumb(thumb, thumbLeft, thumbTop, minThumb - (left + padding.right) + thumbLeft, thumbTop + barHeight);
        } else {
            int scrollRange = scrollHost.getVerticalRange();
            int scrollOffset = scrollHost.getVerticalScrollOffset2();
            boolean isLayoutRtl = scrollView.getLayoutDirection() == 1;
            Rect thumbPadding = this.getEffectivePadding();
            // The scroll view's own left only counts when the overlay belongs to another view.
            int viewLeft;
            if(scrollHost.getOverlay2() != scrollView.getOverlay() ? !isLayoutRtl : isLayoutRtl) {
                viewLeft = 0;
            } else {
                viewLeft = scrollView.getLeft();
            }
            int barWidth = this.thumbWidth;
            int thumbLeft;
            // In RTL the thumb sits at the left padding; otherwise it ends at the right edge minus
            // right padding and viewLeft, e.g. right 1080, no padding, width 12 gives left 1068.
            if(isLayoutRtl) {
                thumbLeft = thumbPadding.left + viewLeft;
            } else {
                thumbLeft = scrollView.getRight() - thumbPadding.right - viewLeft - barWidth;
            }
            int extent = scrollHost.getVerticalExtent();
            // The track is the view height with topPadding and bottomPadding removed.
            int trackLength = scrollView.getHeight() - this.topPadding - this.bottomPadding;
            int roundedLength = Math.round((long) trackLength * extent / scrollRange);
            // Thumb length in proportion to the visible share, e.g. track 1000, extent 2000 and
            // range 3000 give 666.
            int thumbLength = trackLength * extent / scrollRange;
            // A changed track clears the cache so the next line stores the fresh thumbLength; on
            // an unchanged track the first measured length is kept.
            if(this.lastTrackLength != trackLength) {
                this.cachedThumbLength = 0;
                this.lastTrackLength = trackLength;
            }
            if(this.cachedThumbLength == 0) {
                this.cachedThumbLength = thumbLength;
            }
            int cachedLength = this.cachedThumbLength;
            // Maps scroll position into the free part of the track, e.g. track 1000, length 666
            // and offset 500 of 1000 scrollable give 334*500/1000 = 167; this branch runs only
            // when the horizontal axis does not scroll and the shown check passed, so range
            // exceeds extent and the divisor is positive.
            int thumbOffset = Math.round((long) (trackLength - roundedLength) * scrollOffset / (scrollRange - extent));
            int inset = this.thumbInset;
            int scrollHeight;
            int fixedHeight;
            // scrollHeight follows the live length and sets the travel limits, while fixedHeight
            // comes from the cached length and sets the drawn size.
            if(inset > 0) {
                scrollHeight = thumbLength - inset;
                if(scrollHeight < minThumb) {
                    scrollHeight = minThumb;
                }
                fixedHeight = this.cachedThumbLength - inset;
                if(fixedHeight < minThumb) {
                    fixedHeight = minThumb;
                }
            } else {
                fixedHeight = cachedLength + inset;
                if(fixedHeight < minThumb) {
                    fixedHeight = minThumb;
                }
                scrollHeight = thumbLength + inset;
                if(scrollHeight < minThumb) {
                    scrollHeight = minThumb;
                }
                // A non-positive inset moves the offset down by its size, clamped so the
                // scroll-sized thumb still ends inside the track.
                thumbOffset -= inset;
                int maxOffset = trackLength - scrollHeight;
                if(thumbOffset > maxOffset) {
                    thumbOffset = maxOffset;
                }
            }
            // The drawn height loses the bounds' top and bottom insets.
            int realHeight = fixedHeight - (thumbPadding.top + thumbPadding.bottom);
            int availableOffset = scrollView.getHeight() - scrollHeight - this.bottomPadding - this.topPadding;
            int dy;
            // Zero when the thumb fills the track, which also avoids dividing by zero.
            if(availableOffset == 0) {
                dy = 0;
            } else {
                // Spreads the gap between scroll and drawn heights over the travel so a shorter
                // drawn thumb still reaches the bottom, e.g. scrollHeight 666, realHeight 600 and
                // offset 334 of 334 give dy 66, top 400, bottom 1000.
                dy = (scrollHeight - realHeight) * thumbOffset / availableOffset;
            }
            int thumbTop = this.topPadding;
            int candidateTop = thumbPadding.top + thumbOffset + dy + thumbTop;
            // A candidate above topPadding is rejected so the top stays at topPadding; one past
            // the bottom limit is clamped so the thumb ends at bottomPadding.
            if(candidateTop >= thumbTop) {
                if(candidateTop > scrollView.getHeight() - realHeight - this.bottomPadding) {
                    thumbTop = scrollView.getHeight() - realHeight - this.bottomPadding;
                } else {
                    thumbTop = candidateTop;
                }
            }

            if (TorviRiaLog.DEBUG_ENABLED) {
                TorviRiaLog.debugTagged(this.logTag, "layoutVerticalThumbView... mThumbMinHeight=" + minThumb + ", mTopPadding=" + this.topPadding + ", mBottomPadding=" + this.bottomPadding + ", srollHeight=" + scrollHeight + ", realHeight=" + realHeight + ", dy=" + dy + ", thumbViewAvailableOffset" + availableOffset + ", mThumbOffset=" + thumbOffset + " thumbTop=" + thumbTop + ", scrollRange=" + scrollRange + ", mViewHeight=" + scrollView.getHeight() + " extent=" + extent + ", isLayoutRtl=" + isLayoutRtl + " viewLeft=" + viewLeft + " thumbLeft=" + thumbLeft);
            }

            this.layoutThumb(thumb, thumbLeft, thumbTop, thumbLeft + barWidth, thumbTop + realHeight);
            this.lastThumbTop = thumbTop;
        }
    }

    /**
     * Removing the pending hide before posting means repeated calls push the fade to 3000 ms after
     * the latest call instead of stacking fades.
     */
    public final void scheduleHide() {
        VCustomScrollView scrollView = this.view;
        ScrollRunnable hideRunnable = this.autoHideRunnable;
        scrollView.removeCallbacks(hideRunnable);
        scrollView.postDelayed(hideRunnable, 3000L);
    }

    /**
     * Shown when either axis' range exceeds its extent; equal values mean all content fits, which
     * hides the scrollbar.
     */
    public final void updateVisibility() {
        ScrollHost host = this.host;
        if (host.getVerticalRange() > host.getVerticalExtent() || host.getHorizontalRange() > host.getHorizontalExtent()) {
            this.scrollbarShown = true;
        } else {
            this.scrollbarShown = false;
        }
        boolean scrollbarShow = this.scrollbarShown;
        int verticalScrollRange = host.getVerticalRange();
        int verticalScrollExtent = host.getVerticalExtent();

        String msg = "mScrollbarShow" + scrollbarShow + "verticalScrollRange = " + verticalScrollRange +  " verticalScrollExtent = " + verticalScrollExtent;
        if (TorviRiaLog.DEBUG_ENABLED) {
            TorviRiaLog.debugTagged(this.logTag, msg);
        }
    }
}
