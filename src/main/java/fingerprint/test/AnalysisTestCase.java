/*
 * Shared helpers for analysis tests. check records each assertion's result in a static pass/fail
 * tally, and waitForShooter pushes two stub events through the analysis manager and waits for
 * their callbacks. The tally is static and nothing here resets it, so counts build up across every
 * check made in the process.
 */
package fingerprint.test;

import app.core.AppLog;

import com.vivo.fingerprint.analysis.AnalysisManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class AnalysisTestCase {
    /**
     * Index 0 counts passes and index 1 counts failures.
     */
    public static final int[] counters = new int[]{0, 0};

    /**
     * A failed check counts in counters[1], a passed one in counters[0], as DiagnosticTask's final
     * log reads them.
     */
    public static void check(String tag, boolean condition) {
        if (!condition) {
            int[] counts = counters;
            ++counts[1];
            String errMsg = tag.concat(" test fail!");
            AppLog.warnWithTrace("AnalysisTest", errMsg, new AssertionError(errMsg));
        } else {
            int[] counts = counters;
            ++counts[0];
            String infoMsg = "----> %s test pass......";
            AppLog.info("AnalysisTest", infoMsg, tag);
        }
    }

    public static boolean waitForShooter(AnalysisManager ana, long timeout) {
        boolean result = false;
        // Two countdowns are needed, for example one type-3 session event plus one finished
        // session, or two of either; fewer before the timeout yields false.
        CountDownLatch latch = new CountDownLatch(2);
        ana.registerEventCallback("showShooterTest", new AnalysisCallback(latch));
        AnalysisManager.stub("requireShowShooter", "start");
        AnalysisManager.stub("shooterShown", "end");

        try {
            // An interrupt is swallowed and leaves result false; the callback is unregistered on
            // every path, so a later call can reuse the same name.
            result = latch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {
        }

        ana.unregisterEventCallback("showShooterTest");
        return result;
    }
}
