/*
 * Runs one of three diagnostic jobs through execute, chosen by the task type fixed at
 * construction. Type 0 copies the history log directory and the report directory into one vendor
 * report folder and logs how long that took. Type 1 runs a scripted walk through the
 * AnalysisManager session API and tallies passes and failures in shared static counters. Any other
 * type dumps the sensor properties.
 */
package app.fingerprint.report;

import android.content.Context;
import android.os.SystemClock;

import app.core.AppLog;
import app.core.IconCallback;
import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprintui.util.LogUtil;
import fingerprint.test.AnalysisTestCase;
import fingerprint.test.FingerprintTester;

public final class DiagnosticTask implements IconCallback {

    public final int taskType;
    public final Context context;

    public DiagnosticTask(Context context, int taskType) {
        this.taskType = taskType;
        this.context = context;
    }

    @Override
    public void execute() {
        // Any taskType other than 0 or 1, negative values included, falls through to the sensor
        // property dump.
        switch (taskType) {
            case 0:
                final long time = SystemClock.uptimeMillis();
                // Both copies write into the same destination, so the history logs and the report
                // files end up side by side in one folder.
                BugreportCenter.copyDirectory(LogUtil.getDirPath(context, "log", LogUtil.isLogEnabled()), "/data/vendor/fingerprint/report_log", true);
                BugreportCenter.copyDirectory(BugreportCenter.getReportDir(context), "/data/vendor/fingerprint/report_log", true);
                BugreportCenter.debugLog("export history log and report finished in %dms", SystemClock.uptimeMillis() - time);
                break;
            case 1:
                test1(context);
                break;
            default:
                FingerprintTester.dumpSensorProperties(context);
        }
    }

    /**
     * counters[0] counts passes and counters[1] failures, as the final log shows. Both are zeroed
     * first, even when no manager is found.
     */
    private static void test1(Context context) {
        final int[] stats = AnalysisTestCase.counters;
        stats[1] = 0;
        stats[0] = 0;
        final AnalysisManager manager = context.getSystemService(AnalysisManager.class);
        if (manager == null) {
            AppLog.warn("AnalysisTest", "AnalysisManager is null");
            return;
        }

        final String name = "showShooterTest";

        // The rule must not exist before registration, so a leftover from an earlier run shows up
        // as a failure of this first step.
        AnalysisTestCase.check("initTest check", !manager.isSessionExist(name));

        // The rule XML declares enabled="false", so the next check expects the session to exist
        // but stay disabled right after registration.
        manager.registerSession("test",
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n" +
                        "       <rule name=\"" + name + "\" type=\"performance\" enabled=\"false\">\n" +
                        "            <events>\n" +
                        "                <event name=\"requireShowShooter\"/>\n" +
                        "                <event name=\"shooterShown\"/>\n" +
                        "            </events>\n" +
                        "        </rule>",
                0);

        final boolean registered = manager.isSessionExist(name);
        final boolean enabledAfterRegister = manager.isSessionEnabled(name);
        AnalysisTestCase.check("registerSession", registered && !enabledAfterRegister);

        manager.setSessionEnabled(name, true);
        final boolean enabled = manager.isSessionEnabled(name);
        // The wait grows after each state change: 500, then 1000, then 2000 ms. A shooter event is
        // expected only while the rule is enabled and must not appear after disable or unregister.
        final boolean shownWhenEnabled = AnalysisTestCase.waitForShooter(manager, 500L);
        AnalysisTestCase.check("enable dynamic rule", enabled && shownWhenEnabled);

        manager.setSessionEnabled(name, false);
        final boolean enabledAfterDisable = manager.isSessionEnabled(name);
        final boolean shownWhenDisabled = AnalysisTestCase.waitForShooter(manager, 1000L);
        AnalysisTestCase.check("disable dynamic rule", !enabledAfterDisable && !shownWhenDisabled);

        manager.unregisterSession(name);
        final boolean existsAfterUnregister = manager.isSessionExist(name);
        final boolean shownAfterUnregister = AnalysisTestCase.waitForShooter(manager, 2000L);
        AnalysisTestCase.check("dynamic rule unregister", !existsAfterUnregister && !shownAfterUnregister);

        // Total is derived as passes plus failures. With all five checks passing, the log reads
        // total 5, pass 5, fail 0.
        AppLog.info("AnalysisTest", "analysis test finished(total: %d, pass: %d, fail: %d).", stats[0] + stats[1], stats[0], stats[1]);
    }
}
