package perf;

import android.os.IBinder;

/**
 * Stand-in for the vendor performance SDK's cached connection to the data-gather server. When the
 * server dies the cached interface is dropped, so the next report looks it up again.
 */
public final class GatherServerConnection {
    public volatile IGatherServer server;
    public volatile boolean checked;
    public boolean linked;
    public final IBinder.DeathRecipient deathRecipient = () -> {
        synchronized (this) {
            server = null;
            linked = false;
        }
    };
}
