/*
 * When run, sends one touch style event built from the constructor values. The style, success
 * count, touching time and interval string are each turned into text under a fixed key and passed
 * to the reporter under the combined "1073|10002" id.
 */
package app.fingerprint.report;

import java.util.HashMap;

public final class TouchStyleReport implements Runnable {
    public final FingerprintAnalysisReporter service;
    public final int touchStyle;
    public final int successTimes;
    public final long touchingTime;
    public final String intervalAll;

    public TouchStyleReport(FingerprintAnalysisReporter service, int touchStyle, int successTimes, long touchingTime, String intervalAll) {
        this.service = service;
        this.touchStyle = touchStyle;
        this.successTimes = successTimes;
        this.touchingTime = touchingTime;
        this.intervalAll = intervalAll;
    }

    public final void run() {
        FingerprintAnalysisReporter reporter = this.service;
        HashMap map = new HashMap();
        map.put("touch_style", Integer.toString(this.touchStyle));
        map.put("success_times", Integer.toString(this.successTimes));
        map.put("touching_time", Long.toString(this.touchingTime));
        // intervalAll is stored as given, so a null stays a null map value.
        map.put("interval_all", this.intervalAll);
        reporter.reportEvent("1073|10002", map);
    }
}
