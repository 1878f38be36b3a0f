/*
 * When run, turns a touch timing array into one event with id 107319, with mode choosing the
 * reporter type and the fields sent. The array is read as down at index 0, shooter at 1, result at
 * 2 and backlight at 3, so it needs at least four entries. Mode 0 casts the service to
 * FingerprintAnalysisTracker and sends the basic fields. Other modes cast it to SensorUsageTracker
 * and also send the shooter time, the pre delay, the panel type and the screen state. In both
 * modes, the write status decides which result fields are added.
 */
package app.fingerprint.report;

import com.vivo.fingerprintui.util.DeviceUtils;

import java.util.HashMap;

public final class TouchTimingReport implements Runnable {
    public final int plan;
    public final boolean touchScreen;
    public final String writeStatus;
    public final long[] timestamps;
    public final int mode;
    public final FingerprintAnalysisReporter service;

    public TouchTimingReport(FingerprintAnalysisReporter service, long[] timestamps, boolean touchScreen, String writeStatus, int plan, int mode) {
        this.mode = mode;
        this.service = service;
        this.timestamps = timestamps;
        this.touchScreen = touchScreen;
        this.writeStatus = writeStatus;
        this.plan = plan;
    }

    public final void run() {
        switch (this.mode) {
            case 0: {
                FingerprintAnalysisReporter reporter = (FingerprintAnalysisTracker) this.service;
                HashMap map = new HashMap();
                long[] times = this.timestamps;
                long down = times[0];
                long result = times[2];
                long backlight = times[3];
                map.put("touch_screen", String.valueOf(this.touchScreen));
                map.put("down", Long.toString(down));
                String status = this.writeStatus;
                map.put("write", status);
                // Time from down to result. With down 1000 and result 1250, auth is 250.
                long auth = result - down;
                map.put("auth", Long.toString(auth));
                map.put("plan", String.valueOf(this.plan));
                if ("success".equals(status)) {
                    map.put("succ", Long.toString(result));
                    map.put("sp", Long.toString(auth));
                } else if ("light".equals(status)) {
                    map.put("succ", Long.toString(result));
                    map.put("backlight", Long.toString(backlight));
                    map.put("sp", Long.toString(backlight - down));
                } else if ("fail".equals(status)) {
                    map.put("fail", Long.toString(result));
                }
                // A zero down time drops the event; the map is built but never sent.
                if (down != 0L) {
                    reporter.reportEvent("107319", map);
                }
                return;
            }
            default: {
                FingerprintAnalysisReporter reporter = (SensorUsageTracker) this.service;
                HashMap map = new HashMap();
                long[] times = this.timestamps;
                long down = times[0];
                long shooter = times[1];
                long result = times[2];
                long backlight = times[3];
                map.put("touch_screen", String.valueOf(this.touchScreen));
                map.put("down", Long.toString(down));
                map.put("shooter", Long.toString(shooter));
                long auth = result - down;
                map.put("auth", Long.toString(auth));
                String status = this.writeStatus;
                map.put("write", status);
                // Delay from down to shooter. With down 1000 and shooter 1080, this is 80.
                map.put("pre", Long.toString(shooter - down));
                map.put("screen_down", String.valueOf(reporter.fingerDownIdle));
                map.put("plan", String.valueOf(this.plan));
                map.put("lcm", String.valueOf(DeviceUtils.panelType));
                // ic_show is added only when ultraSupported is set on the reporter.
                if (reporter.ultraSupported) {
                    map.put("ic_show", String.valueOf(reporter.icShown));
                }
                if ("success".equals(status)) {
                    map.put("succ", Long.toString(result));
                    map.put("sp", Long.toString(auth));
                } else if ("light".equals(status)) {
                    map.put("succ", Long.toString(result));
                    map.put("backlight", Long.toString(backlight));
                    map.put("sp", Long.toString(backlight - down));
                } else if ("fail".equals(status)) {
                    map.put("fail", Long.toString(result));
                }
                if (down != 0L) {
                    reporter.reportEvent("107319", map);
                }
                return;
            }
        }
    }
}
