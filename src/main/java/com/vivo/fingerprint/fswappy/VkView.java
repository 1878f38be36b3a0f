/*
 * Java node of a native view tree. It keeps the native handle in mNativePtr alongside parent,
 * children and host links. addChild updates the Java links first and then mirrors them natively,
 * while attachHost and detachHost walk the whole subtree to set or clear the host. Property
 * setters forward to native code only when a handle exists and otherwise do nothing.
 */
package com.vivo.fingerprint.fswappy;

import androidx.annotation.Keep;

import java.util.ArrayList;

public class VkView {
    /**
     * Native view handle. It stays 0 when the view is built through VkView(int) and no subclass
     * fills it in, which Renderer.Transaction.checkAlive rejects.
     */
    @Keep
    protected long mNativePtr;

    /**
     * Created on the first addChild; null means the view has no children.
     */
    public ArrayList<VkView> children;
    public VkView parent;
    public ViewHost host;
    /**
     * Bit 0x1 marks a view that show has already handled.
     */
    public int flags = 0x0;

    public VkView() {
        // Always creates a transparent native view of type root.
        mNativePtr = nativeCreateView("root", true);
    }

    // Creates a view without a native counterpart; subclasses create their own
    public VkView(int unused) {}

    @Keep
    private native long nativeCreateView(String types, boolean transparent);
    @Keep
    private native void nativeAddChild(long p, long child);
    @Keep
    private native void nativeRemoveChild(long p, long child);
    @Keep
    private native void nativeRequestLayout(long p);
    @Keep
    private native void nativeSetViewBound(long p, int x, int y, int w, int h);
    @Keep
    private native void nativeSetViewLayoutGravity(long p, int gravity);
    @Keep
    private native void nativeSetViewAlpha(long p, float alpha);
    @Keep
    private native void nativeSetViewVisibility(long p, int visibility);
    @Keep
    private native void nativePlayAnimation(long p, int viewType);
    @Keep
    private native void nativeStopAnimation(long p);
    @Keep
    private native void nativeSetViewGravity(long p, int gravity);
    @Keep
    private native void nativeSetViewPosition(long p, int x, int y);
    @Keep
    private native void nativeSetViewSize(long p, int w, int h);
    @Keep
    private native void nativeRequestRender(long p);

    public final void requestRender() {
        if (mNativePtr != 0L)
            nativeRequestRender(mNativePtr);
    }

    /**
     * Sets the host on this view, then on every descendant, depth first.
     */
    public final void attachHost(ViewHost h) {
        host = h;
        int size = children == null ? 0 : children.size();
        for (int i = 0; i < size; i++) {
            if (children == null) {
                throw new ArrayIndexOutOfBoundsException(i);
            }
            children.get(i).attachHost(h);
        }
    }

    /**
     * Clears descendants before this view, the reverse of attachHost.
     */
    public final void detachHost() {
        int size = children == null ? 0 : children.size();
        for (int i = 0; i < size; i++) {
            if (children == null) {
                throw new ArrayIndexOutOfBoundsException(i);
            }
            children.get(i).detachHost();
        }
        host = null;
    }

    /**
     * Descends only into children whose bit 0x1 is clear, so a child already shown is skipped
     * along with its whole subtree.
     */
    public final void showChildren() {
        int size = children == null ? 0 : children.size();
        for (int i = 0; i < size; i++) {
            if (children == null) {
                throw new ArrayIndexOutOfBoundsException(i);
            }
            VkView child = children.get(i);
            if ((child.flags & 0x1) == 0) {
                child.showChildren();
            }
        }
    }

    /**
     * Accepts only image views. A child that already has a parent throws IllegalStateException
     * before anything changes. Otherwise the Java link and host are set first, and the native
     * child link is added last.
     */
    public final void addChild(VkImageView child) {
        if (child.parent != null) {
            throw new IllegalStateException();
        }
        if (children == null) {
            children = new ArrayList<VkView>();
        }
        children.add(child);
        child.parent = this;
        if (host != null) {
            child.attachHost(host);
        }
        nativeAddChild(mNativePtr, child.mNativePtr);
    }

    public final void setSize(int x, int y) {
        if (mNativePtr != 0L)
            nativeSetViewSize(mNativePtr, x, y);
    }

    public final void setBounds(int l, int t, int r, int b) {
        if (mNativePtr != 0L)
            nativeSetViewBound(mNativePtr, l, t, r, b);
    }

    public final void setLayoutGravityCenter() {
        if (mNativePtr != 0L)
            nativeSetViewLayoutGravity(mNativePtr, 1);
    }

    public final void setPosition(int x, int y) {
        if (mNativePtr != 0L)
            nativeSetViewPosition(mNativePtr, x, y);
    }

    /**
     * Bit 0x1 limits the child walk to the first show. The native visibility call repeats on every
     * call whenever a handle exists.
     */
    public final void show() {
        if ((flags & 0x1) == 0) {
            flags |= 0x1;
            showChildren();
        }
        if (mNativePtr != 0L)
            nativeSetViewVisibility(mNativePtr, 1);
    }
}
