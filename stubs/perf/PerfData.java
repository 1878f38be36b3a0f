package perf;

import android.os.Parcel;

/**
 * Stand-in for the vendor performance SDK's report record: the values are written in order, after
 * their count.
 */
public final class PerfData {
    public final Object[] values;

    public PerfData(Object... values) {
        this.values = values;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(values.length);
        for (Object value : values) {
            dest.writeValue(value);
        }
    }
}
