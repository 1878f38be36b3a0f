package app.fingerprint.report;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.android.internal.os.CachedDeviceState;

import java.util.ArrayList;

/**
 * Device charging state, kept from the battery broadcast. Each lease times how long the device ran
 * on battery: its clock runs while unplugged and stops while plugged.
 */
public final class LeaseRegistry extends CachedDeviceState {
    public final Object lock = new Object();
    public final ArrayList<Lease> leases = new ArrayList<>();
    /** True while plugged in. */
    public boolean active;

    public LeaseRegistry(Context context) {
        super(true, false);
        context.registerReceiver(new DispatchingReceiver(1, this),
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_NOT_EXPORTED);
    }

    public final void setPlugged(boolean plugged) {
        synchronized (lock) {
            if (active == plugged) {
                return;
            }
            active = plugged;
            setCharging(plugged);
            long now = SystemClock.elapsedRealtime();
            for (Lease lease : leases) {
                synchronized (lease.lock) {
                    if (plugged && lease.startTime > 0L) {
                        lease.totalTime += now - lease.startTime;
                        lease.startTime = 0L;
                    } else if (!plugged && lease.startTime <= 0L) {
                        lease.startTime = now;
                    }
                }
            }
        }
    }
}
