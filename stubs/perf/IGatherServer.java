package perf;

import android.os.IInterface;

/**
 * Stand-in for the vendor performance SDK's binder interface to the system's data-gather server
 * (descriptor com.vivo.statistics2.perf.GatherServer). Callers reach it through GatherServerProxy.
 */
public interface IGatherServer extends IInterface {
}
