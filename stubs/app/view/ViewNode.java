package app.view;

import android.graphics.Rect;
import android.view.MotionEvent;

import app.render.RenderCanvas;

import java.util.ArrayList;

/**
 * Host stand-in for the node of the bundled GL renderer's view tree (the content of a
 * DialogContentView). A renderer is not rebuilt: a node keeps its tree links, bounds, measured
 * size and flags, lays out, renders and passes touches down to its children, and hands render
 * requests and the render lock on to the root it is attached to.
 */
public class ViewNode {
    public final Rect bounds = new Rect();
    public int layoutX;
    public int layoutY;
    public int flags;
    public int measuredWidth;
    public int measuredHeight;
    public float[] clearColor;
    public DialogContentView root;
    public ViewNode parent;
    public ArrayList<ViewNode> children;
    /** The child that took the current gesture. */
    public ViewNode focused;
    /** The render mode the content asked for. */
    public int mode;

    /** Flag: the node must be laid out again before the next frame. */
    public static final int FLAG_LAYOUT_REQUESTED = 4;

    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    public ViewNode getChild(int index) {
        return children.get(index);
    }

    /** The same count, under the name the dialog code uses. */
    public int childCount() {
        return getChildCount();
    }

    public void attachRoot(DialogContentView root) {
        this.root = root;
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).attachRoot(root);
        }
    }

    public void attachToRoot(DialogContentView root) {
        attachRoot(root);
    }

    public void detach() {
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).detach();
        }
        root = null;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    public void layout(int left, int top, int right, int bottom) {
        setBounds(left, top, right, bottom);
        flags &= ~FLAG_LAYOUT_REQUESTED;
        onLayout(left, top, right, bottom);
    }

    /** Marks this node and its parents for layout; the next frame lays the content out again. */
    public void requestLayout() {
        flags |= FLAG_LAYOUT_REQUESTED;
        if (parent != null) {
            parent.requestLayout();
        } else {
            requestRender();
        }
    }

    /** Lays the children out again and draws them. */
    public void refreshGroup() {
        requestLayout();
    }

    /** The content was resized: it is laid out again. */
    public void onSizeChanged() {
        requestLayout();
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestRender();
    }

    public void onLayout(int left, int top, int right, int bottom) {
    }

    /** Renders this node's children; true while any of them wants another frame. */
    public boolean render(RenderCanvas canvas) {
        if (clearColor != null) {
            canvas.clear(clearColor);
        }
        boolean more = false;
        for (int i = 0; i < getChildCount(); i++) {
            canvas.save();
            more |= getChild(i).render(canvas);
            canvas.restore();
        }
        return more;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /** A gesture goes to the last child under its down point, in the child's coordinates. */
    public boolean dispatchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            focused = null;
            for (int i = getChildCount() - 1; i >= 0; i--) {
                ViewNode child = getChild(i);
                if (child.bounds.contains((int) event.getX(), (int) event.getY())) {
                    focused = child;
                    break;
                }
            }
        }
        ViewNode target = focused;
        boolean handled;
        if (target != null) {
            event.offsetLocation(-target.bounds.left, -target.bounds.top);
            handled = target.dispatchEvent(event);
            event.offsetLocation(target.bounds.left, target.bounds.top);
        } else {
            handled = onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            focused = null;
        }
        return handled;
    }

    public void requestRender() {
        DialogContentView r = root;
        if (r != null) {
            r.requestRender();
        }
    }

    /** The node changed: a new frame is drawn. */
    public void update() {
        requestRender();
    }

    public void invalidate(int flags) {
        requestRender();
    }

    /** Takes the root's render lock, so the tree does not change while a frame renders. */
    public void beginUpdate() {
        DialogContentView r = root;
        if (r != null) {
            r.renderLock.lock();
        }
    }

    public void endUpdate() {
        DialogContentView r = root;
        if (r != null && r.renderLock.isHeldByCurrentThread()) {
            r.renderLock.unlock();
        }
    }

    /** The same render lock, as the drawables take it. */
    public void lock() {
        beginUpdate();
    }

    public void unlock() {
        endUpdate();
    }

    /** A drawable of this node was released or changed: a new frame is drawn. */
    public void scheduleRelease() {
        requestRender();
    }

    public void release() {
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).release();
        }
    }
}
