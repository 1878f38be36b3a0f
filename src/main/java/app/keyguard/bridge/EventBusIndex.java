/*
 * Provides a prebuilt subscriber index for greenrobot EventBus, so the bus can read each listed
 * class's subscriber methods from this table rather than finding them by reflection. The static
 * block fills a shared map keyed by subscriber class once, when the class loads. getSubscriberInfo
 * is the only lookup. Each entry names a method, its event type and the thread it runs on, plus a
 * priority and sticky flag where given. The true argument to every SimpleSubscriberInfo asks
 * EventBus to check superclasses too.
 */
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
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.fingerprint.report.SensorUsageTracker;
import app.keyguard.FingerprintUnlockController;
import app.fingerprint.visibility.IconVisibleController;
import app.fingerprint.visibility.UnlockControllerUdfps;
import dump.DumpCommand;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

public final class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Maps subscriber class to SubscriberInfo; a second entry for the same class would replace the
     * first.
     */
    public static final HashMap subscriptions = new HashMap<>();

    static {
        // The SensorEvent handler has priority 2 and is not sticky; entries without those
        // arguments use the EventBus defaults of priority 0 and not sticky.
        addSubscriberInfo(new SimpleSubscriberInfo(DialogController.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onSensorStateChanged", SensorEvent.class, ThreadMode.MAIN, 2, false),
                new SubscriberMethodInfo("onIconStateChanged", IconStateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserChanged", UserChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onDumpCommand", DumpCommand.class, ThreadMode.POSTING)
        }));
        // Listens to four event types, all delivered on the main thread.
        addSubscriberInfo(new SimpleSubscriberInfo(IconVisibleController.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onIconNeedUpdateOutside", IconStateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onPhoneStateChanged", PhoneCallingEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSensorStateChanged", SensorEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLastModeStatusChanged", LastModeEvent.class, ThreadMode.MAIN)
        }));
        // POSTING runs onDumpCommand on whatever thread posts the DumpCommand, with no thread
        // switch.
        addSubscriberInfo(new SimpleSubscriberInfo(DialogController2.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onDumpCommand", DumpCommand.class, ThreadMode.POSTING)
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(FingerprintUiHbmController.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onDumpCommand", DumpCommand.class, ThreadMode.POSTING)
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(SensorUsageTracker.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEventSensorStateChanged", SensorEvent.class, ThreadMode.MAIN)
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(FingerprintUnlockDialog.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onDumpCommand", DumpCommand.class, ThreadMode.POSTING)
        }));
        // Its SensorEvent method also has priority 2, so it receives the event ahead of
        // lower-priority subscribers in the same thread mode.
        addSubscriberInfo(new SimpleSubscriberInfo(UnlockControllerUdfps.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onPhoneStateChanged", PhoneCallingEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSensorStateChanged", SensorEvent.class, ThreadMode.MAIN, 2, false)
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(FingerprintAnalysisReporter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onSettingsChanged", SettingEvent.class, ThreadMode.MAIN)
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(FingerprintUnlockController.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEventSensorStateChanged", SensorEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLastModeStatusChanged", LastModeEvent.class, ThreadMode.MAIN)
        }));
        // The FingerprintServiceEvent method is sticky, so on registration it also receives the
        // last such event that was posted sticky.
        addSubscriberInfo(new SimpleSubscriberInfo(KeyguardUpdateMonitor.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEventFingerprintService", FingerprintServiceEvent.class, ThreadMode.MAIN, 0, true)
        }));
        // Also sticky, and run on the posting thread.
        addSubscriberInfo(new SimpleSubscriberInfo(ExceptionTracker.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onExceptionReport", AppCrashEvent.class, ThreadMode.POSTING, 0, true)
        }));
    }

    public static void addSubscriberInfo(SubscriberInfo subscriberInfo) {
        // Keys by the class the info describes, which is what getSubscriberInfo is later asked
        // for.
        subscriptions.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class not in the table.
        return (SubscriberInfo) subscriptions.get(subscriberClass);
    }
}
