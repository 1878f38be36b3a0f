/*
 * Runs one small deferred action picked by `kind` against `target`, which each case casts to the
 * type that case expects. The caller must pair each kind with a target of the matching type, or
 * `run` throws ClassCastException. Any kind without its own case, such as 9 to 13, negative values
 * or values above 21, falls into the default branch, which treats the target as a SensorMonitor.
 * The actions include rendering, reading the fingerprint data file, filing a random test bug
 * report, replaying a held unlock result, raising the backlight for screen-off unlock, redrawing
 * overlay frames and posting sensor events. Both fields are final, so an instance cannot change
 * after it is built.
 */
package app.fingerprint.tasks;

import app.core.AppLog;

import app.fingerprint.report.BugreportCenter;
import app.fingerprint.report.FingerprintFileData;
import app.keyguard.SideCapacitiveAntennaUnlockController;
import app.keyguard.ScreenOffUnlockController;
import app.keyguard.SideCapacitiveUnlockController;
import app.keyguard.bridge.MemoryCaptureReceiver;
import texture.AstcBlockFormat;
import app.font.TypefaceCallback;
import app.core.FileIoUtils;
import app.monitor.SensorMonitor;
import org.greenrobot.eventbus.EventBus;
import app.fingerprint.dialog.DialogController;
import fingerprint.test.ListenerWrapper;

import android.os.Trace;
import android.util.SparseBooleanArray;


import com.vivo.fingerprint.support.glrenderer.ui.GLRootView;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.ReportFileObserver;
import com.vivo.fingerprintui.display.FingerprintOverlayController;
import com.vivo.fingerprintui.display.ShooterFrameCallback;
import com.vivo.fingerprintui.display.WindowOverlay;
import com.vivo.fingerprintui.event.SensorEvent;
import com.vivo.fingerprintui.keyguard.KeyguardUpdateMonitor;
import com.vivo.fingerprintui.keyguard.UnlockController;
import com.vivo.fingerprintui.util.BacklightController;
import com.vivo.fingerprintui.util.DeviceStateMonitor2;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.PowerUtils;


