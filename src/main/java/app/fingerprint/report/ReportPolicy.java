package app.fingerprint.report;

/**
 * Per-reason bug report record: how many reports of this reason were made (count), how many
 * files of it are kept (limit) and for how long (aliveTime), whether logs go into the zip, whether
 * the full dump needs the log switch on, and the extra flag handed on to the cloud report.
 */
public final class ReportPolicy {
    public final String name;
    public final int reportType;
    public final int limit;
    public final long aliveTime;
    public final boolean includeLogs;
    public final boolean needsDebugMode;
    public final boolean extra;
    public int count;

    /** Without an alive time, files of this reason age out after BugreportCenter.CLEAR_DELAY_MS. */
    public ReportPolicy(String name, int reportType, int limit) {
        this(name, reportType, limit, BugreportCenter.CLEAR_DELAY_MS);
    }

    public ReportPolicy(String name, int reportType, int limit, long aliveTime) {
        this(reportType, limit, aliveTime, name, false, false, false);
    }

    public ReportPolicy(int reportType, int limit, long aliveTime, String name, boolean includeLogs,
            boolean needsDebugMode, boolean extra) {
        this.name = name;
        this.reportType = reportType;
        this.limit = limit;
        this.aliveTime = aliveTime;
        this.includeLogs = includeLogs;
        this.needsDebugMode = needsDebugMode;
        this.extra = extra;
    }
}
