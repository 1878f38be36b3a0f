package app.keyguard.bridge;

import com.vivo.fingerprintui.event.FingerprintServiceEvent;
import com.vivo.fingerprintui.event.IconStateEvent;
import com.vivo.fingerprintui.event.LastModeEvent;
import com.vivo.fingerprintui.event.PhoneCallingEvent;
import com.vivo.fingerprintui.event.SensorEvent;
import com.vivo.fingerprintui.event.SettingEvent;
import com.vivo.fingerprintui.event.UserChangeEvent;
import com.vivo.fingerprintui.keyguard.KeyguardUpdateMonitor;
import com.vivo.fingerprintui.tracker.ExceptionTracker;

import crash.AppCrashEvent;
import app.fingerprint.dialog.DialogController;
import app.fingerprint.dialog.DialogController2;
import app.fingerprint.dialog.FingerprintUiHbmController;
import app.fingerprint.dialog.FingerprintUnlockDialog;
import eventmeta.SubscriberIndex;
import eventmeta.SubscriberInfo;
import eventmeta.SubscriberMethod;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.fingerprint.report.SensorUsageTracker;
import app.keyguard.FingerprintUnlockController;
import app.fingerprint.visibility.IconVisibleController;
import app.fingerprint.visibility.UnlockControllerUdfps;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Static table mapping each subscriber class to its handler names, event types and thread modes.
 * It is keyed by class, so a class added twice keeps only its last entry.
 */
public final class EventBusIndex implements SubscriberIndex {
    public static final HashMap subscriptions = new HashMap<>();

    static {
        // Handler names are plain strings, so renaming a method on a subscriber class needs the
        // same change here.
        addSubscriberInfo(new SubscriberInfo(DialogController.class, new SubscriberMethod[] {
                new SubscriberMethod("onSensorStateChanged", SensorEvent.class, ThreadMode.MAIN, 2, false),
                new SubscriberMethod("onIconStateChanged", IconStateEvent.class, ThreadMode.MAIN),
                new SubscriberMethod("onUserChanged", UserChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethod()
        }));
        addSubscriberInfo(new SubscriberInfo(IconVisibleController.class, new SubscriberMethod[] {
                new SubscriberMethod("onIconNeedUpdateOutside", IconStateEvent.class, ThreadMode.MAIN),
                new SubscriberMethod("onPhoneStateChanged", PhoneCallingEvent.class, ThreadMode.MAIN),
                new SubscriberMethod("onSensorStateChanged", SensorEvent.class, ThreadMode.MAIN),
                new SubscriberMethod("onLastModeStatusChanged", LastModeEvent.class, ThreadMode.MAIN)
        }));
        addSubscriberInfo(new SubscriberInfo(DialogController2.class, new SubscriberMethod[] {
                new SubscriberMethod()
        }));
        addSubscriberInfo(new SubscriberInfo(FingerprintUiHbmController.class, new SubscriberMethod[] {
                new SubscriberMethod()
        }));
        addSubscriberInfo(new SubscriberInfo(SensorUsageTracker.class, new SubscriberMethod[] {
                new SubscriberMethod("onEventSensorStateChanged", SensorEvent.class, ThreadMode.MAIN)
        }));
        addSubscriberInfo(new SubscriberInfo(FingerprintUnlockDialog.class, new SubscriberMethod[] {
                new SubscriberMethod()
        }));
        addSubscriberInfo(new SubscriberInfo(UnlockControllerUdfps.class, new SubscriberMethod[] {
                new SubscriberMethod("onPhoneStateChanged", PhoneCallingEvent.class, ThreadMode.MAIN),
                new SubscriberMethod("onSensorStateChanged", SensorEvent.class, ThreadMode.MAIN, 2, false)
        }));
        addSubscriberInfo(new SubscriberInfo(FingerprintAnalysisReporter.class, new SubscriberMethod[] {
                new SubscriberMethod("onSettingsChanged", SettingEvent.class, ThreadMode.MAIN)
        }));
        addSubscriberInfo(new SubscriberInfo(FingerprintUnlockController.class, new SubscriberMethod[] {
                new SubscriberMethod("onEventSensorStateChanged", SensorEvent.class, ThreadMode.MAIN),
                new SubscriberMethod("onLastModeStatusChanged", LastModeEvent.class, ThreadMode.MAIN)
        }));
        addSubscriberInfo(new SubscriberInfo(KeyguardUpdateMonitor.class, new SubscriberMethod[] {
                new SubscriberMethod("onEventFingerprintService", FingerprintServiceEvent.class, ThreadMode.MAIN, 0, true)
        }));
        // POSTING runs the handler on whichever thread posts the crash event, not on the main
        // thread like the other entries.
        addSubscriberInfo(new SubscriberInfo(ExceptionTracker.class, new SubscriberMethod[] {
                new SubscriberMethod("onExceptionReport", AppCrashEvent.class, ThreadMode.POSTING, 0, true)
        }));
    }

    /**
     * The static block fills the map once at class load. Later calls add or replace entries in a
     * HashMap that has no synchronization.
     */
    public static void addSubscriberInfo(SubscriberInfo subscriberInfo) {
        subscriptions.put(subscriberInfo.subscriberClass, subscriberInfo);
    }
}
