package perf;

import android.os.IBinder;

/**
 * Stand-in for the vendor performance SDK's client proxy: it holds the remote binder that
 * CommonUtils.reportPerfData transacts on.
 */
public final class GatherServerProxy implements IGatherServer {
    public final IBinder remote;

    public GatherServerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
