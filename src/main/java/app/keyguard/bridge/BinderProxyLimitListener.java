/*
 * Logs a warning naming the reporting uid and this process's uid when the platform says a uid has
 * too many Binder proxies.
 */
package app.keyguard.bridge;

import android.os.Process;

import com.android.internal.os.BinderInternal;
import app.core.AppLog;

public final class BinderProxyLimitListener implements BinderInternal.BinderProxyCountEventListener {
    @Override
    public final void onLimitReached(int uid) {
        AppLog.warn("FpuiApplication", "uid " + uid + " sent too many Binder proxies to uid " + Process.myUid());
    }
}
