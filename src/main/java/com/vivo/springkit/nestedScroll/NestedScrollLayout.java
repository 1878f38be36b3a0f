/*
 * Wraps one scrollable child in a LinearLayout and lets that child be pulled past its edges along
 * the layout's orientation, moving it with setTranslationY or setTranslationX and springing it
 * back on release. Nested-scroll callbacks from the child drive it: onNestedScroll turns leftover
 * scroll into damped translation through dragContent and translateContent, onNestedPreScroll takes
 * back an existing translation before the child scrolls again, and onStopNestedScroll starts a
 * spring from moveDistance to rest. Flings are tracked on overScroller from onNestedPreFling;
 * computeScroll follows them, calls doSpringBack once the child can scroll no further toward that
 * edge, and then applies the spring positions. dispatchTouchEvent decides by drag axis whether
 * parents may intercept, and onFinishInflate must run before any of this, since it picks
 * targetView, creates overScroller and sets the ranges.
 */
package com.vivo.springkit.nestedScroll;

import app.density.SystemUtils;
import app.widget.NestedScrollDelegate;
import app.widget.NestedScrollState;

import helper.VivoPagerSnapHelper;
import helper.VivoHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import res.NestedScrollStyleable;

import listener.NestedListener;

import spring.FlingConfig;

import scroller.ReboundScroller;
import scroller.ReboundOverScroller;

import snap.FlingSnapHelper;

import log.Logger;

public class NestedScrollLayout extends LinearLayout {

    private static final String TAG = "NestedScrollLayout";

    /**
     * Multiplies the damped step in dragContent; with the default -1 the step is subtracted, so
     * scrolling past the bottom (positive unconsumed dy) yields a negative translation that moves
     * the content up.
     */
    public float scrollFactor = -1;

    /**
     * Created in onFinishInflate when still null; the fling, spring and nested-scroll methods read
     * it directly, so it must exist before any nested scroll or fling reaches this layout.
     */
    public ReboundOverScroller overScroller;

    /**
     * Last scroller positions read in computeScroll; each fling start resets the matching one to
     * 0, so the first delta is measured from the scroller's origin.
     */
    public int lastScrollY, lastScrollX;

    /**
     * Current translation of targetView on the layout axis; positive means the top or left edge is
     * pulled in, negative the bottom or right edge, and 0 means at rest.
     */
    public float moveDistance;

    /**
     * True while a spring owns the translation; doSpringBack and onStopNestedScroll set it, and
     * computeScroll clears it once the scroller is finished.
     */
    public boolean overScrolling = false;
    /**
     * Per-edge switches; the matching setters recompute the range for that edge whenever the value
     * changes.
     */
    public boolean topOverScrollEnable = true;
    public boolean bottomOverScrollEnable = true;
    public boolean leftOverScrollEnable = true;
    public boolean rightOverScrollEnable = true;

    /**
     * Raw screen position of the last ACTION_DOWN; every move delta in dispatchTouchEvent is
     * measured from here, not from the previous move.
     */
    public float downX = 0, downY = 0;

    public View targetView;

    /**
     * Becomes true after the third move of a gesture, after which the intercept choice made by
     * dispatchTouchEvent is no longer revised.
     */
    public boolean moveConsumed = false;

    public int moveCount = 0;

    /**
     * When false, dispatchTouchEvent returns true for every event without passing it to the
     * children.
     */
    public boolean touchEnable = true;

    /**
     * Largest translation allowed toward each edge, set by updateMaxDistances and the edge
     * setters; a zero range makes dragContent ignore drags in that direction.
     */
    public int topOverScrollRange, bottomOverScrollRange, rightOverScrollRange, leftOverScrollRange;

    /**
     * Enables the axis-based parent intercept choice during moves and its release on up or cancel.
     */
    public boolean disallowIntercept = false;

    /**
     * When true, dragContent blocks parents from intercepting while content is being dragged past
     * an edge, and onStopNestedScroll lifts the block.
     */
    public boolean dynamicDisallowInterceptEnable = true;

    /**
     * Extra parents that receive the same intercept request as the direct parent; entries are cast
     * to ViewParent and null entries are skipped.
     */
    public final ArrayList parentList = new ArrayList();

    /**
     * Set on ACTION_DOWN and cleared by the first move that stops a running spring, so a gesture
     * aborts the spring at most once.
     */
    public boolean touchDown = false;

    /**
     * Scales the fling velocity handed to the spring in doSpringBack; for example 1.5 turns a
     * velocity of 2000 into 3000.
     */
    public float velocityMultiplier = 1;

    /**
     * Damping terms used by dragContent; see the worked example there.
     */
    public float dampCoeffZoom = 2.5f, dampCoeffPow = 1, dampCoeffFix = 1, dampCoeffFactorPow = 1.2f;

    /**
     * Caller limits for each edge; a value above 0 replaces the screen size in the range, and Down
     * maps to the top range, Up to bottom, Left to right and Right to left.
     */
    public int userMaxPullUpDistance, userMaxPullDownDistance, userMaxPullLeftDistance, userMaxPullRightDistance;

    /**
     * -1 asks onFinishInflate to find the scrollable child itself; otherwise the child at this
     * index becomes targetView.
     */
    public int childIndex = -1;

    /**
     * Set when the chosen child is a ViewPager2 or by setIsViewPager; it selects the spring-config
     * and threshold handling in doSpringBack, onFinishInflate and updateSpringConfig.
     */
    public boolean isViewPager = false;

    /**
     * Gates whether onNestedScroll turns unconsumed scroll into a drag at all.
     */
    public boolean enableOverDrag = true;

    /**
     * Written into the shared spring configuration in ViewPager mode by onFinishInflate and
     * updateSpringConfig.
     */
    public float springFriction = 30, springTension = 250;

    /**
     * Rest thresholds for the springs; -1 means unset, and only values above 0 are applied, in the
     * ViewPager path of doSpringBack.
     */
    public int displacementThreshold = -1, velocityThreshold = -1;

    /**
     * When true, onTouchEvent treats a press outside the first child as the start of a direct
     * finger drag.
     */
    public boolean allowedListenOutOfChild = false;

    /**
     * Set when a press lands outside the child; while it holds, moves translate the content by the
     * raw finger delta, and up or cancel springs it back and clears it.
     */
    public boolean nestedScrolling = false;

    public final NestedScrollState nestedScrollState;

    /**
     * Receives the scroll and fling amounts this layout passes on; its boolean results decide
     * whether the offsets it writes are added to the consumed counts.
     */
    public final NestedScrollDelegate nestedScrollDelegate;

