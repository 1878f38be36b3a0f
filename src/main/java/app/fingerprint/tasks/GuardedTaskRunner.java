package app.fingerprint.tasks;

import app.core.AppLog;

import app.fingerprint.report.BugreportCenter;
import app.fingerprint.report.FingerprintFileData;
import app.fingerprint.report.MetadataRepo;
import app.fingerprint.util.FingerprintUtils;
import app.keyguard.SideCapacitiveAntennaUnlockController;
import app.keyguard.ScreenOffUnlockController;
import app.keyguard.SideCapacitiveUnlockController;
import app.keyguard.bridge.MemoryCaptureReceiver;
import app.keyguard.pending.PendingEvent;
import app.font.TypefaceCallback;
import app.core.FileIoUtils;
import app.monitor.SensorMonitor;
import org.greenrobot.eventbus.EventBus;
import app.fingerprint.dialog.DialogController;
import app.unlock.UnlockStarter;
import fingerprint.test.ErrorTypeSelector;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Trace;
import android.util.SparseBooleanArray;

import androidx.emoji2.text.p_2;
import androidx.fragment.app.s_2;
import androidx.lifecycle.B_2;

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

import f0.E_2;
import f0.x_2;
import F.k_2;
import B.j_2;
import n0.c_2;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs one of several unrelated jobs chosen by kind, casting the single target to the type that
 * kind expects.
 */
