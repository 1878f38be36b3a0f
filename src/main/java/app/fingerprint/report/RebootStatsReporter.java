/*
 * Runs once to send a reboot/unlock statistics event. It combines the flags and fail counts given
 * at construction with the owner's current auth state and several SettingsMonitor values, then
 * sends them through the owner's reportEvent. Before sending, it moves the owner's auxiliary
 * counters into the event and clears them. After sending, it resets the owner's authenticated and
 * ready flags and both fail counters, so the next event starts from zero.
 */
package app.fingerprint.report;

import android.hardware.fingerprint.FingerprintManager;

import java.util.HashMap;
import java.util.Properties;

import app.core.AppLog;
import app.monitor.SettingsMonitor;
import com.vivo.fingerprintui.util.DeviceUtils;

public final class RebootStatsReporter implements Runnable {
    public final FingerprintAnalysisReporter owner;
    public final boolean reboot;
    public final boolean forbidden;
    public final boolean faceForbidden;
    public final int screenOnFail;
    public final int screenOffFail;
    public final boolean fbeTimeout;

    public RebootStatsReporter(FingerprintAnalysisReporter reporter, boolean reboot, boolean forbidden, boolean faceForbidden,
                       int screenOnFail, int screenOffFail, boolean fbeTimeout) {
        this.owner = reporter;
        this.reboot = reboot;
        this.forbidden = forbidden;
        this.faceForbidden = faceForbidden;
        this.screenOnFail = screenOnFail;
        this.screenOffFail = screenOffFail;
        this.fbeTimeout = fbeTimeout;
    }

    @Override
    public final void run() {
        FingerprintAnalysisReporter reporter = this.owner;
        Properties auxCounters = reporter.auxCounters;
        HashMap<String, String> data = new HashMap<>();
        // The constructor booleans and owner flags are sent as "true"/"false", while the
        // switch-style keys further down use "1"/"0" or String.valueOf on a boolean.
        data.put("reboot", String.valueOf(this.reboot));
        data.put("forbidden", String.valueOf(this.forbidden));
        data.put("face_forbidden", String.valueOf(this.faceForbidden));
        data.put("screen_on_fail", String.valueOf(this.screenOnFail));
        data.put("screen_off_fail", String.valueOf(this.screenOffFail));
        data.put("fp_wake", reporter.extraInfo);
        data.put("finger_success", String.valueOf(reporter.authenticated));
        data.put("face_success", String.valueOf(reporter.ready));
        SettingsMonitor settings = reporter.settingsProvider;
        data.put("unlock_switch", String.valueOf(settings.isFingerUnlockOpen()));
        data.put("face_switch", String.valueOf(settings.isIxtaBexKeyguardEnabled()));
        data.put("forbidden_reason", this.fbeTimeout ? "fbeTimeOut" : "none");
        data.put("unlock_type", reporter.authSource);
        // "1" only when needsAndroid14Handling is true and the setting equals 1. The && stops
        // before the Integer cast when the first test is false.
        String wallpaperEnabled = DeviceUtils.needsAndroid14Handling() &&
                (int) (Integer) settings.getSetting("vivo_wallpaper_animation_status") == 1 ? "1" : "0";
        data.put("wallpaper", wallpaperEnabled);
        data.put("n_clock", settings.isScreenOffRemindOn() ? "1" : "0");
        FingerprintManager fingerprintManager = reporter.fingerprintManager;
        // hardware_broken is "1" when no hardware is detected, and it is omitted when the owner
        // has no FingerprintManager.
        if (fingerprintManager != null) {
            data.put("hardware_broken", !fingerprintManager.isHardwareDetected() ? "1" : "0");
        }
        if (DeviceUtils.isFlip) {
            data.put("stay_keyguard", String.valueOf(settings.keepLockscreenOnUnlock()));
        }
        if (reporter.fpFdCapable) {
            data.put("fp_fd_switch", String.valueOf(settings.isFaceFingerCombineEnabled()));
        }
        // Copy auxiliary counters into the report
        if (auxCounters != null && !auxCounters.isEmpty()) {
            // Each property entry goes to a DumpEntryConsumer built with this map, and the
            // properties are then cleared, so the same counts are not sent with a later event.
            auxCounters.forEach(new DumpEntryConsumer(1, data));
            auxCounters.clear();
        }
        // The event is sent before the owner's fields are reset, so it carries the values from
        // before the reset.
        String eventId = "10738";
        reporter.reportEvent(eventId, data);
        Object[] args = new Object[0];
        if (FingerprintAnalysisReporter.debugEnabled) {
            String logMsg = "clear reboot and auth.";
            AppLog.verbose("FingerprintAnalysis", logMsg, args);
        }
        // Reset flags and counters
        reporter.authenticated = false;
        reporter.ready = false;
        reporter.failCount = 0;
        reporter.failCountOff = 0;
    }
}
