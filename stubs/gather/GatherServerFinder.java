package gather;

import android.os.IBinder;
import android.os.ServiceManager;

/**
 * Stand-in for the vendor performance SDK's service lookup: the data-gather server is the system
 * service "data_gather_server", and null comes back while it is not running.
 */
public final class GatherServerFinder {
    private static final GatherServerFinder sInstance = new GatherServerFinder();

    public static GatherServerFinder getInstance() {
        return sInstance;
    }

    public IBinder findBinder() {
        return ServiceManager.checkService("data_gather_server");
    }
}
