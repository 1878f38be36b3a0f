/*
 * Runnable that carries one bug report request and, when run, writes that report into the
 * directory BugreportCenter.getReportDir gives for the center's app context.
 */
package app.fingerprint.report;

/**
 * One posted bug report: writes the report zip for the reason into the report directory.
 */
public final class CheckMultiStatusListener implements Runnable {
    public final BugreportCenter center;
    public final String reason;
    public final int subReason;
    public final boolean reportToAnalysis;
    public final boolean includeLogs;

    public CheckMultiStatusListener(BugreportCenter center, String reason, int subReason,
            boolean reportToAnalysis, boolean includeLogs) {
        this.center = center;
        this.reason = reason;
        this.subReason = subReason;
        this.reportToAnalysis = reportToAnalysis;
        this.includeLogs = includeLogs;
    }

    @Override
    public final void run() {
        // Both trailing flags are passed as false for every report made through this task; only
        // the five stored values vary.
        center.reportBug2(BugreportCenter.getReportDir(center.appContext), reason, subReason,
                reportToAnalysis, includeLogs, false, false);
    }
}
