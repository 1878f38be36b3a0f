/*
 * A Java mirror of a native view node. Each instance holds a native handle plus a Java list of
 * children kept alongside the native tree. addChild2 links both trees and passes down the current
 * host, and attachHost and detachHost walk the subtree recursively to set or clear it. Bit 1 of
 * flags is set by setVisibility2, and refreshChildren recurses only into children with that bit
 * clear. Methods that call native code log and return when the handle is zero.
 */
package com.vivo.fingerprint.vkrenderer;

import app.core.AppLog;

import dalvik.annotation.optimization.CriticalNative;
import dalvik.annotation.optimization.FastNative;

import java.util.ArrayList;

public class VkView {
    /**
     * Raw list of VkView objects created by the first addChild2. Null means no children.
     */
    public ArrayList children;
    /**
     * Callback shared by a whole tree and set top-down by attachHost. VkRootView sets itself here
     * for its content pane.
     */
    public VkRendererCallback host;
    public int flags;
    /**
     * Zero when creation failed. It is protected so subclasses that skip the base constructor can
     * assign their own node.
     */
    protected long mNativePtr;
    /**
     * Set only by addChild2, and a view that already has a parent cannot be added again.
     */
    public VkView parent;

    @FastNative
    private native long nativeCreateView(String name, boolean isVirtual);
    @CriticalNative private static native void nativeAddChild(long parentPtr, long childPtr);
    @CriticalNative private static native void nativeRemoveChild(long parentPtr, long childPtr);
    @CriticalNative private static native void nativeRequestRender(long ptr);
    @CriticalNative private static native void nativeRequestLayout(long ptr);
    @CriticalNative private static native void nativeSetViewSize(long ptr, int width, int height);
    @CriticalNative private static native void nativeSetViewPosition(long ptr, int x, int y);
    @CriticalNative private static native void nativeSetViewBound(long ptr, int x, int y, int width, int height);
    @CriticalNative private static native void nativeSetDebugFlags(long ptr, int flags, int value);
    @CriticalNative private static native void nativeSetViewAlpha(long ptr, float alpha);
    @CriticalNative private static native void nativeSetViewVisibility(long ptr, int visibility);
    @CriticalNative private static native void nativeSetViewGravity(long ptr, int gravity);
    @CriticalNative private static native void nativeSetViewLayoutGravity(long ptr, int gravity);
    @CriticalNative private static native void nativePlayAnimation(long ptr, int index);
    @CriticalNative private static native void nativeStopAnimation(long ptr);

    /**
     * Throws IllegalStateException if the child already has a parent. Otherwise it links the child
     * in Java, hands it this view's host, and only then adds it natively. With a zero handle the
     * Java link and host remain, but no native child is added.
     */
    public final void addChild2(VkView view) {
        if (view.parent != null) {
            throw new IllegalStateException();
        }
        if (children == null) {
            children = new ArrayList();
        }
        children.add(view);
        view.parent = this;
        VkRendererCallback host = this.host;
        if (host != null) {
            view.attachHost(host);
        }

        if (mNativePtr == 0) {
            AppLog.warn("VkView", "addChild() without a valid native object!");
            return;
        }
        nativeAddChild(mNativePtr, view.mNativePtr);
    }

    public final void invalidate2() {
        if (mNativePtr == 0) {
            AppLog.warn("VkView", "invalidate() without a valid native object!");
            return;
        }
        nativeRequestRender(mNativePtr);
    }

    /**
     * Sets host before recursing, so every descendant gets the same callback. For example, a root
     * with two children that each have one child updates five views.
     */
    public final void attachHost(VkRendererCallback callback) {
        host = callback;
        ArrayList children = this.children;
        int size = children == null ? 0 : children.size();

        for (int i = 0; i < size; i++) {
            ArrayList children2 = this.children;
            if (children2 == null) {
                throw new ArrayIndexOutOfBoundsException(i);
            }
            ((VkView) children2.get(i)).attachHost(callback);
        }
    }

    /**
     * Clears descendants first and this view last, so the host is removed from the bottom up.
     */
    public final void detachHost() {
        ArrayList children = this.children;
        int size = children == null ? 0 : children.size();
        for (int i = 0; i < size; i++) {
            ArrayList children2 = this.children;
            if (children2 == null) {
                throw new ArrayIndexOutOfBoundsException(i);
            }
            ((VkView) children2.get(i)).detachHost();
        }
        host = null;
    }

    /**
     * A child with bit 1 set is skipped along with its whole subtree, while a child with the bit
     * clear is visited and its own children are checked the same way.
     */
    public final void refreshChildren() {
        ArrayList children = this.children;
        int size = children == null ? 0 : children.size();

        for (int i = 0; i < size; i++) {
            ArrayList children2 = this.children;
            if (children2 == null) {
                throw new ArrayIndexOutOfBoundsException(i);
            }
            VkView localView = ((VkView) children2.get(i));

            if ((localView.flags & 1) == 0) {
                localView.refreshChildren();
            }
        }
    }

    /**
     * Sends position and size in one native call instead of separate setPosition2 and setViewSize2
     * calls.
     */
    public final void setBound2(int x, int y, int width, int height) {
        if (mNativePtr == 0) {
            AppLog.warn("VkView", "setBound() without a valid native object!");
            return;
        }
        nativeSetViewBound(mNativePtr, x, y, width, height);
    }

    /**
     * Always sends gravity 1.
     */
    public final void setLayoutGravity2() {
        if (mNativePtr == 0) {
            AppLog.warn("VkView", "setLayoutGravity() without a valid native object!");
            return;
        }
        nativeSetViewLayoutGravity(mNativePtr, 1);
    }

    public final void setPosition2(int x, int y) {
        if (mNativePtr == 0) {
            AppLog.warn("VkView", "setPosition() without a valid native object!");
            return;
        }
        nativeSetViewPosition(mNativePtr, x, y);
    }

    public final void setViewSize2(int width, int height) {
        if (mNativePtr == 0) {
            AppLog.warn("VkView", "setViewSize() without a valid native object!");
            return;
        }
        nativeSetViewSize(mNativePtr, width, height);
    }

    /**
     * The first call sets bit 1 and walks the children, and later calls skip the walk but still
     * send visibility 1. The Java flag changes even when the handle is zero.
     */
    public final void setVisibility2() {
        int flags = this.flags;
        if ((flags & 1) == 0) {
            flags |= 1;
            this.flags = flags;
            refreshChildren();
        }
        if (mNativePtr == 0) {
            AppLog.warn("VkView", "setVisibility() without a valid native object!");
            return;
        }
        nativeSetViewVisibility(mNativePtr, 1);
    }

    /**
     * Creates a virtual native node named "root". A zero result leaves native-backed methods as
     * logged no-ops.
     */
    public VkView() {
        flags = 0;
        mNativePtr = nativeCreateView("root", true);
        if (mNativePtr == 0) {
            AppLog.warn("VkView", "createView() failed!");
        }
    }

    // Creates no native view; subclasses create their own.
    public VkView(int unused) {}
}