public final class GuardedTaskRunner implements Runnable {
    public final int kind;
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
                ((ReportFileObserver) this.target).fragment.refresh();
                return;
            case 4:
                ((BugreportCenter) this.target).handleServiceConnected();
                return;
            case 5:
                FingerprintFileData fingerprintFileData = (FingerprintFileData) this.target;
                // Fixed path. If the file is missing, the task logs and returns, and the finally
                // block sees a null reader.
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
                    // resetDefaults runs only after every line was parsed. If reading fails
                    // partway, the lines already parsed stay applied and the defaults are not
                    // reset.
                    fingerprintFileData.resetDefaults();
                } catch (Exception e4) {
                    AppLog.error("FileData", "read failed:" + e4.getMessage());
                } finally {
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
                ErrorTypeSelector errorTypeSelector = (ErrorTypeSelector) this.target;
                // Picks a random entry from errorTypes and files a bug report with it in the app's
                // report directory.
                int iAbs = Math.abs(errorTypeSelector.random.nextInt()) % 3;
                String str = ErrorTypeSelector.errorTypes[iAbs];
                BugreportCenter bugreportCenter = BugreportCenter.getInstance();
                String reportDir = BugreportCenter.getReportDir(bugreportCenter.appContext);
                bugreportCenter.reportBug(reportDir, str, 0, false, true, false, false);
                return;
            case 7:
                ((AtomicInteger) this.target).incrementAndGet();
                return;
            case 8:
                ((DialogController) this.target).beginAnimation();
                return;
            case 9:
                ((s_2) this.target).invalidateOptionsMenu();
                return;
            case 10:
                androidx.activity.h.a((androidx.activity.h) this.target);
                return;
            case 11:
                ((androidx.activity.l_2) this.target).b();
                return;
            case 12:
                p_2 loader = (p_2) this.target;
                // If k is null at the start, the task returns before any font work.
                synchronized (loader.g) {
                    if (loader.k == null) {
                        return;
                    }
                }
                try {
                    k_2 fontInfo = loader.b();
                    int i2 = fontInfo.e;
                    if (i2 == 2) {
                        synchronized (loader.g) {
                        }
                    }
                    // A nonzero result throws, so it reaches the catch below and goes to onFailure
                    // like any other error.
                    if (i2 != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + i2 + ")");
                    }
                    MetadataRepo metadataRepo;
                    // Each trace section is closed in its own finally block, so the inner one ends
                    // before the outer one even when an exception is thrown.
                    try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Object obj = loader.f;
                        Context context = loader.d_2;
                        obj.getClass();
                        Typeface typefaceA2 = j_2.a(context, new k_2[]{fontInfo}, 0);
                        MappedByteBuffer mappedByteBufferMapUriToBuffer = FingerprintUtils.mapUriToBuffer(loader.d_2, fontInfo.a);
                        // A null buffer or typeface is turned into an exception so that it reaches
                        // the failure path.
                        if (mappedByteBufferMapUriToBuffer == null || typefaceA2 == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = new MetadataRepo(typefaceA2, FingerprintUtils.readMetadata(mappedByteBufferMapUriToBuffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The field is read again under the lock because the font work above ran
                    // without it. The result is delivered only if the field is still non-null at
                    // that point.
                    synchronized (loader.g) {
                        FingerprintUtils FingerprintUtils2 = loader.k;
                        if (FingerprintUtils2 != null) {
                            FingerprintUtils2.handleMessage(metadataRepo);
                        }
                    }
                    // loader.a() runs after both success and failure.
                    loader.a();
                } catch (Throwable th2) {
                    synchronized (loader.g) {
                        FingerprintUtils FingerprintUtils3 = loader.k;
                        if (FingerprintUtils3 != null) {
                            FingerprintUtils3.onFailure(th2);
                        }
                    }
                    loader.a();
                }
                return;
            case 13:
                B_2 lifecycleOwner = (B_2) this.target;
                androidx.lifecycle.t_2 registry = lifecycleOwner.i;
                // ON_PAUSE is dispatched only when e is 0, and that also sets f. ON_STOP needs d
                // to be 0 and f set, which an earlier pass may have done.
                if (lifecycleOwner.e == 0) {
                    lifecycleOwner.f = true;
                    registry.d(androidx.lifecycle.l_2.ON_PAUSE);
                }
                if (lifecycleOwner.d == 0 && lifecycleOwner.f) {
                    registry.d(androidx.lifecycle.l_2.ON_STOP);
                    lifecycleOwner.g = true;
                    return;
                }
                return;
            case 14:
                SideCapacitiveUnlockController sideCapacitiveUnlockController = (SideCapacitiveUnlockController) this.target;
                PendingEvent pendingEvent = sideCapacitiveUnlockController.pendingEvent;
                // Index, consumed flag and last event are reset before the replay, so
                // dispatchEvent starts from index -1.
                if (pendingEvent != null) {
                    sideCapacitiveUnlockController.eventIndex = -1;
                    sideCapacitiveUnlockController.eventConsumed = false;
                    sideCapacitiveUnlockController.lastEvent = null;
                    sideCapacitiveUnlockController.dispatchEvent(pendingEvent.type, pendingEvent.code, pendingEvent.data, pendingEvent.extra, sideCapacitiveUnlockController.eventExtras);
                }
                return;
            case 15:
                ScreenOffUnlockController screenOffUnlockController = (ScreenOffUnlockController) this.target;
                UnlockController.beginSection("start set backlight");
                DeviceStateMonitor2 deviceStateMonitor2 = screenOffUnlockController.deviceStateMonitor;
                // The fold brightness is chosen in group A state, and the same flag is passed on
                // to setAuthBacklight.
                int i4 = deviceStateMonitor2.isGroupAState() ? PowerUtils.aodBrightnessFold : PowerUtils.aodBrightness;
                if (!DeviceUtils.isSupportedPanelRefresh()) {
                    // This task only ever sets the flag to true and never clears it.
                    screenOffUnlockController.skipPanelRefresh = true;
                }
                ((BacklightController) Dependency.instance.getDependency(BacklightController.class)).setAuthBacklight(1, i4, deviceStateMonitor2.isGroupAState());
                return;
            case 16:
                SideCapacitiveAntennaUnlockController sideCapacitiveAntennaUnlockController = (SideCapacitiveAntennaUnlockController) this.target;
                UnlockController.beginSection("start set backlight");
                DeviceStateMonitor2 deviceStateMonitor22 = sideCapacitiveAntennaUnlockController.deviceStateMonitor;
                int i5 = deviceStateMonitor22.isGroupAState() ? PowerUtils.aodBrightnessFold : PowerUtils.aodBrightness;
                if (!DeviceUtils.isSupportedPanelRefresh()) {
                    sideCapacitiveAntennaUnlockController.skipPanelRefresh = true;
                }
                ((BacklightController) Dependency.instance.getDependency(BacklightController.class)).setAuthBacklight(1, i5, deviceStateMonitor22.isGroupAState());
                return;
            case 17:
                FingerprintOverlayController fingerprintOverlayController = ((ShooterFrameCallback) this.target).controller;
                int i6 = fingerprintOverlayController.frameCounter;
                // The chain continues only while the counter is between 1 and 19. Each pass
                // increments it and posts the next frame, so a counter starting at 1 redraws 19
                // times and stops at 20. A counter of 0 never starts the chain.
                if (i6 <= 0 || i6 >= 20) {
                    return;
                }
                fingerprintOverlayController.frameCounter = i6 + 1;
                fingerprintOverlayController.shooterOverlay.requestRedraw();
                fingerprintOverlayController.choreographer.postFrameCallback(fingerprintOverlayController.antiFakeFrameCallback);
                return;
            case 18:
                ((WindowOverlay) this.target).refreshLocation();
                return;
            case 19:
                ((SparseBooleanArray) this.target).clear();
                return;
            case 20:
                UnlockStarter unlockStarter = (UnlockStarter) this.target;
                KeyguardUpdateMonitor keyguardUpdateMonitor = unlockStarter.keyguardMonitor;
                // The current user must pass shouldStart. The screen must also be on, except when
                // isApi29Plus is false, where screen state is ignored.
                if ((keyguardUpdateMonitor.screenOn || !DeviceUtils.isApi29Plus) && unlockStarter.shouldStart(keyguardUpdateMonitor.currentUser)) {
                    unlockStarter.start();
                    return;
                }
                return;
            case 21:
                FileIoUtils.closeQuietly((ByteArrayInputStream) this.target);
                return;
            case 22:
                x_2 drawable = (x_2) this.target;
                Semaphore semaphore = drawable.P;
                c_2 layer = drawable.r;
                if (layer != null) {
                    try {
                        // layer.q runs only while holding a permit of P. An interrupt during the
                        // wait returns without drawing.
                        semaphore.acquire();
                        layer.q(drawable.e.a());
                        return;
                    } catch (InterruptedException unused) {
                        return;
                    } finally {
                        semaphore.release();
                    }
                }
                return;
            case 23:
                ((E_2) this.target).c();
                return;
            default:
                // The raise-up flag is cleared, then a copy is dispatched. This lets the monitor
                // clear and reuse its own event while listeners still get the changes as they were
                // before clearChange.
                SensorEvent sensorEvent = ((SensorMonitor) this.target).sensorEvent;
                sensorEvent.setRaiseUp(false);
                SensorEvent sensorEvent2 = SensorEvent.obtain();
                sensorEvent2.copyFrom(sensorEvent);
                sensorEvent.clearChange();
                EventBus.getDefault().post(sensorEvent2);
                return;
        }
    }
}
