package app.color;

import app.animation.BaseAnimatable;
import app.animation.KeyframeAnimation;
import app.animation.TypedKeyframeAnimation;
import app.animation.values.AnimatableValue;
import app.dialog2.DialogController;
import app.dialog2.DialogScrollListener;
import app.util.TorviRiaLog;
import app.widget.MenuActionCallback;
import gl.GlUtil;
import gl.ViewHolderInterface;
import keyframe.ScalarValue;
import menu.CascadingPopup;
import menu.HoverRunnable;
import menu.MenuBuilder;
import menu.MenuEntry;
import menu.PopupMenuInfo;
import recycler.AdapterInterface;
import recycler.LayoutManagerDelegate;
import recycler.LayoutParamsCompat;

import android.opengl.GLES20;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.D_2;
import androidx.fragment.app.G_2;
import androidx.fragment.app.p_2;

import java.util.ArrayList;
import java.util.List;

import popup.MenuHoverCallback;

/**
 * Each interface method casts delegate to the type that interface needs, so an instance only
 * serves the interfaces matching the object it was built with; any other call throws
 * ClassCastException.
 */
public final class DelegateAdapter implements ViewHolderInterface, AdapterInterface, ActivityResultCallback, MenuActionCallback, MenuHoverCallback, AnimatableValue, DialogScrollListener {
    public static volatile DelegateAdapter instance;
    public Object delegate;

    @Override // recycler.AdapterInterface
    public int getChildCount() {
        return ((LayoutManagerDelegate) this.delegate).getChildCount();
    }

    @Override // app.animation.values.AnimatableValue
    public List getKeyframes() {
        return (ArrayList) this.delegate;
    }

    @Override // recycler.AdapterInterface
    public int getRemainingSpace() {
        LayoutManagerDelegate layoutManagerDelegate = (LayoutManagerDelegate) this.delegate;
        // Bottom edge of the usable area: height 800 with bottom padding 24 gives 776.
        return layoutManagerDelegate.height - layoutManagerDelegate.getPaddingBottom();
    }

