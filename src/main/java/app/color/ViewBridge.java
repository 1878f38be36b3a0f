package app.color;

import recycler.ItemViewHolder;
import recycler.PendingItemAnimator;

import app.fingerprint.util.FingerprintUtils;
import app.locale.CancelListener;
import app.widget.ItemBounds;
import reslist.ResItemList;
import scrollbar.ScrollHost;
import scrollbar.ScrollRunnable;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroupOverlay;

import androidx.fragment.app.S_2;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.dialog.VCustomScrollView;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import popup.PopupCallback;

/**
 * Each method casts target to the type it needs, so the constructor used decides which methods
 * work.
 */
public final class ViewBridge implements androidx.emoji2.text.i_2, CancelListener, PopupCallback, ScrollHost {
    public static volatile ViewBridge instance;
    public Object target;

    @Override // androidx.emoji2.text.i_2
    public final void g(FingerprintUtils fingerprintUtils) {
        androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");
        // No core threads and at most one worker, idle for 15 seconds before ending, so queued
        // tasks run one at a time.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The task is handed the executor along with the argument.
        threadPoolExecutor.execute(new androidx.emoji2.text.k_2(this, fingerprintUtils, threadPoolExecutor));
    }

    public void animateAppear(ItemViewHolder holder, ItemBounds preBounds, ItemBounds postBounds) {
        boolean started;
        RecyclerView recyclerView = (RecyclerView) this.target;
        // The holder is kept from recycling while its animation is pending.
        holder.setIsRecyclable(false);
        PendingItemAnimator animator = (PendingItemAnimator) recyclerView.M;
        // Fade in when there is no earlier position or the position did not change
        if (preBounds == null || (preBounds.left == postBounds.left && preBounds.top == postBounds.top)) {
            animator.resetAnimation(holder);
            // Alpha starts at 0 so the queued addition fades in from transparent.
            holder.itemView.setAlpha(0.0f);
            animator.pendingAdditions.add(holder);
            started = true;
        } else {
            started = animator.animateMove(holder, preBounds.left, preBounds.top, postBounds.left, postBounds.top);
        }
        if (started) {
            // Pending animations are scheduled only when something was queued.
            recyclerView.P();
        }
    }

    public void animateMove(ItemViewHolder holder, ItemBounds preBounds, ItemBounds postBounds) {
        boolean started;
        RecyclerView recyclerView = (RecyclerView) this.target;
        recyclerView.e.j(holder);
        recyclerView.e(holder);
        holder.setIsRecyclable(false);
        PendingItemAnimator animator = (PendingItemAnimator) recyclerView.M;
        int fromLeft = preBounds.left;
        int fromTop = preBounds.top;
        View view = holder.itemView;
        // Without post bounds the view's current position is the target.
        int left = postBounds == null ? view.getLeft() : postBounds.left;
        int top = postBounds == null ? view.getTop() : postBounds.top;
        // A removed holder or an unchanged position goes to the removal queue instead of moving.
        if (!holder.isRemoved() && (fromLeft != left || fromTop != top)) {
            // The view is placed at its final spot with size kept before animating: left 50, width
            // 200 gives right 250.
            view.layout(left, top, view.getWidth() + left, view.getHeight() + top);
            started = animator.animateMove(holder, fromLeft, fromTop, left, top);
        } else {
            animator.resetAnimation(holder);
            animator.pendingRemovals.add(holder);
            started = true;
        }
        if (started) {
            recyclerView.P();
        }
    }

    @Override
    public void onCancel() {
        ((S_2) this.target).a();
    }

    @Override // scrollbar.ScrollHost
    public void addScrollListener(ResItemList resItemList) {
    }

    @Override // scrollbar.ScrollHost
    public void addAutoHideCallback(ScrollRunnable scrollRunnable) {
    }

    @Override
    public int getHorizontalScrollOffset2() {
        return ((VCustomScrollView) this.target).getHorizontalScrollOffset();
    }

    @Override
    public int getVerticalExtent() {
        return ((VCustomScrollView) this.target).getVerticalScrollExtent();
    }

    @Override
    public int getHorizontalExtent() {
        return ((VCustomScrollView) this.target).getHorizontalScrollOExtent();
    }

    @Override
    public int getVerticalRange() {
        return ((VCustomScrollView) this.target).getVerticalScrollRange();
    }

    @Override
    public int getHorizontalRange() {
        return ((VCustomScrollView) this.target).getHorizontalScrollRange();
    }

    @Override
    public ViewGroupOverlay getOverlay2() {
        return ((VCustomScrollView) this.target).getOverlay();
    }

    @Override
    public int getVerticalScrollOffset2() {
        return ((VCustomScrollView) this.target).getVerticalScrollOffset();
    }

    public ViewBridge() {
        // getLooper blocks until the new thread's looper is ready, and target becomes a Handler
        // posting to that thread.
        HandlerThread handlerThread = new HandlerThread("VBoostSDKThread");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        this.target = new Handler(looper);
    }

    public ViewBridge(Object obj) {
        this.target = obj;
    }

    /**
     * Leaves target null.
     */
    public ViewBridge(int i) {
    }
}
