/*
 * Runs one deferred action picked by `kind`, using both `target` and a second value, `argument`,
 * and casting each to the types that case expects. The actions include turning analysis sessions
 * and timing maps into reported events, controlling the unlock-speed CSV log, saving a bitmap to a
 * file, applying dialog commands to icons and highlight views, playing Lottie compositions,
 * reacting to keyguard setting changes, and, in the default branch, initialising an SDK context
 * under a class lock. Any kind without its own case, such as 17 and above or a negative value,
 * reaches that default branch and is treated as an Application and a PostTaskHelper. A mismatched
 * kind and object type fails with ClassCastException only when the task runs.
 */
package app.fingerprint.tasks;

import app.core.AppLog;
import app.core.FileIoUtils;

import app.fingerprint.report.FingerprintAnalysisReporter;
import app.fingerprint.report.FingerprintAnalysisTracker;
import app.fingerprint.report.FingerprintFileData;
import app.fingerprint.report.SensorUsageTracker;
import app.fingerprint.report.UnlockSpeedAnalyzer;

import app.fingerprint.dialog.DialogController2;
import app.fingerprint.dialog.FingerprintDialogInfo;
import app.fingerprint.dialog.FingerprintUiHbmController;
import app.fingerprint.dialog.FingerprintUnlockDialog;
import app.fingerprint.dialog.IconState;
import app.fingerprint.dialog.PressAnimView;
import app.fingerprint.dialog.FingerprintDialogView;
import app.fingerprint.dialog.SettingEventHandler;

import app.widget.ChildViewManager;
import app.font.TypefaceCallback;
import app.event.SettingEventAction;
import crash.AppCrashEvent;
import app.color.AppContext;
import app.color.DelegatingAdapter;
import app.color.SdkUtils;
import app.density.SystemUtils;
import dump.DumpCommand;
import app.monitor.SettingsMonitor;

import fingerprint.test.FingerprintTester;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.vivo.fingerprint.analysis.AnalysisEvent;
import com.vivo.fingerprint.analysis.AnalysisSession;
import com.vivo.fingerprint.support.common.BitmapUtils;
import com.vivo.fingerprint.vkrenderer.VkRootView;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.event.SettingEvent;
import com.vivo.fingerprintui.keyguard.KeyguardUpdateMonitor;
import com.vivo.fingerprintui.keyguard.PostTaskHelper;
import com.vivo.fingerprintui.tracker.ExceptionTracker;
import com.vivo.fingerprintui.util.TimingReporter;

