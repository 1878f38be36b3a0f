/*
 * Flips logging on and off each time it runs. It applies the current enabled flag, picks log level
 * 2 or 1 at random, inverts the flag for the next run and forces a collection. The first state is
 * random; after that, runs strictly alternate.
 */
package fingerprint.test;

import android.content.Context;

import app.core.AppLog;
import app.fingerprint.util.FingerprintUtils;

import com.vivo.fingerprintui.util.LogUtil;

import java.security.SecureRandom;

public final class LogSwitcher implements Runnable {

    public final Context context;
    public final SecureRandom random;
    public boolean logEnabled;

    public LogSwitcher(Context ctx) {
        this.context = ctx;
        this.random = new SecureRandom();
        this.logEnabled = this.random.nextBoolean();
    }

    @Override
    public void run() {
        AppLog.debug("LogTest", "LogSwitcher: set log control");
        LogUtil.applyLogConfig(this.context, this.logEnabled);
        LogUtil.setLogLevel(this.random.nextBoolean() ? 2 : 1);
        this.logEnabled = !this.logEnabled;
        FingerprintUtils.forceGc();
    }
}
