/*
 * Creates context-backed components on demand and picks the class from the integer kind fixed at
 * construction. Kinds 0 to 15 each map to one class, and every other value goes to the default
 * branch. Each get call builds a new object, so nothing is cached here.
 */
package app.keyguard.bridge;

import android.content.Context;

import app.animation.AnimationTypeNames;
import app.fingerprint.dialog.FingerprintDialogInfo;
import app.fingerprint.report.BugreportCenter;
import app.fingerprint.report.FingerprintAnalysisTracker;
import app.fingerprint.report.SensorUsageTracker;
import app.fingerprint.report.UnlockSpeedAnalyzer;
import fingerprint.test.FingerprintTestCommands;
import app.monitor.FilmDialogCounter;
import app.monitor.PhoneStateMonitor;
import app.monitor.SensorMonitor;
import app.monitor.SettingsMonitor;
import com.vivo.fingerprintui.util.BacklightController;
import com.vivo.fingerprintui.util.ColorManager;
import com.vivo.fingerprintui.util.DisplayHelper;
import com.vivo.fingerprintui.util.FingerprintCapability;
import com.vivo.fingerprintui.util.PowerUtils;
import ui.fingerprint.quickstart.QuickStartRepository;

public final class ComponentFactory2 implements Provider {

    /**
     * Selects what get builds: 0 to 15 are distinct, and any other value, negatives included,
     * yields AnimationTypeNames.
     */
    public final int kind;
    public final Context context;

    public ComponentFactory2(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:  return new BacklightController(context);
            case 1:  return new FingerprintDialogInfo(context);
            case 2:  return new ColorManager(context);
            // The sensor tracker has its counters set to 0, its flags set to false and its owner
            // string set to empty before it is returned. Every tracker handed out therefore starts
            // from these values, whatever its constructor assigned.
            case 3: {
                SensorUsageTracker tracker = new SensorUsageTracker(context);
                tracker.sensorEventTime = 0L;
                tracker.nearCount = 0;
                tracker.farCount = 0;
                tracker.shooterCount = 0;
                tracker.moveCount = 0;
                tracker.stillCount = 0;
                tracker.iconShowing = false;
                tracker.dialogShowing = false;
                tracker.shooterShowing = false;
                tracker.inPocket = false;
                tracker.swingActive = false;
                tracker.iconOwner = "";
                return tracker;
            }
            case 4:  return new DisplayHelper(context);
            case 5:  return new FilmDialogCounter(context);
            case 6: {
                // The analysis tracker likewise starts with its near and secondary-near totals,
                // start times and counts at 0, and not touching.
                FingerprintAnalysisTracker tracker = new FingerprintAnalysisTracker(context);
                tracker.nearTotalMs = 0L;
                tracker.nearStartMs = 0L;
                tracker.nearCount = 0;
                tracker.secNearTotalMs = 0L;
                tracker.secNearStartMs = 0L;
                tracker.secNearCount = 0;
                tracker.isTouching = false;
                return tracker;
            }
            case 7:  return new QuickStartRepository(context);
            case 8:  return new UnlockSpeedAnalyzer(context);
            case 9:  return new FingerprintTestCommands(context);
            case 10: return new FingerprintCapability(context);
            case 11: return new BugreportCenter(context);
            case 12: return new SettingsMonitor(context);
            case 13: return new PowerUtils(context);
            case 14: return new SensorMonitor(context);
            case 15: return new PhoneStateMonitor(context);
            // Covers kind 16 and above as well as negative kinds.
            default: return new AnimationTypeNames(context);
        }
    }
}