import com.airbnb.lottie.LottieComposition;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * The constructor takes target first, then kind, then argument, which differs from the order
     * of the fields.
     */
    public TaskRunner(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((TypefaceCallback) this.target).onLoaded((Typeface) this.argument);
                return;
            case 1:
                FingerprintFileData.saveToFile((FingerprintFileData) this.target, (String) this.argument);
                return;
            case 2:
                FingerprintAnalysisReporter fingerprintAnalysisReporter = (FingerprintAnalysisReporter) this.target;
                AnalysisSession analysisSession = (AnalysisSession) this.argument;
                // Flattens the session's events into one map. Events with an empty name or value
                // are skipped, and a later duplicate key overwrites an earlier one.
                HashMap hashMap = new HashMap();
                Iterator<AnalysisEvent> it = analysisSession.events.iterator();
                while (it.hasNext()) {
                    AnalysisEvent next = it.next();
                    if (TextUtils.isEmpty(next.name) || TextUtils.isEmpty(next.value)) {
                        continue;
                    }
                    if (next.name.contains(",")) {
                        // Comma-joined names and values pair up by position, so "a,b" with "1,2"
                        // gives a=1 and b=2. String.split drops trailing empty parts, so a value
                        // of "1," yields one part, the counts no longer match, and that event is
                        // dropped with a warning.
                        String[] split = next.name.split(",");
                        String[] split2 = next.value.split(",");
                        if (split.length != split2.length) {
                            AppLog.warn("FingerprintAnalysis", "cbge data length is error!");
                        } else {
                            for (int i = 0; i < split.length; i++) {
                                hashMap.put(split[i], split2[i]);
                            }
                        }
                    } else {
                        hashMap.put(next.name, next.value);
                    }
                }
                // Sent even when every event was skipped and the map is empty.
                fingerprintAnalysisReporter.reportEvent("107327", hashMap);
                return;
            case 3:
                FingerprintAnalysisTracker fingerprintAnalysisTracker = (FingerprintAnalysisTracker) this.target;
                HashMap map = (HashMap) this.argument;
                fingerprintAnalysisTracker.getClass();
                // The copy lets this case add keys without changing the caller's map.
                HashMap hashMap2 = new HashMap(map);
                hashMap2.put("stay_keyguard", String.valueOf(fingerprintAnalysisTracker.settingsProvider.keepLockscreenOnUnlock()));
                if (!TextUtils.isEmpty((CharSequence) hashMap2.get("total"))) {
                    // The total is parsed as a float with -1.0f as the fallback and then
                    // truncated, so "123.9" becomes 123. The down and desktop times fall back to
                    // 0.
                    int total = (int) FileIoUtils.parseFloat((String) hashMap2.get("total"), -1.0f);
                    TimingReporter.report(FileIoUtils.parseLongOrDefault(0L, (String) hashMap2.get("down")), FileIoUtils.parseLongOrDefault(0L, (String) hashMap2.get("desktop")), total);
                }
                fingerprintAnalysisTracker.reportEvent("107319", hashMap2);
                return;
            case 4:
                SensorUsageTracker sensorUsageTracker = (SensorUsageTracker) this.target;
                HashMap map2 = (HashMap) this.argument;
                sensorUsageTracker.getClass();
                HashMap hashMap3 = new HashMap(map2);
                SettingsMonitor settingsMonitor = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
                StringBuilder sb = new StringBuilder();
                boolean firstSwitch = settingsMonitor.isFingerUnlockOpen();
                boolean secondSwitch = settingsMonitor.isIxtaBexKeyguardEnabled();
                boolean thirdSwitch = settingsMonitor.isMoveWakeEnabled();
                // Builds one digit per setting in a fixed order: finger unlock, keyguard IxtaBex,
                // then move-wake. For example, on, off, on gives "101".
                hashMap3.put("switch", sb.append(firstSwitch ? "1" : "0").append(secondSwitch ? "1" : "0").append(thirdSwitch ? "1" : "0").toString());
                if (!TextUtils.isEmpty((CharSequence) hashMap3.get("total"))) {
                    int total2 = (int) FileIoUtils.parseFloat((String) hashMap3.get("total"), -1.0f);
                    TimingReporter.report(FileIoUtils.parseLongOrDefault(0L, (String) hashMap3.get("down")), FileIoUtils.parseLongOrDefault(0L, (String) hashMap3.get("desktop")), total2);
                }
                // Reported under the same event id as case 3, but this map carries the switch
                // string where case 3 carries stay_keyguard.
                sensorUsageTracker.reportEvent("107319", hashMap3);
                return;
            case 5:
                UnlockSpeedAnalyzer unlockSpeedAnalyzer = (UnlockSpeedAnalyzer) this.target;
                String str = (String) this.argument;
                File file2 = unlockSpeedAnalyzer.csvFile;
                // Recognises the commands "stop", "start", "logv" and "logx"; any other string
                // does nothing. If there is no writer, "stop" leaves logEnabled as it is.
                if ("stop".equals(str)) {
                    BufferedWriter bufferedWriter = unlockSpeedAnalyzer.writer;
                    if (bufferedWriter != null) {
                        try {
                            bufferedWriter.close();
                            unlockSpeedAnalyzer.writer = null;
                            unlockSpeedAnalyzer.logEnabled = false;
                            return;
                        } catch (IOException e2) {
                            AppLog.error("UnlockSpeed", "close failed:" + e2.getMessage());
                            return;
                        }
                    }
                    return;
                }
                if ("start".equals(str)) {
                    AppLog.debug("UnlockSpeed", " dir: " + file2.getAbsolutePath());
                    try {
                        // Any earlier writer is closed first. The file is then truncated, because
                        // append is false, and the headers are written before logging is enabled,
                        // so rows never come before the header.
                        if (unlockSpeedAnalyzer.writer != null) {
                            unlockSpeedAnalyzer.writer.close();
                        }
                        unlockSpeedAnalyzer.writer = new BufferedWriter(new FileWriter(file2, false));
                        unlockSpeedAnalyzer.writeCsvHeaders();
                        unlockSpeedAnalyzer.logEnabled = true;
                        return;
                    } catch (Exception e3) {
                        // On failure logEnabled keeps its previous value.
                        AppLog.warn("UnlockSpeed", "create failed:" + e3.getMessage());
                        return;
                    }
                }
                if ("logv".equals(str)) {
                    // These toggle logging only and never open or close the file.
                    unlockSpeedAnalyzer.logEnabled = true;
                    return;
                } else {
                    if ("logx".equals(str)) {
                        unlockSpeedAnalyzer.logEnabled = false;
                        return;
                    }
                    return;
                }
            case 6:
                Bitmap bitmap = (Bitmap) this.target;
                String str2 = (String) this.argument;
                try {
                    FileOutputStream fileOutputStream2 = new FileOutputStream(str2);
                    try {
                        // The format is chosen by a case-sensitive suffix check, so "shot.JPG" is
                        // saved as PNG. The quality of 100 matters only for JPEG.
                        bitmap.compress((str2.endsWith(".jpg") || str2.endsWith(".jpeg")) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, fileOutputStream2);
                        fileOutputStream2.close();
                    } catch (Throwable th3) {
                        try {
                            // The stream is closed on the failure path as well, and a close error
                            // is attached to the original one as suppressed.
                            fileOutputStream2.close();
                        } catch (Throwable th4) {
                            th3.addSuppressed(th4);
                        }
                        throw th3;
                    }
                    AppLog.info("BitmapUtils", "save bitmap to: %s", str2);
                } catch (IOException e4) {
                    AppLog.error("BitmapUtils", "save bitmap to %s failed!!!", str2);
                }
                // The bitmap is recycled whether or not the save succeeded, so the caller must not
                // draw it afterwards. Only an IOException is caught here; any other throwable
                // leaves the bitmap unrecycled.
                bitmap.recycle();
                AppLog.debug("FpuiTest", "screenshot finished! " + FingerprintTester.cachedSummary);
                return;
            case 7:
                FingerprintUiHbmController fingerprintUiHbmController = (FingerprintUiHbmController) this.target;
                DumpCommand dialogEvent = (DumpCommand) this.argument;
                IconState iconpath = fingerprintUiHbmController.animController;
                FingerprintDialogInfo fingerprintDialogInfo = fingerprintUiHbmController.messenger;
                ChildViewManager childViewManager = fingerprintUiHbmController.illuminator;
                // Command 2 and command 6 (when its extras are not null) both refresh the
                // highlight bounds from the screen rect and push a screenshot. Command 3 maps any
                // non-zero value to display state 1, and command 5 toggles icon visibility. Any
                // other command is ignored.
                int i2 = dialogEvent.command;
                if (i2 == 2) {
                    fingerprintDialogInfo.getClass();
                    Rect rect = fingerprintUiHbmController.messenger.getScreenRect();
                    fingerprintUiHbmController.animController.bounds = rect;
                    childViewManager.pushScreenshot();
                } else if (i2 == 3) {
                    childViewManager.setDisplayState(dialogEvent.value != 0 ? 1 : 0);
                } else if (i2 == 5) {
                    // Both the controller's dialog and its inner dialog must exist; otherwise the
                    // visibility change is skipped entirely.
                    if (fingerprintUiHbmController.dialog != null && fingerprintUiHbmController.dialog.dialog != null) {
                        iconpath.setVisible(dialogEvent.value != 0);
                        fingerprintUiHbmController.dialog.setIcon(iconpath.getIcon());
                    }
                } else if (i2 == 6 && (Rect) dialogEvent.extras != null) {
                    fingerprintDialogInfo.getClass();
                    Rect rect2 = fingerprintUiHbmController.messenger.getScreenRect();
                    fingerprintUiHbmController.animController.bounds = rect2;
                    childViewManager.pushScreenshot();
                }
                return;
            case 8:
                DialogController2 dialogController2 = (DialogController2) this.target;
                DumpCommand dialogEvent2 = (DumpCommand) this.argument;
                IconState iconpath2 = dialogController2.animController;
                // Only command 5 is handled here, and it needs the same two-level dialog check as
                // case 7.
                if (dialogEvent2.command == 5 && dialogController2.dialog != null && dialogController2.dialog.dialog != null) {
                    iconpath2.setVisible(dialogEvent2.value != 0);
                    dialogController2.dialog.setIcon(iconpath2.getIcon());
                }
                return;
            case 9:
                FingerprintUnlockDialog fingerprintUnlockDialog = (FingerprintUnlockDialog) this.target;
                DumpCommand dialogEvent3 = (DumpCommand) this.argument;
                IconState iconpath3 = fingerprintUnlockDialog.animController;
                // This dialog checks only one level before setting the icon.
                if (dialogEvent3.command == 5 && fingerprintUnlockDialog.dialog != null) {
                    iconpath3.setVisible(dialogEvent3.value != 0);
                    fingerprintUnlockDialog.dialog.setIcon(iconpath3.getIcon());
                }
                return;
            case 10:
                FingerprintDialogView fingerprintDialogView = (FingerprintDialogView) this.target;
                LottieComposition lottieComposition = (LottieComposition) this.argument;
                LottieAnimationView lottieAnimationView = fingerprintDialogView.lottieView;
                // With no view the composition is dropped. A visibility of 0 is View.VISIBLE, set
                // before playback starts.
                if (lottieAnimationView != null) {
                    lottieAnimationView.setComposition(lottieComposition);
                    lottieAnimationView.setVisibility(0);
                    lottieAnimationView.playAnimation();
                    return;
                }
                return;
            case 11:
                PressAnimView pressAnimView = (PressAnimView) this.target;
                LottieComposition lottieComposition2 = (LottieComposition) this.argument;
                LottieAnimationView lottieAnimationView2 = pressAnimView.lottieView;
                if (lottieAnimationView2 != null) {
                    lottieAnimationView2.setComposition(lottieComposition2);
                    lottieAnimationView2.setVisibility(0);
                    lottieAnimationView2.playAnimation();
                    return;
                }
                return;
            case 12:
                Runnable runnable = (Runnable) this.target;
                Runnable runnable2 = (Runnable) this.argument;
                // Runs target first, then argument, skipping either if null; an exception from the
                // first stops the second from running.
                if (runnable != null) {
                    runnable.run();
                }
                if (runnable2 != null) {
                    runnable2.run();
                    return;
                }
                return;
            case 13:
                KeyguardUpdateMonitor keyguardUpdateMonitor = (KeyguardUpdateMonitor) this.target;
                SettingEvent settingEvent = (SettingEvent) this.argument;
                KeyguardUpdateMonitor.logTrace("onSettingsChanged:" + settingEvent.toString());
                // The callback's answer decides whether the listening state is refreshed, unless
                // one of the checks below forces a refresh.
                boolean zOnSettingEvent = keyguardUpdateMonitor.callback.onSettingEvent(settingEvent);
                if (settingEvent.contains("vivopay_active_state")) {
                    boolean z = settingEvent.getBoolean("vivopay_active_state");
                    if (keyguardUpdateMonitor.authSuccessStay != z) {
                        keyguardUpdateMonitor.authSuccessStay = z;
                    }
                    // a pay state change always refreshes the listening state
                    zOnSettingEvent = true;
                }
                // Refreshes when the callback returned true, when the pay state key was present,
                // or when any of the listed keys is present; otherwise the event ends here.
                if (!zOnSettingEvent && !settingEvent.contains("finger_unlock_open") && !settingEvent.contains("finger_for_bouncer_show") && !settingEvent.contains("udfp_move_wake") && !settingEvent.contains("finger_simpinpuk") && !settingEvent.contains("ct_security_fingerprint") && !settingEvent.contains("ct_customtool_lockstate") && !settingEvent.contains("android.intent.action.ACTION_SHUTDOWN") && !settingEvent.contains("super_card_show_part_for_fingerprint") && !settingEvent.contains("setting_keyguard_global_auth")) {
                    return;
                }
                keyguardUpdateMonitor.updateFingerprintListeningState();
                return;
            case 14:
                ((HashSet) this.target).forEach(new SettingEventAction(3, (SettingEvent) this.argument));
                return;
            case 15:
                ((SettingEventHandler) this.target).handleSettingEvent((SettingEvent) this.argument);
                return;
            case 16:
                ExceptionTracker.onCrashEvent((ExceptionTracker) this.target, (AppCrashEvent) this.argument);
                return;
            default:
                Application application = (Application) this.target;
                PostTaskHelper postTaskHelper = (PostTaskHelper) this.argument;
                // A null application leaves AppContext untouched: the code only logs the 3004
                // message and releases the pending task.
                if (application == null) {
                    String strC = SystemUtils.getErrorMessage(3004);
                    Log.e(SdkUtils.getTag("VBoostSDKDelegate"), strC);
                    postTaskHelper.postPendingTask();
                    return;
                }
                // The class lock makes the read of requestCode and the following set into one step
                // across concurrent runs of this branch.
                synchronized (AppContext.class) {
                    if (AppContext.requestCode.get() == 3002) {
                        String strC2 = SystemUtils.getErrorMessage(3002);
                        Log.w(SdkUtils.getTag("VBoostSDKDelegate"), strC2);
                        postTaskHelper.postPendingTask();
                    } else if (AppContext.requestCode.get() == 3000) {
                        String strC3 = SystemUtils.getErrorMessage(3000);
                        Log.w(SdkUtils.getTag("VBoostSDKDelegate"), strC3);
                        postTaskHelper.postPendingTask();
                    } else {
                        // The code moves to 3000 before the binder check, then to 3003 when the
                        // adapter has no binder or 3002 when it has one. A later run that sees
                        // 3003 passes both checks and tries again, while 3000 or 3002 only logs.
                        AppContext.requestCode.set(3000);
                        AppContext.application = application;
                        if ((IBinder) DelegatingAdapter.getInstance().target == null) {
                            AppContext.requestCode.set(3003);
                            String strC4 = SystemUtils.getErrorMessage(-1);
                            Log.w(SdkUtils.getTag("VBoostSDKDelegate"), strC4);
                        } else {
                            AppContext.requestCode.set(3002);
                            SystemUtils.getErrorMessage(3002);
                        }
                        // The pending task is released on every path through this branch, whatever
                        // state initialisation ends in.
                        postTaskHelper.postPendingTask();
                    }
                }
                return;
        }
    }
}
