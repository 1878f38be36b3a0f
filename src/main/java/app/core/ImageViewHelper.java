package app.core;

import I.A_2;
import I.D_2;
import I.g_2;

import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import l.b1_2;
import l.k0_2;
import l.s_2;

import N.f_2;

import java.util.WeakHashMap;

/**
 * Fields change meaning by constructor. With a size, target is the Object[] slots, tintList the
 * lock and size the count. With an ImageView, target is the view and tintList the tint data.
 */
public final class ImageViewHelper implements Task {

    public Object tintList;
    public int size;
    public Object target;

    /**
     * Pool capacity must be positive. The count starts at 0.
     */
    public ImageViewHelper(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.target = new Object[size];
        this.tintList = new Object();
    }

    public ImageViewHelper(ImageView imageView) {
        this.target = imageView;
        this.size = 0;
    }

    public ImageViewHelper() {
    }

    /**
     * LIFO: returns the most recently released instance, or null when empty. The slot is nulled so
     * the pool keeps no reference.
     */
    public Object acquire() {
        final Object[] pool = (Object[]) this.target;
        synchronized (this.tintList) {
            if (this.size > 0) {
                final int lastPooledIndex = this.size - 1;
                Object instance = pool[lastPooledIndex];
                pool[lastPooledIndex] = null;
                this.size--;
                return instance;
            }
            return null;
        }
    }

    /**
     * Tint is applied only when both a drawable and tint data are present.
     */
    public void applyTint() {
        ImageView iv = (ImageView) this.target;
        Drawable d = iv.getDrawable();
        if (d != null) {
            Rect insets = k0_2.a;
        }
        if (d != null && this.tintList != null) {
            s_2.d(d, (b1_2) this.tintList, iv.getDrawableState());
        }
    }

    public void clear() {
        final Object[] pool = (Object[]) this.target;
        synchronized (this.tintList) {
            for (int i = 0; i < size; i++) {
                Object instance = pool[i];
                pool[i] = null;
            }
        }
    }

    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        ImageView iv = (ImageView) this.target;
        final int[] attrIds = f.a_2.f;
        g_2 helper = g_2.q(iv.getContext(), attrs, attrIds, defStyleAttr);
        TypedArray a = (TypedArray) helper.c;
        WeakHashMap viewProperties = D_2.a;
        A_2.d(iv, iv.getContext(), attrIds, attrs, (TypedArray) helper.c, defStyleAttr, 0);
        try {
            Drawable d = iv.getDrawable();
            int resId;
            // Resource index 1 is used only when the view has no drawable yet. -1 means the
            // attribute is absent.
            if (d == null &&
                    (resId = a.getResourceId(1, -1)) !=
                            -1 &&
                    (d =
                            b.a_2.x(
                                    iv.getContext(), resId)
                    ) != null) {
                iv.setImageDrawable(d);
            }
            if (d != null) {
                Rect insets = k0_2.a;
            }
            if (a.hasValue(2)) {
                f_2.c(iv, helper
                        .g(2));
            }
            if (a.hasValue(3)) {
                f_2.d(iv, k0_2
                        .b(a.getInt(3, -1), null));
            }
        } finally {
            // Runs even if reading an attribute throws.
            helper.s();
        }
    }

    /**
     * Releasing an instance already pooled throws IllegalStateException. When full it returns
     * false and the instance is not kept.
     */
    public boolean release(Object instance) {
        final Object[] pool = (Object[]) this.target;
        synchronized (this.tintList) {
            for (int i = 0; i < this.size; i++) {
                if (pool[i] == instance) {
                    throw new IllegalStateException("Already in the pool!");
                }
            }
            if (this.size < pool.length) {
                pool[this.size] = instance;
                this.size++;
                return true;
            }
            return false;
        }
    }
}
