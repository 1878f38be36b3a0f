package app.fingerprint.report;

import app.core.IconCallback;
import com.vivo.fingerprintui.util.LogUtil;
import fingerprint.test.FingerprintTester;

/**
 * Background job with a text argument. Kind 0 points the file log at the log directory given,
 * after the log switch turned on; kind 1 runs the handler-thread stress test with the given count.
 */
public final class HandlerThreadTask implements IconCallback {
    public final String arg;
    public final int kind;

    public HandlerThreadTask(String arg, int kind) {
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public final void execute() {
        switch (kind) {
            case 0:
                if (LogUtil.instance != null && LogUtil.instance.logImpl != null) {
                    LogUtil.instance.logImpl.setCategoryEnabled(arg, true);
                }
                return;
            default:
                FingerprintTester.runThreadStressTest(arg);
        }
    }
}
