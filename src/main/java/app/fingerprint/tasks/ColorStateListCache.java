package app.fingerprint.tasks;

import android.util.TypedValue;

import java.util.WeakHashMap;

/**
 * Inflated colour state lists per ResourcesKey, then per resource id (a SparseArray of
 * ColorStateListEntry). Guarded by cacheLock.
 */
public final class ColorStateListCache {
    public static final Object cacheLock = new Object();
    public static final WeakHashMap cache = new WeakHashMap(0);
    public static final ThreadLocal<TypedValue> typedValueHolder = new ThreadLocal<>();

    private ColorStateListCache() {
    }
}
