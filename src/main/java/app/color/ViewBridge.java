/*
 * Adapts a VCustomScrollView, held in the untyped target field, to ScrollHost by forwarding
 * offset, extent, range and overlay queries to it. The two registration methods ignore their
 * arguments. Which constructor runs decides what target holds. Only the Object constructor can
 * supply a VCustomScrollView. The no-argument one stores a Handler, and the int one leaves target
 * null, so the getters work only on instances built with a scroll view.
 */
package app.color;

import res.ResItemList;
import scrollbar.ScrollHost;
import scrollbar.ScrollRunnable;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.ViewGroupOverlay;

import com.torviria.widget.dialog.VCustomScrollView;

public final class ViewBridge implements ScrollHost {
    public static volatile ViewBridge instance;
    public Object target;

    @Override // scrollbar.ScrollHost
    public void addScrollListener(ResItemList resItemList) {
    }

    @Override // scrollbar.ScrollHost
    public void addAutoHideCallback(ScrollRunnable scrollRunnable) {
    }

    /**
     * Each getter casts target to VCustomScrollView and returns the matching scroll measure
     * unchanged.
     */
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
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists. The Handler then posts work to that background thread.
        HandlerThread handlerThread = new HandlerThread("VBoostSDKThread");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        this.target = new Handler(looper);
    }

    public ViewBridge(Object obj) {
        this.target = obj;
    }

    /**
     * Ignores its argument and leaves target null.
     */
    public ViewBridge(int i) {
    }
}
