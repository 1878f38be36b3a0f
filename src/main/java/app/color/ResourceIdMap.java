/*
 * Holds one shared SparseIntArray mapping int keys to int values, empty when created.
 */
package app.color;

import android.util.SparseIntArray;

public final class ResourceIdMap {
    public static final SparseIntArray ID_MAP;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        ID_MAP = sparseIntArray;
    }
}
