/*
 * When built with a size, acts as a fixed-capacity stack of objects. target holds the Object
 * array, size counts the filled slots, and tintList serves only as the lock that every pool method
 * takes. acquire pops the most recent entry, release pushes one when there is room, and clear
 * empties all slots.
 */
package app.core;

import android.widget.ImageView;

public final class ImageViewHelper implements Task {

    public Object tintList;
    public int size;
    public Object target;

    public ImageViewHelper(int size) {
        // A capacity of zero or less is rejected because release could never store anything.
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

    public Object acquire() {
        final Object[] pool = (Object[]) this.target;
        synchronized (this.tintList) {
            if (this.size > 0) {
                // Last in, first out: with size 3 the entry at index 2 is returned and its slot
                // nulled so the array keeps no stale reference.
                final int lastPooledIndex = this.size - 1;
                Object instance = pool[lastPooledIndex];
                pool[lastPooledIndex] = null;
                this.size--;
                return instance;
            }
            return null;
        }
    }

    public void clear() {
        final Object[] pool = (Object[]) this.target;
        synchronized (this.tintList) {
            for (int i = 0; i < size; i++) {
                Object instance = pool[i];
                pool[i] = null;
            }
            this.size = 0;
        }
    }

    public boolean release(Object instance) {
        final Object[] pool = (Object[]) this.target;
        synchronized (this.tintList) {
            // Identity comparison over the filled slots rejects pushing the same object twice,
            // making release linear in the current size.
            for (int i = 0; i < this.size; i++) {
                if (pool[i] == instance) {
                    throw new IllegalStateException("Already in the pool!");
                }
            }
            // When the array is full the instance is not stored and false tells the caller to
            // discard it.
            if (this.size < pool.length) {
                pool[this.size] = instance;
                this.size++;
                return true;
            }
            return false;
        }
    }
}
