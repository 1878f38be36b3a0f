package com.vivo.fingerprint.internal.wrapper;

import android.content.Context;
import android.os.OnLastModeStatusListener;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Host stand-in for the vendor ROM's "last mode" (the power-saving mode kept for emergencies)
 * status registration. A registered listener is kept with its executor; a status change the host
 * reports through notifyLastModeStatus runs each listener on its executor.
 */
public abstract class OnLastModeStatusListenerWrapper implements OnLastModeStatusListener {
    static final CopyOnWriteArrayList<OnLastModeStatusListenerWrapper> listeners = new CopyOnWriteArrayList<>();

    public final Context context;
    public Executor executor;

    public OnLastModeStatusListenerWrapper(Context context) {
        this.context = context;
    }

    public void register(Executor executor) {
        this.executor = executor;
        listeners.addIfAbsent(this);
    }

    public void unregister() {
        listeners.remove(this);
    }

    /** Host side: the last-mode status changed. */
    public static void notifyLastModeStatus(int status, int keepTime) {
        for (OnLastModeStatusListenerWrapper listener : listeners) {
            listener.executor.execute(() -> listener.onLastModeStatusChanged(status, keepTime));
        }
    }
}