    /**
     * Lets onNestedPreScroll pass scroll on through the delegate while nothing is translated.
     */
    public boolean nestedChildEnable = false;

    /**
     * Reused output arrays for delegate calls; onNestedPreScroll adds childOffset to consumed, and
     * onNestedScroll adds parentOffsetInWindow to the unconsumed distance.
     */
    public final int[] parentOffsetInWindow = new int[]{0, 0};
    public final int[] childOffset = new int[]{0, 0};

    /**
     * True from the first move of a touch until up or cancel, so onNestedPreScroll forwards idle
     * scroll only while a finger is moving.
     */
    public boolean nestedScrollFlag = false;

    /**
     * Distances from this layout's edges to the child's content, refreshed in every onLayout.
     */
    public int childLeftPadding = 0, childRightPadding = 0, childTopPadding = 0, childBottomPadding = 0;

    // 控制是否消费掉move事件，true标识消费，控制前心layout上下移动的核心参数
    public boolean consumeMoveEvent = true;

    /**
     * In ViewPager mode, makes computeScroll stop the spring as soon as the child can scroll both
     * ways on the layout axis.
     */
    public boolean pageScrollStateChangeEnd = false;

    /**
     * Reads three boolean attributes by their position in the styleable array: 0 is
     * disallowIntercept, 1 nestedChildEnable and 2 touchEnable; attributes not set in XML keep the
     * field defaults.
     */
    public NestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, NestedScrollStyleable.ATTRS, 0, 0);
        try {
            for (int i = 0, indexCount = styledAttributes.getIndexCount(); i < indexCount; i++) {
                int index = styledAttributes.getIndex(i);
                if (index == 0) {
                    setDisallowIntercept(styledAttributes.getBoolean(index, false));
                } else if (index == 2) {
                    setTouchEnable(styledAttributes.getBoolean(index, true));
                } else if (index == 1) {
                    setNestedChildEnable(styledAttributes.getBoolean(index, false));
                }
            }
        } finally {
            // Recycling in finally returns the TypedArray even if a setter throws.
            styledAttributes.recycle();
        }

        // These final fields are assigned after the attribute loop, so setNestedChildEnable only
        // stores the flag during parsing, and the delegate receives it just below.
        nestedScrollState = new NestedScrollState();
        nestedScrollDelegate = new NestedScrollDelegate(this);

        setNestedScrollingEnabled(true);
        nestedScrollDelegate.setChildEnabled(nestedChildEnable);
    }

    private NestedScrollLayout getSelf() {
        return this;
    }

    /**
     * Stops both axis scrollers but leaves the translation and overScrolling as they are; a
     * following computeScroll sees the scroller finished and clears overScrolling.
     */
    public final void abortAnimation() {
        if (overScroller != null && !overScroller.isFinished()) {
            Logger.log(TAG, "abortAnimation");
            overScroller.scrollerX.finish();
            overScroller.scrollerY.finish();
            synchronized (overScroller.lock) {
            }
        }
    }

    /**
     * Damps a drag step by how far content is already pulled; at rest the step passes through
     * whole, since rate is 0 and the denominator is 1.
     */
    public final void dragContent(float dis) {
        if (dis == 0) {
            return;
        }
        // Stops the direct parent and every listed parent from taking the gesture while content is
        // over-dragged; getParent must not be null here.
        if (dynamicDisallowInterceptEnable) {
            getParent().requestDisallowInterceptTouchEvent(true);
            requestParentsDisallowIntercept(true);
        }
        // Positive steps scroll toward the bottom or right edge, so they are measured against that
        // range, which the default negative scrollFactor turns into a negative translation.
        float range = getOrientation() == VERTICAL ?
                (dis > 0 ? bottomOverScrollRange : topOverScrollRange) :
                (dis > 0 ? rightOverScrollRange : leftOverScrollRange);

        // A zero range means the edge is disabled, and returning here also avoids dividing by zero
        // below.
        if (range == 0) {
            return;
        }
        // Example with the defaults, a range of 2000, moveDistance -500 and a step of 60: rate is
        // 0.25, factor is 1.25^1.2, about 1.307, zoom is 0.625, the denominator is about 1.932,
        // realDis is 31, and the new distance is -531.
        float rate = Math.abs(moveDistance) / range;

        float factor = (float) Math.pow((1 + rate), dampCoeffFactorPow);
        final float zoom = dampCoeffZoom * (float) Math.pow(rate, dampCoeffPow);
        final float denominator = dampCoeffFix * factor + zoom;
        // The cast truncates, so any step smaller than the denominator adds nothing.
        float realDis = (int) (dis / denominator);

        // 将阻尼后的滑动距离应用于overScroll的滑动
        float distance = realDis * scrollFactor + moveDistance;
        translateContent(distance);
    }

    /**
     * Hands the running fling over to a spring from rest at 0 when the child hits an edge;
     * computeScroll passes 0 for top, 1 for bottom, 2 for left and 3 for right, and offset is only
     * logged.
     */
    public final void doSpringBack(int orientation, int offset) {
        Logger.log(TAG, "OnFlingOverScrollStart, orientation = " + orientation + ", offset = " + offset);
        overScrolling = true;
        Logger.log(TAG, "doSpringBack orientation=" + orientation + " , offset = " + (float) offset);
        if (getOrientation() == LinearLayout.VERTICAL) {
            // Velocity is truncated, scaled and negated; a downward fling of 3000.7 hitting the
            // bottom starts the spring at -3000, the same sign the translation takes at that edge.
            int realityVelocity = (int) ((int) overScroller.scrollerY.currVelocity * velocityMultiplier);
            Logger.log(TAG, "doSpringBack velocityY=" + realityVelocity);
            if (isViewPager) {
                // Mode 1 makes computeScroll step the axes with update instead of interpolation;
                // sSpringState is a static field, so every instance shares it.
                overScroller.mode = 1;
                ReboundOverScroller.sSpringState = overScroller.computeSpringState();
                overScroller.scrollerY.startSpring(0, -realityVelocity, 0);
                // Thresholds are copied to both axes only here, only in ViewPager mode and only
                // when above 0; onStartNestedScroll resets them to -1.
                if (displacementThreshold > 0) {
                    int threshold = displacementThreshold;
                    overScroller.scrollerX.restDisplacementThreshold = threshold;
                    overScroller.scrollerY.restDisplacementThreshold = threshold;
                    Logger.log("ReboundOverScroller", "mRestDisplacementThreshold = " + threshold);
                }
                if (velocityThreshold > 0) {
                    int threshold = velocityThreshold;
                    if (threshold < 0) {
                        threshold = Math.abs(threshold);
                    }
                    overScroller.scrollerX.restVelocityThreshold = threshold;
                    overScroller.scrollerY.restVelocityThreshold = threshold;
                    Logger.log("ReboundOverScroller", "mRestVelocityThreshold = " + threshold);
                }
            } else if (orientation == 0) {
                overScroller.mode = 1;
                ReboundOverScroller.sSpringState = overScroller.computeSpringState();
                overScroller.scrollerY.startSpring(0, -realityVelocity, 2);
            } else if (orientation == 1) {
                overScroller.mode = 1;
                ReboundOverScroller.sSpringState = overScroller.computeSpringState();
                overScroller.scrollerY.startSpring(0, -realityVelocity, 2);
            }
        } else if (getOrientation() == LinearLayout.HORIZONTAL) {
            int realityVelocity = (int) ((int) overScroller.scrollerX.currVelocity * velocityMultiplier);
            Logger.log(TAG, "doSpringBack velocityX=" + realityVelocity);
            if (isViewPager) {
                overScroller.mode = 1;
                ReboundOverScroller.sSpringState = overScroller.computeSpringState();
                overScroller.scrollerX.startSpring(0, -realityVelocity, 0);
            } else if (orientation == 2) {
                overScroller.mode = 1;
                ReboundOverScroller.sSpringState = overScroller.computeSpringState();
                overScroller.scrollerX.startSpring(0, -realityVelocity, 2);
            } else if (orientation == 3) {
                overScroller.mode = 1;
                ReboundOverScroller.sSpringState = overScroller.computeSpringState();
                overScroller.scrollerX.startSpring(0, -realityVelocity, 2);
            }
        }
        // Schedules the next frame so computeScroll starts stepping the spring.
        postInvalidateOnAnimation();
    }

    /**
     * Runs each frame while overScroller is active: steps it, finds the position delta since the
     * last frame, and either starts a spring at an edge or applies the spring position as the
     * translation. It calls invalidate to request the next frame until the scroller finishes, then
     * clears overScrolling.
     */
    @Override
    public final void computeScroll() {
        boolean isFinish;
        if (overScroller != null && !overScroller.isFinished()) {
            ReboundScroller scrollerY = overScroller.scrollerY;
            ReboundScroller scrollerX = overScroller.scrollerX;
            Logger.log("test_log >>", "computeScrollOffset");
            if (!overScroller.isFinished()) {
                int mode = overScroller.mode;
                if (mode != 0) {
                    if (mode == 1) {
                        // advance each axis that is still running, finishing it once it stops
                        if (!scrollerX.finished && !scrollerX.update()) {
                            scrollerX.finish();
                        }
                        if (!scrollerY.finished && !scrollerY.update()) {
                            scrollerY.finish();
                        }
                    }
                } else {
                    // Fling mode interpolates both axes by time since scrollerX started; starting
                    // at 1000 ms and now at 1150 with a duration of 300 feeds 0.5 to the
                    // interpolator, and once the duration has passed both axes finish.
                    long elapsed = AnimationUtils.currentAnimationTimeMillis() - scrollerX.startTime;
                    int duration = scrollerX.duration;
                    if (elapsed < duration) {
                        float interpolation = overScroller.interpolator.getInterpolation((float) elapsed / duration);
                        if (!scrollerX.finished) {
                            scrollerX.applyInterpolation(interpolation);
                        }
                        if (!scrollerY.finished) {
                            scrollerY.applyInterpolation(interpolation);
                        }
                    } else {
                        overScroller.scrollerX.finish();
                        overScroller.scrollerY.finish();
                        synchronized (overScroller.lock) {
                        }
                    }
                }
                isFinish = false;
            } else {
                isFinish = true;
            }
        } else {
            isFinish = true;
        }

        if (isFinish) {
            Logger.log(TAG, "isFinish=" + isFinish);
        }

        if (!isFinish) {
            if (getOrientation() == VERTICAL) {
                int currentY = overScroller.scrollerY.currentPosition;
                int dy = currentY - lastScrollY;
                lastScrollY = currentY;

                // A fling moving up (dy below 0) while not pulled toward the bottom hands over to
                // a spring only once the child cannot scroll further up; before that the child
                // scrolls itself and nothing is translated.
                if (!overScrolling && dy < 0 && moveDistance >= 0) {
                    // ListView answers through canScrollList, other views through
                    // canScrollVertically; targetView must be set by onFinishInflate.
                    if (targetView instanceof ListView) {
                        if (!((ListView) targetView).canScrollList(-1)) {
                            Logger.log(TAG, "ORIENTATION_DOWN overScroll");
                            doSpringBack(0, dy);
                        }
                    } else if (!targetView.canScrollVertically(-1)) {
                        Logger.log(TAG, "ORIENTATION_DOWN overScroll");
                        doSpringBack(0, dy);
                    }
                } else if (!overScrolling && dy > 0 && moveDistance <= 0) {
                    if (targetView instanceof ListView) {
                        if (!((ListView) targetView).canScrollList(1)) {
                            Logger.log(TAG, "ORIENTATION_UP overScroll");
                            doSpringBack(1, dy);
                        }
                    } else if (!targetView.canScrollVertically(1)) {
                        Logger.log(TAG, "ORIENTATION_UP overScroll");
                        doSpringBack(1, dy);
                    }
                } else {
                    // During a spring the scroller position is itself the translation, so it is
                    // applied unchanged.
                    if (overScrolling) {
                        Logger.log(TAG, "onSpringScroll:" + (float) currentY);
                        translateContent(currentY);
                    }
                }
            } else {
                int currentX = overScroller.scrollerX.currentPosition;
                int dx = currentX - lastScrollX;
                lastScrollX = currentX;
                // Same edge hand-off as the vertical branch, using the horizontal scroll checks
                // and the left and right codes.
                if (!overScrolling && dx < 0 && moveDistance >= 0) {
                    if (targetView instanceof ListView) {
                        if (!((ListView) targetView).canScrollList(-1)) {
                            Logger.log(TAG, "ORIENTATION_RIGHT overScroll");
                            doSpringBack(2, dx);
                        }
                    } else if (!targetView.canScrollHorizontally(-1)) {
                        Logger.log(TAG, "ORIENTATION_RIGHT overScroll");
                        doSpringBack(2, dx);
                    }
                } else if (!overScrolling && dx > 0 && moveDistance <= 0) {
                    if (targetView instanceof ListView) {
                        if (!((ListView) targetView).canScrollList(1)) {
                            Logger.log(TAG, "ORIENTATION_LEFT overScroll");
                            doSpringBack(3, dx);
                        }
                    } else if (!targetView.canScrollHorizontally(1)) {
                        Logger.log(TAG, "ORIENTATION_LEFT overScroll");
                        doSpringBack(3, dx);
                    }
                } else {
                    if (overScrolling) {
                        Logger.log(TAG, "onSpringScroll:" + (float) currentX);
                        translateContent(currentX);
                    }
                }
            }
            // In ViewPager mode with the page-settle flag set, a child that can scroll both ways
            // on the axis ends the spring at once, and the return skips the invalidate that would
            // request another frame.
            if (isViewPager && pageScrollStateChangeEnd) {
                if ((getOrientation() == HORIZONTAL) &&
                        ((targetView instanceof ListView) ?
                                ((ListView) targetView).canScrollList(-1) :
                                targetView.canScrollHorizontally(-1))
                        && ((targetView instanceof ListView) ?
                        ((ListView) targetView).canScrollList(1) :
                        targetView.canScrollHorizontally(1))) {
                    Logger.log(TAG, "HORIZONTAL - invalidate false");
                    abortAnimation();
                    return;
                } else if ((getOrientation() == VERTICAL) &&
                        ((targetView instanceof ListView) ?
                                ((ListView) targetView).canScrollList(-1) :
                                targetView.canScrollVertically(-1))
                        && ((targetView instanceof ListView) ?
                        ((ListView) targetView).canScrollList(1) :
                        targetView.canScrollVertically(1))) {
                    Logger.log(TAG, "VERTICAL - invalidate false");
                    abortAnimation();
                    return;
                }
            }
            // Requests another frame so the loop continues until the scroller reports finished.
            invalidate();
        } else {
            overScrolling = false;
            Logger.log(TAG, "OnFlingOverScrollEnd");
        }
    }

    /**
     * Sends the same intercept request to every listed parent, skipping null entries, on top of
     * whatever the caller sent to getParent.
     */
    public final void requestParentsDisallowIntercept(boolean requested) {
        ArrayList list = this.parentList;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ViewParent parent = (ViewParent) list.get(i);
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(requested);
            }
        }
    }

    /**
     * Records the press, settles which parent may intercept by the dominant drag axis, lets a drag
     * catch a running spring, and on release springs back any finger-driven translation; except
     * for the early returns every event still reaches super.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnable) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Logger.log(TAG, "MotionEvent.ACTION_DOWN");
                touchDown = true;
                moveCount = 0;
                moveConsumed = false;

                // 记录手指按下的位置
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 滑动使用手指移动的距离
                float moveX = ev.getRawX() - downX;
                float moveY = ev.getRawY() - downY;

                if (touchDown) {
                    nestedScrollFlag = true;
                }

                // While a spring runs, a drag along the layout axis stops it once per gesture,
                // while a cross-axis drag is swallowed here when consumeMoveEvent is true, so the
                // child never sees it.
                if (overScrolling) {
                    if (getOrientation() == VERTICAL) {
                        // x轴滑动比y轴倾向 touch事件需要消费，否则是不响应move事件的
                        if (Math.abs(moveX) < Math.abs(moveY)) {
                            if (touchDown) {
                                abortAnimation();
                                touchDown = false;
                            }
                        } else {
                            if (consumeMoveEvent) {
                                Logger.log(TAG, "VERTICAL consume");
                                return true;
                            }
                        }
                    } else if (getOrientation() == HORIZONTAL) {
                        // y轴滑动比x轴倾向 touch事件需要消费，否则是不响应move事件的
                        if (Math.abs(moveX) > Math.abs(moveY)) {
                            if (touchDown) {
                                abortAnimation();
                                touchDown = false;
                            }
                        } else {
                            if (consumeMoveEvent) {
                                Logger.log(TAG, "HORIZONTAL consume");
                                return true;
                            }
                        }
                    }
                }

                // A drag that began outside the child moves the content by the undamped finger
                // delta, within translateContent's limits.
                if (nestedScrolling) {
                    if (getOrientation() == VERTICAL) {
                        translateContent(moveY);
                    } else {
                        translateContent(moveX);
                    }
                }

                // Only the first three moves of a gesture choose the owner: dragging along the
                // layout axis keeps the event here, while dragging across it lets the parents
                // intercept.
                if (!moveConsumed && disallowIntercept) {
                    ViewParent parent = getParent();
                    if (getOrientation() == HORIZONTAL) {
                        if (Math.abs(moveX) >= Math.abs(moveY)) {
                            // x轴滑动比y轴倾向 则让layout禁止父类拦截自己的事件
                            parent.requestDisallowInterceptTouchEvent(true);// 禁止父View拦截
                            requestParentsDisallowIntercept(true);// 禁止指定父View拦截
                        } else {
                            // y轴滑动比x轴倾向 则让父类拦截自己的事件
                            parent.requestDisallowInterceptTouchEvent(false);
                            requestParentsDisallowIntercept(false);
                        }
                    } else {
                        if (Math.abs(moveX) < Math.abs(moveY)) {
                            // 竖滑 请求禁止父类拦截自己的事件
                            parent.requestDisallowInterceptTouchEvent(true);
                            requestParentsDisallowIntercept(true);
                        } else {
                            Logger.log(TAG, "request X");
                            // 横滑 请求父类拦截自己的事件
                            parent.requestDisallowInterceptTouchEvent(false);
                            requestParentsDisallowIntercept(false);
                        }
                    }
                }
                // 滑动的次数加1
                moveCount++;
                if (!moveConsumed && moveCount > 2) {
                    // 超过2次滑动事件后认为已是消费过了的
                    moveConsumed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Logger.log(TAG, "MotionEvent.ACTION_UP/ACTION_CANCEL");
                nestedScrollFlag = false;
                // Releases any intercept block this gesture placed on the parents.
                if (disallowIntercept) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    requestParentsDisallowIntercept(false);
                }
                // A finger-driven translation is released through the same spring-back path as a
                // nested scroll.
                if (nestedScrolling) {
                    onStopNestedScroll(targetView);
                }
                nestedScrolling = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * sSpringConfig is a static field shared by all instances, and it is only replaced in
     * ViewPager mode after the scroller exists; in other modes the stored tension and friction are
     * just kept.
     */
    public final void updateSpringConfig() {
        if (isViewPager && overScroller != null) {
            ReboundScroller.sSpringConfig = new FlingConfig(springTension, springFriction);
        }
    }

    /**
     * Each range is 0 when its edge is disabled, else the caller's limit when above 0, else the
     * screen size; with a 2000-pixel screen height, no limit and the top enabled,
     * topOverScrollRange becomes 2000.
     */
    public final void updateMaxDistances() {
        final int screenH = SystemUtils.getScreenHeight(getContext());
        final int screenW = SystemUtils.getScreenWidth(getContext());

        if (userMaxPullDownDistance > 0) {
            topOverScrollRange = topOverScrollEnable ? userMaxPullDownDistance : 0;
        } else {
            topOverScrollRange = topOverScrollEnable ? screenH : 0;
        }
        if (userMaxPullUpDistance > 0) {
            bottomOverScrollRange = bottomOverScrollEnable ? userMaxPullUpDistance : 0;
        } else {
            bottomOverScrollRange = bottomOverScrollEnable ? screenH : 0;
        }
        if (userMaxPullLeftDistance > 0) {
            rightOverScrollRange = rightOverScrollEnable ? userMaxPullLeftDistance : 0;
        } else {
            rightOverScrollRange = rightOverScrollEnable ? screenW : 0;
        }
        if (userMaxPullRightDistance > 0) {
            leftOverScrollRange = leftOverScrollEnable ? userMaxPullRightDistance : 0;
        } else {
            leftOverScrollRange = leftOverScrollEnable ? screenW : 0;
        }
    }

    /**
     * Sets moveDistance and the child's translation on the layout axis, dropping any value an edge
     * setting or range forbids.
     */
    public final void translateContent(float distance) {
        Logger.log(TAG, "transContent : distance = " + distance);

        // A positive distance is dropped when the start edge on the layout axis (top or left) is
        // disabled, and a negative one when the end edge on that axis (bottom or right) is.
        if ((getOrientation() == VERTICAL ? !topOverScrollEnable : !leftOverScrollEnable) && distance > 0) {
            return;
        }

        if ((getOrientation() == VERTICAL ? !bottomOverScrollEnable : !rightOverScrollEnable) && distance < 0) {
            return;
        }

        // The bound is the larger of the axis's two ranges, so with top 300 and bottom 2000 a
        // distance of 500 still passes; a value that fails is dropped whole and moveDistance keeps
        // its previous value.
        if (getOrientation() == VERTICAL) {
            if (Math.abs(distance) > Math.max(topOverScrollRange, bottomOverScrollRange)) {
                return;
            }
        } else {
            if (Math.abs(distance) > Math.max(rightOverScrollRange, leftOverScrollRange)) {
                return;
            }
        }

        // moveDistance is recorded even when there is no target to move.
        moveDistance = distance;
        if (targetView == null) {
            return;
        }

        if (getOrientation() == VERTICAL) {
            targetView.setTranslationY(moveDistance);
        } else {
            targetView.setTranslationX(moveDistance);
        }
    }

    public boolean getAllowedListenOutOfChild() {
        return this.allowedListenOutOfChild;
    }

    public int getChildBottomPadding() {
        return this.childBottomPadding;
    }

    public int getChildLeftPadding() {
        return this.childLeftPadding;
    }

    public int getChildRightPadding() {
        return this.childRightPadding;
    }

    public int getChildTopPadding() {
        return this.childTopPadding;
    }

    public ReboundOverScroller getOverScroller() {
        return this.overScroller;
    }

    public float getScrollFactor() {
        return this.scrollFactor;
    }

    public float getSpringFriction() {
        return this.springFriction;
    }

    public float getSpringTension() {
        return this.springTension;
    }

    public int getUserMaxPullDownDistance() {
        return this.userMaxPullDownDistance;
    }

    public int getUserMaxPullLeftDistance() {
        return this.userMaxPullLeftDistance;
    }

    public int getUserMaxPullRightDistance() {
        return this.userMaxPullRightDistance;
    }

    public int getUserMaxPullUpDistance() {
        return this.userMaxPullUpDistance;
    }

    public float getVelocityMultiplier() {
        return this.velocityMultiplier;
    }

    /**
     * Stops the spring so no further frames run for a detached view.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        abortAnimation();
    }

    /**
     * Chooses targetView, creates overScroller once and computes the ranges; onViewAdded also
     * calls it, so it must tolerate repeated runs.
     */
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        Logger.log(TAG, "onFinishInflate");

        // The first RecyclerView, NestedScrollView or ViewPager2 child wins; any other child sets
        // index 0 and the search goes on, so with no match the first child is used. A childIndex
        // already set skips the search.
        if (childIndex == -1) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Logger.log(TAG, i + " = " + child.getClass());
                if (child instanceof RecyclerView || child instanceof NestedScrollView) {
                    childIndex = i;
                    break;
                }
                try {
                    // ViewPager2 is looked up by name, so this layout works without that library
                    // on the classpath.
                    if (Class.forName("androidx.viewpager2.widget.ViewPager2").isInstance(child)) {
                        isViewPager = true;
                        childIndex = i;
                        break;
                    }
                } catch (ClassNotFoundException ignored) {
                    // ViewPager2 is not on the classpath
                }
                childIndex = 0;
            }
        }

        Logger.log(TAG, "Is ViewPager?= " + isViewPager);

        // getChildAt returns null for an index out of range, which the next check reports as an
        // error.
        targetView = getChildAt(childIndex);

        if (targetView == null) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }

        if (overScroller == null) {
            // flywheel is turned off on both axes of the new scroller.
            overScroller = new ReboundOverScroller(getContext());
            overScroller.scrollerX.flywheel = false;
            overScroller.scrollerY.flywheel = false;
        }

        // Pushes the current tension and friction into the shared spring configuration before the
        // first ViewPager spring.
        if (isViewPager) {
            ReboundScroller.sSpringConfig = new FlingConfig(springTension, springFriction);
        }

        updateMaxDistances();
    }

    /**
     * Records where the child's content sits relative to this layout after each layout pass; for
     * example a child at left 16 with left padding 8 gives childLeftPadding 24.
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int pLeft = getLeft();
        int pTop = getTop();
        int pRight = getRight();
        int pBottom = getBottom();
        Logger.log(TAG, "onLayout parent (" + pLeft + ", " + pTop + ", " + pRight + ", " + pBottom + ")");

        // 记录child相对于父layout的padding，便于触摸的点和child比较
        childLeftPadding = targetView.getLeft() + targetView.getPaddingLeft();
        childTopPadding = targetView.getTop() + targetView.getPaddingTop();
        childRightPadding = (pRight - targetView.getRight()) + targetView.getPaddingRight();
        childBottomPadding = (pBottom - targetView.getBottom()) + targetView.getPaddingBottom();
        Logger.log(TAG, "mChildPadding: (" + childLeftPadding + ", " + childTopPadding + ", "
                + childRightPadding + ", " + childBottomPadding + ")");
    }

    /**
     * After the normal LinearLayout pass every child is measured again against the full specs with
     * no used space, so each child is sized as if it were alone.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    /**
     * Fling after the child has scrolled is handled only by the delegate.
     */
    @Override
    public final boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return nestedScrollDelegate.onFling(velocityX, velocityY, consumed);
    }

    /**
     * Starts tracking a fling on overScroller so computeScroll can hand it to a spring at an edge.
     * It proceeds only when content is translated or the edge the fling heads for is enabled, and
     * it returns the delegate's pre-fling answer unless it consumed the fling.
     */
    @Override
    public final boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        Logger.log(TAG, "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + moveDistance);

        if (moveDistance != 0 || (getOrientation() == VERTICAL
                ? (topOverScrollEnable || !(velocityY < 0)) && (bottomOverScrollEnable || !(velocityY > 0))
                : (rightOverScrollEnable || !(velocityX < 0)) && (leftOverScrollEnable || !(velocityX > 0)))) {
            // Returning true consumes the fling so the child does not fling while a spring is
            // running.
            if (overScrolling) {
                Logger.log(TAG, "PreFling forbidden, Is over scrolling!");
                return true;
            }

            if (getOrientation() == VERTICAL) {
                // A fling whose sign matches the translation is consumed; for example moveDistance
                // 120 with velocityY 800 returns true.
                if ((velocityY > 0 && moveDistance > 0) || (velocityY < 0 && moveDistance < 0)) {
                    Logger.log(TAG, "PreFling forbidden!");
                    return true;
                }
            } else {
                if ((velocityX > 0 && moveDistance > 0) || (velocityX < 0 && moveDistance < 0)) {
                    Logger.log(TAG, "PreFling forbidden!");
                    return true;
                }
            }

            // The fling starts at 0 with unbounded limits; only its velocity and position deltas
            // matter to computeScroll.
            if (getOrientation() == VERTICAL) {
                lastScrollY = 0;
                overScroller.fling(0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            } else {
                lastScrollX = 0;
                overScroller.fling((int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            }
            invalidate();
        }

        return nestedScrollDelegate.onPreFling(velocityX, velocityY) ? true : false;
    }

    /**
     * Before the child scrolls, any translation is taken back first and only the rest goes on
     * through the delegate; consumed is accumulated into, and float amounts are truncated by the
     * compound assignment.
     */
    @Override
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        Logger.log(TAG, "onNestedPreScroll, dx = " + dx + ", dy = " + dy + ", mMoveDistance = " + moveDistance);
        if (getOrientation() == VERTICAL) {
            if (dy > 0 && moveDistance > 0) {
                // Example: moveDistance 40 and dy 100 consume 40, reset the translation to 0 and
                // pass the remaining 60 on; with dy 30 instead, 30 is consumed and the translation
                // drops to 10.
                if (dy > moveDistance) {
                    consumed[1] += moveDistance;
                    translateContent(0);

                    if (nestedScrollDelegate.preScroll(dx, (int) (dy - moveDistance), 0, childOffset, parentOffsetInWindow)) {
                        consumed[0] += childOffset[0];
                        consumed[1] += childOffset[1];
                    }
                } else {
                    consumed[1] += dy;
                    translateContent(-dy + moveDistance);

                    if (nestedScrollDelegate.preScroll(dx, 0, 0, childOffset, parentOffsetInWindow)) {
                        consumed[0] += childOffset[0];
                    }
                }
            } else if (dy < 0 && moveDistance < 0) {
                // Mirror case: moveDistance -50 and dy -80 consume -50, reset to 0 and pass -30
                // on.
                if (dy < moveDistance) {
                    consumed[1] += moveDistance;
                    translateContent(0);

                    if (nestedScrollDelegate.preScroll(dx, (int) (dy - moveDistance), 0, childOffset, parentOffsetInWindow)) {
                        consumed[0] += childOffset[0];
                        consumed[1] += childOffset[1];
                    }
                } else {
                    consumed[1] += dy;
                    translateContent(-dy + moveDistance);

                    if (nestedScrollDelegate.preScroll(dx, 0, 0, childOffset, parentOffsetInWindow)) {
                        consumed[0] += childOffset[0];
                    }
                }
            } else {
                // With nothing translated, only a positive dy during a moving touch is offered
                // through the delegate, and only when nestedChildEnable is set.
                if (nestedChildEnable && nestedScrollFlag) {
                    if (dy > 0 && nestedScrollDelegate.preScroll(dx, dy, 0, childOffset, parentOffsetInWindow)) {
                        consumed[0] += childOffset[0];
                        consumed[1] += childOffset[1];
                    }
                }
            }
        } else {
            // Same take-back logic as the vertical branch on the x axis, with dy offered through
            // the delegate alongside.
            if (dx > 0 && moveDistance > 0) {
                if (dx > moveDistance) {
                    consumed[0] += moveDistance;
                    translateContent(0);

                    if (nestedScrollDelegate.preScroll((int) (dx - moveDistance), dy, 0, childOffset, parentOffsetInWindow)) {
                        consumed[0] += childOffset[0];
                        consumed[1] += childOffset[1];
                    }
                } else {
                    consumed[0] += dx;
                    translateContent(-dx + moveDistance);

                    if (nestedScrollDelegate.preScroll(0, dy, 0, childOffset, parentOffsetInWindow)) {
                        consumed[1] += childOffset[1];
                    }
                }
            } else if (dx < 0 && moveDistance < 0) {
                if (dx < moveDistance) {
                    consumed[0] += moveDistance;
                    translateContent(0);

                    if (nestedScrollDelegate.preScroll((int) (dx - moveDistance), dy, 0, childOffset, parentOffsetInWindow)) {
                        consumed[0] += childOffset[0];
                        consumed[1] += childOffset[1];
                    }
                } else {
                    consumed[0] += dx;
                    translateContent(-dx + moveDistance);

                    if (nestedScrollDelegate.preScroll(0, dy, 0, childOffset, parentOffsetInWindow)) {
                        consumed[1] += childOffset[1];
                    }
                }
            } else {
                if (nestedChildEnable && nestedScrollFlag) {
                    if (dx > 0 && nestedScrollDelegate.preScroll(dx, dy, 0, childOffset, parentOffsetInWindow)) {
                        consumed[0] += childOffset[0];
                        consumed[1] += childOffset[1];
                    }
                }
            }
        }
    }

    /**
     * Offers the child's scroll on through the delegate, then turns the unconsumed part plus the
     * delegate's window offset into a damped drag.
     */
    @Override
    public final void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        boolean selfScroll = nestedScrollDelegate.scroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, parentOffsetInWindow, 0, null);
        Logger.log(TAG, "scrolled: " + selfScroll + ", mParentOffsetInWindow: " + parentOffsetInWindow[0] + ", " + parentOffsetInWindow[1]);

        // When the delegate reports no scroll, the direct parent is told not to intercept so the
        // drag stays here.
        if (!selfScroll) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        if (enableOverDrag) {
            Logger.log(TAG, "target.getY=" + target.getY() + " , target.getX=" + target.getX() + " , mConsumeMoveEvent=" + moveConsumed);
            if (getOrientation() == VERTICAL) {
                // Only the layout axis is dragged; unconsumed movement on the other axis is
                // ignored.
                int distance = dyUnconsumed + parentOffsetInWindow[1];
                Logger.log(TAG, "onNestedScroll, dyConsumed = " + dyConsumed + ", dyUnconsumed = " + dyUnconsumed);
                dragContent(distance);
            } else {
                int distance = dxUnconsumed + parentOffsetInWindow[0];
                Logger.log(TAG, "onNestedScroll, dxConsumed = " + dxConsumed + ", dxUnconsumed = " + dxUnconsumed);
                dragContent(distance);
            }
        }
    }

    /**
     * Forwards only the layout axis: axes & 2 keeps the vertical bit and axes & 1 the horizontal
     * bit, giving 0 if that axis is absent.
     */
    @Override
    public final void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        Logger.log(TAG, "onNestedScrollAccepted");
        nestedScrollState.axes = axes;
        if (getOrientation() == VERTICAL) {
            nestedScrollDelegate.startScroll(axes & 2, 0);
        } else {
            nestedScrollDelegate.startScroll(axes & 1, 0);
        }
    }

    /**
     * Clears both rest thresholds to -1 so values from a ViewPager spring do not carry over, and
     * accepts the scroll only when axes includes the layout's own axis.
     */
    @Override
    public final boolean onStartNestedScroll(View child, View target, int axes) {
        Logger.log(TAG, "onStartNestedScroll and reset Displacement+Velocity threshold");
        overScroller.scrollerX.restDisplacementThreshold = -1;
        overScroller.scrollerY.restDisplacementThreshold = -1;
        Logger.log("ReboundOverScroller", "mRestDisplacementThreshold = -1");
        overScroller.scrollerX.restVelocityThreshold = -1;
        overScroller.scrollerY.restVelocityThreshold = -1;
        Logger.log("ReboundOverScroller", "mRestVelocityThreshold = -1");

        boolean canScroll;

        if (getOrientation() == VERTICAL) {
            canScroll = (axes & SCROLL_AXIS_VERTICAL) != 0;
        } else {
            canScroll = (axes & SCROLL_AXIS_HORIZONTAL) != 0;
        }

        return canScroll;
    }

    /**
     * Ends a nested scroll: lifts the intercept block, springs back any translation and tells the
     * delegate the touch scroll stopped.
     */
    @Override
    public final void onStopNestedScroll(View child) {
        Logger.log(TAG, "onStopNestedScroll, mMoveDistance = " + moveDistance);
        nestedScrollState.axes = 0;

        if (dynamicDisallowInterceptEnable) {
            getParent().requestDisallowInterceptTouchEvent(false);
            requestParentsDisallowIntercept(false);
        }

        // A non-zero translation springs from its truncated value with zero velocity, so 37.8
        // starts at 37; overScrolling makes computeScroll apply the spring positions.
        if (moveDistance != 0) {
            overScrolling = true;
            if (getOrientation() == VERTICAL) {
                overScroller.mode = 1;
                ReboundOverScroller.sSpringState = overScroller.computeSpringState();
                overScroller.scrollerY.startSpring((int) moveDistance, 0, 1);
            } else {
                overScroller.mode = 1;
                ReboundOverScroller.sSpringState = overScroller.computeSpringState();
                overScroller.scrollerX.startSpring((int) moveDistance, 0, 1);
            }

            postInvalidateOnAnimation();
        }

        int type = 0;
        nestedScrollDelegate.stopScroll(type);
    }

    /**
     * With allowedListenOutOfChild set, a press outside the first child's bounds, with the
     * vertical bounds shifted by this view's scrollY, starts a direct finger drag; returning true
     * then keeps the gesture here.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (allowedListenOutOfChild && ev.getAction() == MotionEvent.ACTION_DOWN) {
            int xPos = (int) ev.getX();
            int yPos = (int) ev.getY();
            boolean invalid;
            if (getChildCount() > 0) {
                View target = getChildAt(0);
                int scrollY = getScrollY();
                //判断点击位置是否在Target的View中，如果是，则返回,不消费滑动事件，如果不是的话，则消费掉该touch事件
                invalid = yPos < target.getTop() - scrollY || yPos >= target.getBottom() - scrollY || xPos < target.getLeft() || xPos >= target.getRight();
            } else {
                invalid = true;
            }

            if (invalid) {
                nestedScrolling = true;
            }
        }
        return super.onTouchEvent(ev) || nestedScrolling;
    }

    /**
     * Each added child re-runs onFinishInflate, so targetView, the scroller and the ranges are
     * refreshed as children arrive.
     */
    @Override
    public final void onViewAdded(View child) {
        super.onViewAdded(child);

        Logger.log(TAG, "onViewAdded");

        onFinishInflate();
    }

    public void setAllowedListenOutOfChild(boolean z) {
        this.allowedListenOutOfChild = z;
    }

    /**
     * Does nothing when the value is unchanged; otherwise the bottom range becomes the pull-up
     * limit if above 0, else the screen height, or 0 when disabled.
     */
    public void setBottomOverScrollEnable(boolean enable) {
        if (enable != bottomOverScrollEnable) {
            if (userMaxPullUpDistance > 0) {
                bottomOverScrollRange = enable ? userMaxPullUpDistance : 0;
            } else {
                bottomOverScrollRange = enable ? SystemUtils.getScreenHeight(getContext()) : 0;
            }

            bottomOverScrollEnable = enable;
        }
    }

    /**
     * Decides whether cross-axis moves are swallowed while a spring runs.
     */
    public void setConsumeMoveEvent(boolean consumeMoveEvent) {
        Logger.log(TAG, "setConsumeMoveEvent: " + consumeMoveEvent);
        this.consumeMoveEvent = consumeMoveEvent;
    }

    /**
     * This exponent and the three damping setters below change the curve dragContent uses on its
     * next step.
     */
    public void setDampCoeffFactorPow(float dampCoeffFactorPow) {
        this.dampCoeffFactorPow = dampCoeffFactorPow;
    }

    public void setDampCoeffFix(float dampingCoefficient) {
        dampCoeffFix = dampingCoefficient;
    }

    public void setDampCoeffPow(float dampCoeffPow) {
        this.dampCoeffPow = dampCoeffPow;
    }

    public void setDampCoeffZoom(float dampCoeffZoom) {
        this.dampCoeffZoom = dampCoeffZoom;
    }

    public void setDisallowIntercept(boolean disallowIntercept) {
        Logger.log(TAG, "setDisallowIntercept, disallow = " + disallowIntercept);
        this.disallowIntercept = disallowIntercept;
    }

    /**
     * Writes disallowIntercept, the same field as setDisallowIntercept, and leaves
     * dynamicDisallowIntercept untouched.
     */
    public void setDisallowInterceptEnable(boolean enable) {
        Logger.log(TAG, "setDisalowInterceptEnable, enable = " + enable);
        this.disallowIntercept = enable;
    }

    /**
     * 幅度阈值
     *
     * @param displacementThreshold
     */
    public void setDisplacementThreshold(int displacementThreshold) {
        // Takes effect at the next ViewPager spring in doSpringBack, and only when above 0.
        this.displacementThreshold = displacementThreshold;
    }

    /**
     * Controls whether dragContent and onStopNestedScroll block and release parent interception.
     */
    public void setDynamicDisallowInterceptEnable(boolean enable) {
        Logger.log(TAG, "setDynamicDisallowInterceptEnable, enable = " + enable);
        dynamicDisallowInterceptEnable = enable;
    }

    public void setEnableOverDrag(boolean enable) {
        enableOverDrag = enable;
    }

    public void setFlingSnapHelper(FlingSnapHelper flingSnapHelper) {
    }

    public void setIsViewPager(boolean viewPager) {
        isViewPager = viewPager;
    }

    /**
     * The left range follows the pull-right limit when above 0, else the screen width, or 0 when
     * disabled; an unchanged value is ignored.
     */
    public void setLeftOverScrollEnable(boolean enable) {
        if (enable != leftOverScrollEnable) {
            if (userMaxPullRightDistance > 0) {
                leftOverScrollRange = enable ? userMaxPullRightDistance : 0;
            } else {
                leftOverScrollRange = enable ? SystemUtils.getScreenWidth(getContext()) : 0;
            }

            leftOverScrollEnable = enable;
        }
    }

    /**
     * The null check covers calls from the constructor, where the delegate does not exist yet.
     */
    public void setNestedChildEnable(boolean nestedChildEnable) {
        Logger.log(TAG, "setNestedChildEnable: " + nestedChildEnable);
        this.nestedChildEnable = nestedChildEnable;
        if (nestedScrollDelegate != null) {
            nestedScrollDelegate.setChildEnabled(nestedChildEnable);
        }
    }

    public void setNestedListener(NestedListener nestedListener) {
    }

    /**
     * Read by computeScroll in ViewPager mode to stop the spring early.
     */
    public void setPageScrollStateChangeEnd(boolean pageScrollStateChangeEnd) {
        this.pageScrollStateChangeEnd = pageScrollStateChangeEnd;
    }

    /**
     * The right range follows the pull-left limit when above 0, else the screen width, or 0 when
     * disabled; an unchanged value is ignored.
     */
    public void setRightOverScrollEnable(boolean enable) {
        if (enable != rightOverScrollEnable) {
            if (userMaxPullLeftDistance > 0) {
                rightOverScrollRange = enable ? userMaxPullLeftDistance : 0;
            } else {
                rightOverScrollRange = enable ? SystemUtils.getScreenWidth(getContext()) : 0;
            }

            rightOverScrollEnable = enable;
        }
    }

    /**
     * Its sign picks the direction of drag translation, and its size scales each damped step.
     */
    public void setScrollFactor(float scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    /**
     * Derives friction from the current tension: tension 250 and ratio 1 give 2 × √250, about
     * 31.6, so set tension first.
     */
    public void setSpringDampingRatio(float springDampingRatio) {
        this.springFriction = (float) (Math.sqrt(springTension) * 2.0 * springDampingRatio);
        updateSpringConfig();
    }

    /**
     * Stored always, applied immediately only through updateSpringConfig in ViewPager mode.
     */
    public void setSpringFriction(float springFriction) {
        this.springFriction = springFriction;
        updateSpringConfig();
    }

    /**
     * Writes the same tension field as setSpringTension.
     */
    public void setSpringStiffness(float springStiffness) {
        this.springTension = springStiffness;
        updateSpringConfig();
    }

    /**
     * 能量阈值
     *
     * @param springTension
     */
    public void setSpringTension(float springTension) {
        // Stored always, applied immediately only through updateSpringConfig in ViewPager mode.
        this.springTension = springTension;
        updateSpringConfig();
    }

    /**
     * The top range follows the pull-down limit when above 0, else the screen height, or 0 when
     * disabled; an unchanged value is ignored.
     */
    public void setTopOverScrollEnable(boolean enable) {
        if (enable != topOverScrollEnable) {
            if (userMaxPullDownDistance > 0) {
                topOverScrollRange = enable ? userMaxPullDownDistance : 0;
            } else {
                topOverScrollRange = enable ? SystemUtils.getScreenHeight(getContext()) : 0;
            }

            topOverScrollEnable = enable;
        }
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setUserMaxPullDownDistance(int distance) {
        // Recomputes all four ranges; 0 or less falls back to the screen size. The three setters
        // below do the same.
        userMaxPullDownDistance = distance;
        updateMaxDistances();
    }

    public void setUserMaxPullLeftDistance(int distance) {
        userMaxPullLeftDistance = distance;
        updateMaxDistances();
    }

    public void setUserMaxPullRightDistance(int distance) {
        userMaxPullRightDistance = distance;
        updateMaxDistances();
    }

    public void setUserMaxPullUpDistance(int distance) {
        userMaxPullUpDistance = distance;
        updateMaxDistances();
    }

    public void setVelocityMultiplier(float velocityMultiplier) {
        this.velocityMultiplier = velocityMultiplier;
    }

    /**
     * 速度阈值
     *
     * @param velocityThreshold
     */
    public void setVelocityThreshold(int velocityThreshold) {
        // Takes effect at the next ViewPager spring in doSpringBack, and only when above 0.
        this.velocityThreshold = velocityThreshold;
    }

    public void setVivoHelper(VivoHelper vivoHelper) {
    }

    public void setVivoPagerSnapHelper(VivoPagerSnapHelper vivoPagerSnapHelper) {
    }
}
