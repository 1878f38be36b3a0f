/*
 * Runnable that reports one memory snapshot as an analysis event: the six values are fixed when
 * the task is built, so the event shows memory at that moment, not at run time.
 */
package app.fingerprint.report;

import java.util.HashMap;

/**
 * Sends one memory summary (values in kB, as Debug.MemoryInfo gives them) with the values captured
 * at construction.
 */
public final class MemoryReportTask implements Runnable {
    public final FingerprintAnalysisReporter reporter;
    public final int javaHeap;
    public final int nativeHeap;
    public final int privateOther;
    public final int graphics;
    public final int system;
    public final int totalPss;

    public MemoryReportTask(FingerprintAnalysisReporter reporter, int javaHeap, int nativeHeap,
            int privateOther, int graphics, int system, int totalPss) {
        this.reporter = reporter;
        this.javaHeap = javaHeap;
        this.nativeHeap = nativeHeap;
        this.privateOther = privateOther;
        this.graphics = graphics;
        this.system = system;
        this.totalPss = totalPss;
    }

    @Override
    public final void run() {
        // Each value goes in as its decimal string, so a javaHeap of 20480 becomes "20480" under
        // "java_heap".
        HashMap map = new HashMap();
        map.put("java_heap", Integer.toString(this.javaHeap));
        map.put("native_heap", Integer.toString(this.nativeHeap));
        map.put("private_other", Integer.toString(this.privateOther));
        map.put("graphics", Integer.toString(this.graphics));
        map.put("system", Integer.toString(this.system));
        map.put("total_pss", Integer.toString(this.totalPss));
        // The map is built fresh on each run, so running the task twice sends two identical events
        // under the same id.
        this.reporter.reportEvent("1073|10001", map);
    }
}