import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public final class GuardedTaskRunner implements Runnable {
    /**
     * Selects the branch in run; only the values with their own case avoid the SensorMonitor
     * default.
     */
    public final int kind;
    /**
     * Cast per case at run time, so a target of the wrong type fails only when the task runs, not
     * when it is built.
     */
    public final Object target;

    public GuardedTaskRunner(int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((TypefaceCallback) this.target).getClass();
                return;
            case 1:
                GLRootView.render((GLRootView) this.target);
                return;
            case 2:
                MemoryCaptureReceiver.captureMemory((MemoryCaptureReceiver) this.target);
                return;
            case 3:
                ((ReportFileObserver) this.target).fragment.refreshPreferenceSummaries();
                return;
            case 4:
                ((BugreportCenter) this.target).cleanupReports();
                return;
            case 5:
                FingerprintFileData fingerprintFileData = (FingerprintFileData) this.target;
                // The path is fixed, and a missing file only logs a warning; the early return
                // still passes through finally with a null reader.
                File file2 = new File("/data/vendor/fingerprint/finger_data");
                BufferedReader bufferedReader = null;
                try {
                    if (!file2.exists()) {
                        AppLog.warn("FileData", "Not found " + file2);
                        return;
                    }
                    bufferedReader = new BufferedReader(new FileReader(file2));
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        fingerprintFileData.parseLine(line);
                    }
                    // Reached only after every line has parsed; an exception partway through skips
                    // it and is only logged.
                    fingerprintFileData.resetDefaults();
                } catch (Exception e4) {
                    AppLog.error("FileData", "read failed:" + e4.getMessage());
                } finally {
                    // The reader is still null when the file is missing or when opening it throws.
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e6) {
                            AppLog.error("FileData", "close failed:" + e6.getMessage());
                        }
                    }
                }
                return;
            case 6:
                ListenerWrapper errorTypeSelector = (ListenerWrapper) this.target;
                // nextInt can be negative, so the remainder lies in -2..2 and Math.abs folds it
                // into 0..2; for example, -7 % 3 is -1, which gives index 1.
                int iAbs = Math.abs(errorTypeSelector.random.nextInt() % 3);
                String str = ListenerWrapper.errorTypes[iAbs];
                BugreportCenter bugreportCenter = BugreportCenter.getInstance();
                String reportDir = BugreportCenter.getReportDir(bugreportCenter.appContext);
                // Files the report into the directory resolved from the center's own context,
                // under the chosen error type, with the flags as given.
                bugreportCenter.reportBug2(reportDir, str, 0, false, true, false, false);
                return;
            case 7:
                ((AtomicInteger) this.target).incrementAndGet();
                return;
            case 8:
                ((DialogController) this.target).playAnim();
                return;
            case 14:
                SideCapacitiveUnlockController sideCapacitiveUnlockController = (SideCapacitiveUnlockController) this.target;
                AstcBlockFormat pendingEvent = sideCapacitiveUnlockController.mDelayedAuthenticatedResult;
                // The success held back by the power-key delay is replayed once; by now the delay
                // has passed, so the controller unlocks at once.
                if (pendingEvent != null) {
                    // Cleared before the call, so a second run of this task finds null and replays
                    // nothing.
                    sideCapacitiveUnlockController.mDelayedAuthenticatedResult = null;
                    sideCapacitiveUnlockController.onFingerprintAuthenticated2(pendingEvent.blockWidth, pendingEvent.srgb, pendingEvent.blockHeight, pendingEvent.glFormat, sideCapacitiveUnlockController.mDelayedLockAllowed);
                }
                return;
            case 15:
                ScreenOffUnlockController screenOffUnlockController = (ScreenOffUnlockController) this.target;
                Trace.beginSection("start set backlight");
                DeviceStateMonitor2 screenOffMonitor = screenOffUnlockController.deviceStateMonitor;
                // The fold brightness is used in the group A state, and the same state is passed
                // on to setNodeBacklight so both agree.
                int screenOffBrightness = screenOffMonitor.isGroupAState() ? PowerUtils.aodBrightnessFold : PowerUtils.aodBrightness;
                if (!DeviceUtils.isSupportedPanelRefresh()) {
                    // Set only when panel refresh is unsupported, and never cleared here; the
                    // controller reads it later.
                    screenOffUnlockController.mUnlockDeferred = true;
                }
                ((BacklightController) Dependency.instance.getDependency(BacklightController.class)).setNodeBacklight(1, screenOffBrightness, screenOffMonitor.isGroupAState());
                Trace.endSection();
                return;
            case 16:
                SideCapacitiveAntennaUnlockController sideCapacitiveAntennaUnlockController = (SideCapacitiveAntennaUnlockController) this.target;
                // Same steps as case 15, applied to the antenna unlock controller and its own
                // deferral flag.
                Trace.beginSection("start set backlight");
                DeviceStateMonitor2 antennaMonitor = sideCapacitiveAntennaUnlockController.deviceStateMonitor;
                int antennaBrightness = antennaMonitor.isGroupAState() ? PowerUtils.aodBrightnessFold : PowerUtils.aodBrightness;
                if (!DeviceUtils.isSupportedPanelRefresh()) {
                    sideCapacitiveAntennaUnlockController.mUnlockDeferred = true;
                }
                ((BacklightController) Dependency.instance.getDependency(BacklightController.class)).setNodeBacklight(1, antennaBrightness, antennaMonitor.isGroupAState());
                Trace.endSection();
                return;
            case 17:
                FingerprintOverlayController fingerprintOverlayController = ((ShooterFrameCallback) this.target).controller;
                int frameCounter = fingerprintOverlayController.frameCounter;
                // Acts only while the counter is between 1 and 19. Starting from 1, the runs
                // redraw at 1 through 19, and the run that sees 20 stops, which gives 19 redraws.
                // A value of 0 or below means no sequence is active.
                if (frameCounter <= 0 || frameCounter >= 20) {
                    return;
                }
                fingerprintOverlayController.frameCounter = frameCounter + 1;
                fingerprintOverlayController.shooterOverlay.requestRedraw();
                // Reposts the frame callback, so the next frame runs this check again with the
                // raised counter.
                fingerprintOverlayController.choreographer.postFrameCallback(fingerprintOverlayController.antiFakeFrameCallback);
                return;
            case 18:
                ((WindowOverlay) this.target).updateLocation();
                return;
            case 19:
                ((SparseBooleanArray) this.target).clear();
                return;
            case 20:
                app.ixtabex.UnlockController unlockStarter = (app.ixtabex.UnlockController) this.target;
                KeyguardUpdateMonitor keyguardUpdateMonitor = unlockStarter.monitor;
                // The current user must pass canIxtaBex. The screen must also be on, except when
                // isApi29Plus is false, where screen state is ignored.
                if ((keyguardUpdateMonitor.screenOn || !DeviceUtils.isApi29Plus) && unlockStarter.canIxtaBex(keyguardUpdateMonitor.currentUser)) {
                    unlockStarter.startFaceAssist();
                    return;
                }
                return;
            case 21:
                // Closing a byte-array stream releases nothing, and closeQuietly keeps any close
                // error from reaching the caller.
                FileIoUtils.closeQuietly((ByteArrayInputStream) this.target);
                return;
            default:
                SensorEvent sensorEvent = ((SensorMonitor) this.target).sensorEvent;
                // Cleared before the copy, so the posted event already shows raise-up as false.
                sensorEvent.setRaiseUp(false);
                SensorEvent sensorEvent2 = SensorEvent.obtain();
                // The copy is taken before clearChange, so the posted event keeps the changes that
                // the monitor's own event is about to drop.
                sensorEvent2.copyFrom(sensorEvent);
                sensorEvent.clearChange();
                EventBus.getDefault().post(sensorEvent2);
                return;
        }
    }
}
