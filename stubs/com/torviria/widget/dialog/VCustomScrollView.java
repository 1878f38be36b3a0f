package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.dialog2.DialogScrollListener;
import app.scrollhelper.ScrollBarHelper;

/**
 * Host stand-in for the vendor widget SDK's dialog scroll view: a ScrollView that exposes its
 * scroll metrics, keeps the scroll-bar helper the app attaches, and after each layout tells its
 * listener when its content starts or stops being taller than the view (while it supports
 * scrolling).
 */
public class VCustomScrollView extends ScrollView {
    public ScrollBarHelper scrollHelper;
    public boolean supportScrollable = true;
    public boolean springEffect;
    public boolean scrollable;
    public DialogScrollListener scrollableListener;

    public VCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSupportScrollable(boolean support) {
        supportScrollable = support;
    }

    public void setSpringEffect(boolean enabled) {
        springEffect = enabled;
    }

    public void setOnScrollableChangeListener(DialogScrollListener listener) {
        scrollableListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        boolean now = supportScrollable && getChildCount() > 0
                && getChildAt(0).getHeight() > getHeight() - getPaddingTop() - getPaddingBottom();
        if (now != scrollable) {
            scrollable = now;
            DialogScrollListener listener = scrollableListener;
            if (listener != null) {
                listener.onScrollableChanged(now);
            }
        }
    }

    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    public int getHorizontalScrollOExtent() {
        return computeHorizontalScrollExtent();
    }

    public int getHorizontalScrollRange() {
        return computeHorizontalScrollRange();
    }
}
