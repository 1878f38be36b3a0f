package logging;

import androidx.collection.ArrayMap;

/**
 * Reflection cache of a parcel reader or writer, shared between a parcel and the sub-parcels it
 * copies.
 */
public final class AppLogger extends ArrayMap {
    public AppLogger(int capacity) {
        super(capacity);
    }
}