    @Override // recycler.AdapterInterface
    public int getDecoratedTop(View child) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (LayoutParamsCompat) child.getLayoutParams();
        // Top edge including the decoration inset and top margin: top 100, inset 8, margin 4 gives
        // 88.
        return (child.getTop() - ((LayoutParamsCompat) child.getLayoutParams()).decorInsets.top) - marginLayoutParams.topMargin;
    }

    @Override // recycler.AdapterInterface
    public View getChildView(int i) {
        return ((LayoutManagerDelegate) this.delegate).getChildAt(i);
    }

    @Override // recycler.AdapterInterface
    public int getDecoratedBottom(View child) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (LayoutParamsCompat) child.getLayoutParams();
        // Mirrors getDecoratedTop downward: bottom 300, inset 8, margin 4 gives 312.
        return child.getBottom() + ((LayoutParamsCompat) child.getLayoutParams()).decorInsets.bottom + marginLayoutParams.bottomMargin;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        androidx.activity.result.a_2 result = (androidx.activity.result.a_2) obj;
        G_2 fragmentHostManager = (G_2) this.delegate;
        // Takes the oldest pending record; on an empty queue the result is dropped with a warning.
        D_2 fragmentRecord = (D_2) fragmentHostManager.C.pollFirst();
        if (fragmentRecord == null) {
            Log.w("FragmentManager", "No IntentSenders were started for " + this);
            return;
        }
        String who = fragmentRecord.d;
        int requestCode = fragmentRecord.e;
        // The fragment is looked up by its who key and may no longer exist, in which case the
        // result is dropped.
        p_2 fragment = fragmentHostManager.c.c(who);
        if (fragment == null) {
            Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + who);
            return;
        }
        fragment.s(requestCode, result.d, result.e);
    }

    @Override // gl.ViewHolderInterface
    public final int createTexture() {
        // delegate must be an int[] of length at least 1; the new name lands in index 0,
        // overwriting the previous call's value.
        GLES20.glGenTextures(1, (int[]) this.delegate, 0);
        // Checked right after generation so a GL failure surfaces here rather than at a later
        // call.
        GlUtil.checkGlError();
        return ((int[]) this.delegate)[0];
    }

    @Override // app.animation.values.AnimatableValue
    public BaseAnimatable createAnimation() {
        // The first keyframe decides the animation type; an empty list throws
        // IndexOutOfBoundsException here.
        if (((ScalarValue) ((ArrayList) this.delegate).get(0)).isConstant()) {
            return new TypedKeyframeAnimation((ArrayList) this.delegate, 1);
        }
        return new KeyframeAnimation((ArrayList) this.delegate);
    }

    @Override // popup.MenuHoverCallback
    public void scheduleMenuItem(MenuBuilder menuBuilder, MenuEntry menuEntry) {
        CascadingPopup cascadingPopup = (CascadingPopup) this.delegate;
        Handler handler = cascadingPopup.handler;
        // A null token removes every pending callback and message, so at most one hover action is
        // pending.
        handler.removeCallbacksAndMessages(null);
        ArrayList arrayList = cascadingPopup.showingMenus;
        int size = arrayList.size();
        int i = 0;
        // Finds the hovered menu by identity among the showing menus; -1 means it is not showing
        // and nothing is scheduled.
        while (true) {
            if (i >= size) {
                i = -1;
                break;
            } else if (menuBuilder == ((PopupMenuInfo) arrayList.get(i)).menu) {
                break;
            } else {
                i++;
            }
        }
        if (i == -1) {
            return;
        }
        int i2 = i + 1;
        // The menu one level deeper, or null when the hovered menu is the last one showing.
        PopupMenuInfo nextInfo = i2 < arrayList.size() ? (PopupMenuInfo) arrayList.get(i2) : null;
        // menuBuilder is the token cancelPendingMenuAction removes by; runs 200 ms later on the
        // uptime clock.
        handler.postAtTime(new HoverRunnable(this, nextInfo, menuEntry, menuBuilder), menuBuilder, SystemClock.uptimeMillis() + 200);
    }

    @Override // popup.MenuHoverCallback
    public void cancelPendingMenuAction(MenuBuilder menuBuilder, MenuItem menuItem) {
        ((CascadingPopup) this.delegate).handler.removeCallbacksAndMessages(menuBuilder);
    }

    @Override // app.animation.values.AnimatableValue
    public boolean isConstant() {
        // Constant only for exactly one keyframe that is itself constant; an empty list returns
        // false before get(0) runs.
        return ((ArrayList) this.delegate).size() == 1 && ((ScalarValue) ((ArrayList) this.delegate).get(0)).isConstant();
    }

    public DelegateAdapter(Object obj) {
        this.delegate = obj;
    }

    public DelegateAdapter() {
    }

    @Override // app.dialog2.DialogScrollListener
    public void onScrollableChanged(boolean scrollable) {
        TorviRiaLog.debugTagged("VDialog/VController", "topScrollView onScrollableChanged scrollable = " + scrollable);
        DialogController dialogController = (DialogController) this.delegate;
        // cancelable holds the scrollable state here; clickability and focusability follow it.
        dialogController.cancelable = scrollable;
        dialogController.topScrollView.setClickable(scrollable);
        DialogController dialogController2 = (DialogController) this.delegate;
        dialogController2.topScrollView.setFocusable(dialogController2.cancelable);
        // Not scrollable: both dividers become invisible (4) but keep their layout space.
        if (!((DialogController) this.delegate).cancelable) {
            ((DialogController) this.delegate).bottomDivider.setVisibility(4);
            ((DialogController) this.delegate).topDivider.setVisibility(4);
            return;
        }
        ((DialogController) this.delegate).bottomDivider.setVisibility(0);
        ((DialogController) this.delegate).topDivider.setVisibility(0);
        // At the top the top divider hides; at the bottom the bottom one does; range 1000 with
        // extent 400 reaches bottom at scrollY 600.
        if (((DialogController) this.delegate).topScrollView.getScrollY() <= 0) {
            ((DialogController) this.delegate).topDivider.setVisibility(4);
        } else if (((DialogController) this.delegate).topScrollView.getScrollY() >= ((DialogController) this.delegate).topScrollView.getVerticalScrollRange() - ((DialogController) this.delegate).topScrollView.getVerticalScrollExtent()) {
            ((DialogController) this.delegate).bottomDivider.setVisibility(4);
        }
    }

    @Override
    public void onStart() {
        // onStart, onStop and onRelease only change dividers while the content is scrollable.
        if (((DialogController) this.delegate).cancelable) {
            ((DialogController) this.delegate).topDivider.setVisibility(4);
        }
    }

    @Override
    public void onStop() {
        if (((DialogController) this.delegate).cancelable) {
            ((DialogController) this.delegate).bottomDivider.setVisibility(4);
        }
    }

    @Override
    public void onRelease() {
        // Releasing shows both dividers again (0 is visible).
        if (((DialogController) this.delegate).cancelable) {
            ((DialogController) this.delegate).bottomDivider.setVisibility(0);
            ((DialogController) this.delegate).topDivider.setVisibility(0);
        }
    }
}
