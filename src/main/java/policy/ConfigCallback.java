package policy;

import android.content.Context;
import android.util.SparseArray;

/**
 * The dialog controller's per-owner config entries, keyed by id. They belong to the current
 * owner: the controller clears them under lock when an owner comes or goes.
 */
public final class ConfigCallback {
    public final Context context;
    public final Object lock = new Object();
    public final SparseArray entries = new SparseArray();

    public ConfigCallback(Context context) {
        this.context = context;
    }

    @Override
    public String toString() {
        synchronized (lock) {
            return "ConfigCallback" + entries;
        }
    }
}
