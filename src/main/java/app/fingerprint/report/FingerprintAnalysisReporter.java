/*
 * Gathers fingerprint unlock telemetry and turns it into named report maps that are handed to a
 * background executor. A finger-down snapshots touch state, sensor readings and timestamps;
 * recordAuthState or reportForcedFailure copies the outcome into authState; capture metrics arrive
 * separately as "bigCollect" sessions through onSessionFinished and fill analysisData. An auth
 * report goes out at once when both capture metrics are present, otherwise after an 80 ms delayed
 * message 100, and whichever of the two paths runs first cancels the other. Other-app results
 * follow the same pattern with otherAppState and message 101. Capture data is guarded by
 * eventLock, light samples by lightDataLock and counters by its own monitor; subclasses supply
 * timing, result and wake-reason callbacks.
 */
package app.fingerprint.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.hardware.fingerprint.FingerprintSensorPropertiesInternal;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.vivo.fingerprint.FingerprintConstants;
import com.vivo.fingerprint.FingerprintHelper;
import com.vivo.fingerprint.analysis.AnalysisEvent;
import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.analysis.AnalysisSession;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.event.SettingEvent;
import com.vivo.fingerprintui.util.DeviceStateMonitor2;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.FingerprintCapability;
import com.vivo.fingerprintui.util.SpecialModelFix;

import alert.AlertParams;
import app.core.AppLog;
import app.core.FileIoUtils;
import app.core.ListenerRegistry;
import app.core.LogSink;
import app.core.ThreadHandler;
import app.keyguard.bridge.Dumpable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import frame.FrameClock;
import app.color.DelegatingAdapter;
import app.monitor.FilmDialogCounter;
import app.monitor.SensorMonitor;
import app.monitor.SettingsMonitor;
import app.fingerprint.tasks.TaskRunner;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Base reporter that receives analysis sessions from AnalysisManager, handles its own delayed
 * messages on the analysis looper, and dumps its counters on request.
 */
public abstract class FingerprintAnalysisReporter implements AnalysisManager.EventCallback, Handler.Callback, Dumpable {
    // fingerprint auth trace log debug
    public static final boolean debugEnabled = SystemProperties.getBoolean("sys.fingerprint.data.debug", false);

    /**
     * Not referenced in this class; recordReport and onSessionFinished check event names directly.
     */
    public static final ArrayList reportCodes = new ArrayList<>(Arrays.asList("10731", "10735", "107310"));
    /**
     * Read once at class load; the fallback is the literal text "null" rather than a Java null.
     */
    public static final String sensorType = SystemProperties.get("vendor.fingerprint.sensor.type", "null");

    public boolean authenticated;
    public boolean ready;
    /**
     * Snapshot of touching taken at finger-down; it tells reportLightTime, reportAuthEvent and
     * onAuthFinished whether that press began with touch already active.
     */
    public boolean touchScreen;
    /**
     * Live touch flag set by setTouching; setting it to true also stamps wakeTime.
     */
    public boolean touching;
    public boolean icShown;
    /**
     * Set at finger-down when there was no touch at that moment; cleared by onAuthFinished on
     * optical sensors when plan is 3.
     */
    public boolean fingerDownIdle;
    public boolean fingerDownActive;
    /**
     * Light reading captured at finger-down; -1 means no reading was taken because touch was
     * active, or the value was reset after a report.
     */
    public int lightValue;
    public boolean proximityNear;
    public boolean raiseUp;
    /**
     * True only when proximity was near at finger-down and the sensor monitor still had a delayed
     * near message (1113) pending.
     */
    public boolean proxDelayed;
    public boolean lastFingerDown;
    public int currentGroup;
    public DelegatingAdapter debugLogger;
    /**
     * Not assigned anywhere in this class.
     */
    public FrameClock eventSink;
    /**
     * Elapsed-realtime timestamp of the last daily check; 0 means reportDaily has not run yet, so
     * its first call always fires.
     */
    public long lastCheckTime;
    /**
     * Wall-clock time of the last finger-down; cleared to 0 once a timing report for it has been
     * sent, so no press is reported twice.
     */
    public long touchDownTime;
    public long lightOnTime;
    public long authTime;
    public long wakeTime;
    public long showStartTime;
    public int downCount;
    public int upCount;
    public int errorCount;
    /**
     * -1 means no wake reason is known; a success report sends 1000 in its place while a failure
     * report sends -1 unchanged.
     */
    public int wakeReason;
    public int failCount;
    public int failCountOff;
    /**
     * Unlock plan number included in timing reports; plan 3 gets special handling on optical
     * sensors in onAuthFinished.
     */
    public int plan;
    /**
     * Starts at -2 and is sent as "area" only for ultrasonic area sensors.
     */
    public int areaCode;
    /**
     * Last persist_percent above 80 that raised a bug report; a repeat of the same value does not
     * report again.
     */
    public float persistPercent;
    /**
     * Non-empty while a show is pending; the next idle finger-down turns it into showInfo entries
     * and clears it.
     */
    public String showReason;
    /**
     * Sent as "quick_start" only for ultrasonic area sensors with quick start available.
     */
    public String quickStart;
    public String authSource;
    public String extraInfo;
    public boolean isDouble;
    /** Display state and brightness as the presenter last set them. */
    public int displayState;
    public int brightness;
    public int unlockStage;
    public boolean pendingFastExit;
    public long screenOffTime;
    public long shooterReadyTime;
    public boolean resetRequired;
    public boolean working;
    /**
     * Monitor guarding analysisData's fields and its extra map across the session callback, reset
     * and collectExtras.
     */
    public final Object eventLock;
    /**
     * Holds "show_down_time" and "show_reason" between an idle finger-down and the next auth
     * report, which consumes and clears it.
     */
    public final HashMap showInfo;
    /**
     * Monitor guarding both light data maps; reportAuthEvent reads and clears them under it.
     */
    public final Object lightDataLock;
    public final HashMap lightDataRaw;
    public final HashMap lightDataFiltered;
    public final Context context;
    /**
     * Handler bound to the analysis looper with this object as its callback, so the delayed
     * messages 100, 101 and 102 are processed in handleMessage on that looper.
     */
    public final ThreadHandler handler;
    public final FingerprintManager fingerprintManager;
    /**
     * Only created on foldable or flip devices; null elsewhere, which removes "device_state" from
     * reports and makes light data use the raw map.
     */
    public DeviceStateMonitor2 deviceState;
    /**
     * Per-key Long counts written by incrementCounter and printed by dump, both under this
     * object's monitor.
     */
    public final Properties counters;
    public final Properties auxCounters;
    /**
     * Capture metrics for the current attempt; "-1" in quality, coverage, score or retry means not
     * yet received.
     */
    public final AlertParams analysisData;
    /**
     * Pending auth outcome filled by recordAuthState or reportForcedFailure and consumed by
     * reportAuthEvent.
     */
    public final AuthState authState;
    /**
     * Pending result from another app; reportOtherApp reports it only when package name and
     * identify are both non-empty.
     */
    public final ServiceMessage otherAppState;
    /**
     * Prefix chosen by sensor type, then manufacturer and module joined by "_"; empty when sensor
     * properties are unavailable.
     */
    public final String sensorTag;
    public final SettingsMonitor settingsProvider;
    public final boolean fpFdCapable;
    public final FingerprintFileData statsCollector;
    public final FingerprintCapability featureManager;
    public final boolean kidsFingerMerge;
    public final boolean ultraSupported;
    public final boolean vcodeSupported;

    public FingerprintAnalysisReporter(Context context) {
        new HashSet<>(Arrays.asList(
                "fp_type", "identify", "fail_info", "screen_state", "package_name",
                "retry", "image_quality", "image_coverage", "exp", "mean",
                "temp", "cg_snr", "mlut", "lcm", "auth_time",
                "sbi", "auth_extra1", "auth_extra2", "auth_extra3", "auth_extra4",
                "auth_extra5", "auth_extra6", "auth_extra7", "auth_extra8", "auth_extra9",
                "auth_extra10", "platen", "film_prompt", "film_time"
        ));
        lastCheckTime = 0L;
        touchDownTime = 0L;
        lightOnTime = 0L;
        authTime = 0L;
        wakeTime = 0L;
        showStartTime = 0L;
        boolean v = false;
        downCount = 0;
        upCount = 0;
        errorCount = 0;
        wakeReason = -1;
        failCount = 0;
        failCountOff = 0;
        plan = 0;
        areaCode = -2;
        persistPercent = 0.0F;
        showReason = "";
        quickStart = "";
        authSource = "other";
        extraInfo = "";
        isDouble = false;
        eventLock = new Object();
        showInfo = new HashMap<>();
        lightDataLock = new Object();
        lightDataRaw = new HashMap<>();
        lightDataFiltered = new HashMap<>();
        AppLog.info("FingerprintAnalysis", "Build is true, forbid=false");
        this.context = context;
        // The looper comes from the dependency container, so construction needs that entry
        // registered first.
        Looper analysisLooper = (Looper) Dependency.instance.getDependency(Dependency.analysisLooper);
        handler = new ThreadHandler(analysisLooper, this);
        fingerprintManager = (FingerprintManager) context.getSystemService("fingerprint");

        // Device state is only tracked on foldable and flip devices.
        if (DeviceUtils.isFoldable || DeviceUtils.isFlip) {
            deviceState = DeviceStateMonitor2.getInstance(context);
        }
        counters = new Properties();
        auxCounters = new Properties();
        // Every capture metric starts at "-1", the same marker resetAnalysisData writes and the 80
        // ms wait logic tests for.
        AlertParams params = new AlertParams();
        params.quality = "-1";
        params.coverage = "-1";
        params.retry = "-1";
        params.score = "-1";
        params.extra = new HashMap<String, String>();

        analysisData = params;
        AuthState state = new AuthState();
        state.acquireInfo = -1;
        state.fingerType = 1;
        authState = state;

        // failInfo starts empty so a report built before any other-app session never carries a
        // null fail reason.
        ServiceMessage other = new ServiceMessage(0);
        other.failInfo = "";
        otherAppState = other;

        StringBuilder sb = new StringBuilder();
        FingerprintSensorPropertiesInternal sensorProperties = FingerprintHelper.getFingerprintSensorTypeInternal(context);
        if (sensorProperties != null) {
            // Sensor type codes 2 and 6 both map to the ultrasonic prefix; any code without a case
            // adds no prefix, only manufacturer and module.
            switch (sensorProperties.sensorType) {
                case 2:
                case 6:
                    sb.append("udfp_ultrasonic_");
                    break;
                case 3:
                    sb.append("udfp_");
                    break;
                case 4:
                    sb.append("sidefp_");
                    break;
            }
            sb.append(FingerprintHelper.getManufacturerName(sensorProperties));
            sb.append("_");
            sb.append(FingerprintHelper.getModuleName(sensorProperties));
        }

        sensorTag = sb.toString();

        settingsProvider = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
        fpFdCapable = settingsProvider.hasFaceFingerCombine();
        statsCollector = (FingerprintFileData) Dependency.instance.getDependency(FingerprintFileData.class);
        featureManager = (FingerprintCapability) Dependency.instance.getDependency(FingerprintCapability.class);

        // bit 1 of the hex feature flags ("0x...") marks kids finger merge support
        String featureFlags = FingerprintCapability.cmFeature;
        boolean kids;
        // The flag only counts when the string starts with "0x" and has more digits; for example
        // "0x6" parses to 6, and 6 & 2 is 2, so kids merge is on, while "0x5" gives 0 and leaves
        // it off.
        if (featureFlags.length() > 2 && featureFlags.charAt(0) == '0' && featureFlags.charAt(1) == 'x') {
            try {
                kids = (Integer.valueOf(featureFlags.substring(2), 16).intValue() & 2) > 0;
            } catch (Exception e) {
                AppLog.debug("FeatureManager", "isKidsFingerMerge error");
                kids = false;
            }
        } else {
            kids = false;
        }
        kidsFingerMerge = kids;
        ultraSupported = DeviceUtils.isLimitedModel();
        PackageManager packageManager = featureManager.packageManager;
        // vcodeSupported stays false when there is no package manager, no metadata, or the package
        // is not found.
        if (packageManager != null) {
            try {
                BaseBundle b = packageManager.getApplicationInfo(
                        "com.android.systemui", PackageManager.GET_META_DATA).metaData;
                if (b != null) {
                    if (b.getBoolean("vivo.keyguard.support.vcode", false)) {
                        v = true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.debug("FeatureManager", "NameNotFoundException");
            }
        }
        vcodeSupported = v;

        // Registration and the event bus subscription both hand out this object before the
        // constructor finishes, so callbacks may arrive before a subclass constructor has run.
        AnalysisManager analysisManager = AnalysisManager.get();
        analysisManager.registerEventCallback("bigCollect", this);
        analysisManager.registerEventCallback("otherAppAuth", this);
        analysisManager.registerEventCallback("cbgeData", this);
        analysisManager.registerEventCallback("abnormalInfo", this);
        analysisManager.registerEventCallback("errInfo", this);
        analysisManager.registerEventCallback("enrollData2", this);
        analysisManager.registerEventCallback("enrollInfo", this);
        analysisManager.registerEventCallback("bootInfo", this);
        analysisManager.registerEventCallback("halActiveInfo", this);
        EventBus.getDefault().register(this);
    }

    /**
     * Writes a one-line text form of selected events to the log sink, only on API 34 and above and
     * only for the four event names listed.
     */
    public static void recordReport(String eventName, HashMap map) {
        if (DeviceUtils.isApi34Plus
                && ("10731".equals(eventName) || "10735".equals(eventName)
                || "10738".equals(eventName) || "107327".equals(eventName))) {
            String line = DeviceUtils.vivoVersion + " " + eventName + " " + map;
            LogSink sink = AppLog.sink;
            // Skips logging while no sink is installed.
            if (sink != null) {
                AppLog.logEvent("FingerprintAnalysis", "%s", line);
            }
        }
    }

    public static void logInfo(String format, Object... args) {
        AppLog.debug("FingerprintAnalysis", format, args);
    }

    /**
     * Adds one to a Long count in counters, treating a missing key as 0; a first call for
     * "touch_down" stores 1.
     */
    public final void incrementCounter(String key) {
        synchronized (counters) {
            Object val = counters.get(key);
            long count = val != null ? (Long) val : 0L;
            counters.put(key, count + 1);
        }
    }

    /**
     * Sends a timing line to the debug logger when vcode is supported, a logger exists and both
     * timestamps are set. With start 1000, end 1250 and extra 1400 the line is
     * "time_id:1250,success:250,plan:<plan>,light:150"; extra 0 drops the light part.
     */
    public final void reportTiming(long start, long end, long extra) {
        if (vcodeSupported) {
            StringBuilder sb = new StringBuilder("time_id:");
            if (debugLogger != null && start != 0 && end != 0) {
                sb.append(end);
                sb.append(",success:");
                sb.append(end - start);
                sb.append(",plan:");
                sb.append(plan);
                if (extra != 0) {
                    sb.append(",light:");
                    sb.append(extra - end);
                }
                debugLogger.sendMessageToKeyguard2(0, sb.toString());
            }
        }
    }

    /**
     * Sends the light timing for a press that began without touch, once auth has completed;
     * clearing touchDownTime stops a later call from sending the same press again.
     */
    public final void reportLightTime(long now) {
        if (!touchScreen && touchDownTime != 0) {
            if (authTime != 0) {
                reportTouchTiming(touchScreen, "light",
                        plan, touchDownTime, lightOnTime, authTime, now);
                touchDownTime = 0;
            }
        }
    }

    public abstract void setActive(boolean active);

    /**
     * Starts a new attempt: clears timestamps and capture data, bumps the "down" counter in the
     * file data, and for an idle press samples proximity, light and raise-up so recordAuthState
     * can copy them into authState.
     */
    public final void onFingerDown() {
        touchScreen = touching;
        touchDownTime = System.currentTimeMillis();
        authTime = 0;
        lightOnTime = 0;
        wakeTime = 0;
        fingerDownIdle = !touching;
        fingerDownActive = touching;
        resetAnalysisData();
        // Reads the current "down" count from the file data's pending values and stores it plus
        // one.
        int down = statsCollector.getInt("down", statsCollector.pendingValues);
        statsCollector.putInt(down + 1, "down");

        if (!touching) {
            SensorMonitor sm = (SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class);
            // Each sensor read takes the monitor's lock separately, so the three values may come
            // from slightly different moments.
            synchronized (sm) {
                proximityNear = sm.sensorEvent.isProximityInited() && sm.sensorEvent.isProximityNear();
            }
            synchronized (sm) {
                lightValue = sm.sensorEvent.getLightValue();
            }
            synchronized (sm) {
                raiseUp = sm.sensorEvent.isRaiseUpInited() && sm.sensorEvent.isRaiseUp();
            }
            proxDelayed = proximityNear &&
                    sm.handler.hasMessages(1113 /*MSG_ON_NEAR_DELAY*/);

            // Turns a pending show into elapsed seconds; a show that started 1500 ms before the
            // press is stored as "1.5".
            if (!"".equals(showReason)) {
                long showTime = SystemClock.elapsedRealtime() - showStartTime;
                showInfo.put("show_down_time", String.valueOf((float) showTime / 1000f));
                showInfo.put("show_reason", showReason);
                showReason = "";
            }
        } else {
            proximityNear = false;
            lightValue = -1;
            raiseUp = false;
            proxDelayed = false;
        }

        incrementCounter("touch_down");
    }

    public abstract void setDialogShowing(boolean showing);

    /**
     * Runs at most once per 24 hours of elapsed realtime (86400000 ms), or on the first call when
     * lastCheckTime is still 0, and posts the auth statistics task plus any init error and pending
     * optical-sensor file values.
     */
    public final void reportDaily() {
        long now = SystemClock.elapsedRealtime();
        long diff = now - lastCheckTime;
        if (diff >= 86400000L || lastCheckTime == 0L) {
            lastCheckTime = now;
            if (context != null) {
                AuthStatsTask task = new AuthStatsTask(this, 1);
                // The statistics task is posted with code 1211; handleMessage has no case for that
                // code.
                handler.sendNow(task, 1211);
            }
            String err = DeviceUtils.getInitError();
            // The init error is compared with the literal text "null", so only a real error string
            // is sent.
            if (!TextUtils.equals(err, "null")) {
                HashMap<String, String> map = new HashMap<>();
                map.put("init_err", err);
                reportEvent("107321", map);
            }
            if (statsCollector != null) {
                HashMap pending = statsCollector.pendingValues;
                if (pending != null && pending.size() != 0) {
                    if (DeviceUtils.isOpticalSensor(context)) {
                        reportEvent("107323", pending);
                    }
                }
            }
        }
    }

    /**
     * Builds the "10731" report from authState, the touch snapshot, settings, film prompt counts,
     * light data and capture extras, then resets the attempt state. Every caller either runs it at
     * once or cancels pending message 100 first, so each recorded outcome is reported once.
     */
    public final void reportAuthEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("identify", authState.authResult);
        map.put("screen_state", authState.screenOn ? "1" : "0");
        map.put("touch_screen", touchScreen ? "1" : "0");
        map.put("forbid", authState.forbid ? "1" : "0");
        map.put("bouncer", authState.bypassed ? "1" : "0");
        map.put("keyguard_type", authState.keyguardType);
        // Failures carry the acquire info as text and the raw wake reason; successes get the auth
        // type instead and replace the -1 wake reason with 1000.
        if ("fail".equals(authState.authResult)) {
            map.put("fail_info", FingerprintConstants.toStringRequire(authState.acquireInfo));
            map.put("wake_reason", String.valueOf(wakeReason));
        } else {
            if (kidsFingerMerge) {
                map.put("auth_type", String.valueOf(authState.fingerType));
            }
            int reason = wakeReason;
            if (reason == -1) {
                reason = 1000;
            }
            map.put("wake_reason", String.valueOf(reason));
        }
        if (kidsFingerMerge) {
            map.put("kid_switch", String.valueOf(settingsProvider.isFingerprintChildrenMode()));
        }
        if (DeviceUtils.isUnderDisplaySensor(context)) {
            if (fpFdCapable) {
                map.put("fp_fd_switch", String.valueOf(settingsProvider.isFaceFingerCombineEnabled()));
            }
            map.put("face_switch", String.valueOf(settingsProvider.isIxtaBexKeyguardEnabled()));
            if (ultraSupported) {
                map.put("ic_show", String.valueOf(icShown));
            }
            map.put("super_card", authState.lockedOut ? "1" : "0");
            if (FingerprintHelper.isUltrasonicAreaSensor(context)) {
                map.put("area", String.valueOf(areaCode));
                map.put("quick_switch", settingsProvider.isQuickStartAvailable() ? "1" : "0");
                if (settingsProvider.isQuickStartAvailable()) {
                    map.put("quick_style", (String) settingsProvider.getSetting("finger_quick_start_layout"));
                    map.put("quick_start", quickStart);
                }
            }
            // Show info is consumed by the first report after an idle press and then cleared.
            if (!showInfo.isEmpty()) {
                map.put("show_down_time", (String) showInfo.get("show_down_time"));
                map.put("show_reason", (String) showInfo.get("show_reason"));
                showInfo.clear();
            }
            if (deviceState != null) {
                map.put("device_state", String.valueOf(deviceState.lastState));
            }
            map.put("lcm", String.valueOf(DeviceUtils.lcmId));

            FilmDialogCounter filmDialog = (FilmDialogCounter) Dependency.instance.getDependency(FilmDialogCounter.class);
            SharedPreferences prefs = filmDialog.preferences;
            int totalCount = prefs.getInt("film_dialog_show_total_count", 0);
            // Prefers the total prompt count and falls back to the plain count only when the total
            // is 0 or missing.
            map.put("film_prompt", String.valueOf(totalCount > 0 ? totalCount :
                    prefs.getInt("film_dialog_show_count", 0)));
            map.put("film_time", filmDialog.preferences.getString("show_film_prompt_first_time", null));
            map.put("film_last_time", filmDialog.preferences.getString("show_film_prompt_last_time", null));
        }
        if (DeviceUtils.isFlip) {
            map.put("stay_keyguard", String.valueOf(settingsProvider.keepLockscreenOnUnlock()));
        }
        // These four values were copied from the finger-down sensor snapshot when the outcome was
        // recorded, not read now.
        map.put("prox_near", String.valueOf(authState.verified));
        map.put("light_value", String.valueOf(authState.errorCode));
        map.put("raise_up", String.valueOf(authState.finished));
        map.put("near_delay", String.valueOf(authState.active));

        // Group A device state selects the filtered light map, any other state or no device
        // monitor selects the raw one; only the chosen map is sent and cleared.
        synchronized (lightDataLock) {
            if (deviceState != null && deviceState.isGroupAState()) {
                if (!lightDataFiltered.isEmpty()) {
                    map.put("light_data", lightDataFiltered.toString());
                    lightDataFiltered.clear();
                }
            } else {
                if (!lightDataRaw.isEmpty()) {
                    map.put("light_data", lightDataRaw.toString());
                    lightDataRaw.clear();
                }
            }
        }
        // Capture extras are added last, so a capture key with the same name replaces any value
        // set above.
        map.putAll(collectExtras());

        reportEvent("10731", map);
        // Clearing authState, capture data and the sensor snapshot here stops a late message 100
        // or the next report from reusing this attempt's values.
        authState.reset();
        resetAnalysisData();
        reportDaily();
        proximityNear = false;
        lightValue = -1;
        raiseUp = false;
        proxDelayed = false;
    }

    /**
     * Stores one unlock outcome and reports it. When vendor failures are split, acquire infos
     * 1025, 1011 and 5 are ignored here and handled by reportForcedFailure instead.
     */
    public final void recordAuthState(String authResult, int acquireInfo, boolean screenOn, int fingerType, boolean forbid) {
        if (!DeviceUtils.splitVendorFailures ||
                (acquireInfo != 1025 && acquireInfo != 1011 && acquireInfo != 5)) {
            String keyguardType;
            // Keyguard type is "a" without the lock screen theme, otherwise "b", or "b_drag" when
            // the theme setting is on.
            if (!settingsProvider.isLockScreenThemeActive()) {
                keyguardType = "a";
            } else {
                boolean drag = settingsProvider.isLockScreenThemeEnabled();
                keyguardType = drag ? "b_drag" : "b";
            }
            // Failures are counted apart for screen on and screen off.
            if (TextUtils.equals("fail", authResult)) {
                if (screenOn) {
                    failCount++;
                } else {
                    failCountOff++;
                }
            }
            // A previous outcome still waiting for capture data is sent now, before authState is
            // overwritten.
            if (handler.hasMessages(100 /*Analysis.MSG_UNLOCK_AUTH*/)) {
                handler.removeMessages(100 /*Analysis.MSG_UNLOCK_AUTH*/);
                reportAuthEvent();
            }
            authState.reset();
            authState.authResult = authResult;
            authState.acquireInfo = acquireInfo;
            authState.screenOn = screenOn;
            authState.fingerType = fingerType;
            authState.forbid = forbid;
            authState.lockedOut = settingsProvider.isSuperCardVisible();
            authState.bypassed = settingsProvider.isBouncerFingerprintFirst();
            authState.keyguardType = keyguardType;

            authState.verified = proximityNear;
            authState.errorCode = lightValue;
            authState.finished = raiseUp;
            authState.active = proxDelayed;

            // wait briefly for the capture data unless it has already arrived
            AlertParams data = analysisData;
            // Either missing quality or missing retry defers the report by 80 ms; a "bigCollect"
            // session arriving in that window sends it early and cancels the timer.
            if (TextUtils.equals(data.quality, "-1") ||
                    TextUtils.equals(data.retry, "-1")) {
                handler.sendEmptyMessageDelayed(100 /*Analysis.MSG_UNLOCK_AUTH*/, 80);
            } else {
                reportAuthEvent();
            }
            statsCollector.incrementCounter(authResult);
        }
    }

    public abstract void reportTouchTiming(boolean screenOn, String result, int type, long... times);

    public abstract void reportMap(HashMap map);

    public abstract void onAuthResult(boolean authSuccess, boolean screenOn, String action, String info);

    public abstract void onAuthDetail(boolean authSuccess, boolean fromHal, String action, String fingerType, boolean forbid, boolean bypassed, boolean superCard);

    public abstract void onWakeReason(int raw, boolean screenOn);

    /**
     * Sends the "10735" report for another app's result, skipping it when package or identify is
     * empty and skipping results from the UI's own package. The daily check runs in every case
     * except the early return.
     */
    public final void reportOtherApp() {
        ServiceMessage other = otherAppState;
        if (TextUtils.isEmpty(other.packageName) || TextUtils.isEmpty(other.identify)) {
            return;
        }
        if (!"com.vivo.fingerprintui".equals(other.packageName)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("identify", other.identify);
            map.put("package_name", other.packageName);
            map.put("fail_info", other.failInfo);
            map.put("provider", other.provider);
            if (DeviceUtils.isUnderDisplaySensor(context)) {
                map.put("lcm", String.valueOf(DeviceUtils.lcmId));
            }
            if (FingerprintHelper.isUltrasonicAreaSensor(context)) {
                map.put("is_double", isDouble ? "1" : "0");
            }
            if (DeviceUtils.isUnderDisplaySensor(context)) {
                FilmDialogCounter filmDialog = (FilmDialogCounter) Dependency.instance.getDependency(FilmDialogCounter.class);
                SharedPreferences prefs = filmDialog.preferences;
                Object updater = filmDialog.preferences;
                int totalCount = prefs.getInt("film_dialog_show_total_count", 0);
                map.put("film_prompt", String.valueOf(totalCount > 0 ? totalCount :
                        prefs.getInt("film_dialog_show_count", 0)));
                map.put("film_time", ((SharedPreferences) updater).getString("show_film_prompt_first_time", null));
                map.put("film_last_time", ((SharedPreferences) updater).getString("show_film_prompt_last_time", null));
            }
            map.putAll(collectExtras());
            reportEvent("10735", map);
            // Counts the result in the file data and clears the other-app state and capture data,
            // so a duplicate message 101 finds nothing to send.
            statsCollector.incrementCounter(other.identify);

            other.packageName = null;
            other.identify = null;
            other.provider = "";
            other.failInfo = "";
            resetAnalysisData();
        }
        reportDaily();
    }

    public abstract void onFingerState(boolean touching, boolean screenOn, boolean reset);

    /**
     * Reports a failure for acquire infos 5, 1011 and 1025, only when vendor failures are split;
     * these are exactly the codes recordAuthState skips in that mode. The report is sent at once
     * without waiting for capture data, with finger type 1 and forbid false.
     */
    public final void reportForcedFailure(int acquireInfo, boolean screenOn) {
        if (DeviceUtils.splitVendorFailures) {
            switch (acquireInfo) {
                case 5:
                case 1011:
                case 1025:
                    String keyguardType;
                    if (!settingsProvider.isLockScreenThemeActive()) {
                        keyguardType = "a";
                    } else {
                        boolean drag = settingsProvider.isLockScreenThemeEnabled();
                        keyguardType = drag ? "b_drag" : "b";
                    }
                    // Any outcome still waiting for capture data is sent first so it is not
                    // overwritten.
                    if (handler.hasMessages(100 /*Analysis.MSG_UNLOCK_AUTH*/)) {
                        handler.removeMessages(100 /*Analysis.MSG_UNLOCK_AUTH*/);
                        reportAuthEvent();
                    }
                    authState.reset();
                    authState.authResult = "fail";
                    authState.acquireInfo = acquireInfo;
                    authState.screenOn = screenOn;
                    authState.fingerType = 1;
                    authState.forbid = false;
                    authState.lockedOut = settingsProvider.isSuperCardVisible();
                    authState.bypassed = settingsProvider.isBouncerFingerprintFirst();
                    authState.keyguardType = keyguardType;
                    authState.verified = proximityNear;
                    authState.errorCode = lightValue;
                    authState.finished = raiseUp;
                    authState.active = proxDelayed;
                    reportAuthEvent();
                    break;
            }
        }
    }

    /**
     * Runs on the analysis looper; 100 sends the pending auth report, 101 the pending other-app
     * report, and 102 marks a hardware step that did not end within one second. Always returns
     * true, so every message counts as handled, including unknown codes.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        if (debugEnabled) {
            AppLog.verbose("FingerprintAnalysis", "handleMessage:" + msg.what);
        }
        switch (msg.what) {
            case 100:
                reportAuthEvent();
                break;
            case 101:
                reportOtherApp();
                break;
            case 102:
                logInfo(msg.obj + " timeout!!!");
                BugreportCenter.postReport("wait-hal-timeout", 0, true, false, 500L);
                AppLog.logEvent("FingerprintAnalysis", "run %s timeout!!!", msg.obj);
                break;
        }
        return true;
    }

    /**
     * Puts the "-1" markers back and empties the extras under eventLock, so a report never mixes
     * capture data from two attempts.
     */
    public final void resetAnalysisData() {
        synchronized (eventLock) {
            analysisData.quality = "-1";
            analysisData.coverage = "-1";
            analysisData.score = "-1";
            analysisData.retry = "-1";
            ((HashMap) analysisData.extra).clear();
        }
    }

    public final void setWorking(boolean working) {
        this.working = working;
    }

    /**
     * A touch start stamps wakeTime and, on non-optical sensors, sends a pending light timing
     * measured up to that moment.
     */
    public void setTouching(boolean touching) {
        this.touching = touching;
        if (touching) {
            wakeTime = System.currentTimeMillis();
            if (!DeviceUtils.isOpticalSensor(context)) {
                reportLightTime(wakeTime);
            }
        }
    }

    /**
     * Dispatches one finished analysis session by name; a null session is ignored and an unknown
     * name does nothing.
     */
    public final void onSessionFinished(AnalysisSession session) {
        if (session == null) return;
        logInfo("onSessionFinished(" + session.name + ")");
        if (TextUtils.equals(session.name, "bigCollect")) {
            // Capture data is cleared before filling, so values from an earlier session never
            // carry over.
            resetAnalysisData();
            for (Object item : session.events) {
                AnalysisEvent event = (AnalysisEvent) item;
                switch (event.name) {
                    case "coverage":
                        analysisData.coverage = event.value;
                        break;
                    case "retry":
                        analysisData.retry = event.value;
                        break;
                    case "score":
                        analysisData.score = event.value;
                        break;
                    case "quality":
                        analysisData.quality = event.value;
                        break;
                    default:
                        if (!TextUtils.isEmpty(event.name) &&
                                !TextUtils.isEmpty(event.value)) {
                            // A comma-separated name pairs each key with the value at the same
                            // position, so "a,b" with "1,2" stores a=1 and b=2; differing counts
                            // drop the whole event with a warning.
                            if (event.name.contains(",")) {
                                String[] keys = event.name.split(",");
                                String[] values = event.value.split(",");
                                if (keys.length != values.length) {
                                    AppLog.warn("FingerprintAnalysis", "extend data length is error!");
                                } else {
                                    synchronized (eventLock) {
                                        for (int i = 0; i < keys.length; i++) {
                                            ((HashMap) analysisData.extra).put(keys[i], values[i]);
                                        }
                                    }

                                    for (int i = 0; i < keys.length; i++) {
                                        if (TextUtils.equals("persist_percent", keys[i])) {
                                            float percent = FileIoUtils.parseFloat(values[i], 0f);
                                            // A persist_percent above 80 raises a bug report once
                                            // per distinct value; for example 85 reports, a second
                                            // 85 does not, and 90 reports again.
                                            if (percent > 80 && persistPercent != percent) {
                                                AppLog.info("FingerprintAnalysis", Arrays.toString(keys) +
                                                        ",value:" + Arrays.toString(values));
                                                persistPercent = percent;
                                                BugreportCenter.reportBugWithSub(0, "persist-partition");
                                            }
                                        }
                                    }
                                }
                            } else {
                                synchronized (eventLock) {
                                    ((HashMap) analysisData.extra).put(event.name, event.value);
                                }
                            }
                        }
                        break;
                }
            }

            // The capture data has arrived, so any report waiting for it is sent now instead of
            // when its 80 ms timer runs out.
            if (handler.hasMessages(100 /*Analysis.MSG_UNLOCK_AUTH*/)) {
                if (debugEnabled) {
                    AppLog.verbose("FingerprintAnalysis", "data image MSG_UNLOCK_AUTH");
                }
                handler.removeMessages(100 /*Analysis.MSG_UNLOCK_AUTH*/);
                reportAuthEvent();
            }
            if (handler.hasMessages(101 /*Analysis.MSG_OTHER_APP_AUTH*/)) {
                handler.removeMessages(101 /*Analysis.MSG_OTHER_APP_AUTH*/);
                reportOtherApp();
            }
            if (debugEnabled) AppLog.verbose("FingerprintAnalysis", "capture:" + analysisData.toString());

        } else if (TextUtils.equals(session.name, "otherAppAuth")) {
            // Fields missing from the session become empty strings, which makes the completeness
            // check below skip the report.
            String packageName = "";
            String identify = "";
            String fail_info = "";
            String provider = "";
            ServiceMessage other = otherAppState;
            for (Object item : session.events) {
                AnalysisEvent event = (AnalysisEvent) item;
                switch (event.name) {
                    case "package":
                        packageName = event.value;
                        break;
                    case "authResult":
                        identify = event.value;
                        break;
                    case "acquice":
                        fail_info = event.value;
                        break;
                    case "provider":
                        provider = event.value;
                        break;
                    default:
                        break;
                }
            }
            // An earlier other-app result still waiting is reported before otherAppState is
            // overwritten.
            if (handler.hasMessages(101 /*Analysis.MSG_OTHER_APP_AUTH*/)) {
                handler.removeMessages(101);
                reportOtherApp();
            }
            other.packageName = packageName;
            other.identify = identify;
            other.failInfo = fail_info;
            other.provider = provider;
            if (TextUtils.isEmpty(packageName) ||
                    TextUtils.isEmpty(identify) ||
                    "com.vivo.fingerprintui".equals(other.packageName)) {
                return;
            }

            AlertParams data = analysisData;
            // Same 80 ms wait as the unlock path: missing quality or retry defers the report to
            // message 101.
            if (TextUtils.equals(data.quality, "-1") ||
                    TextUtils.equals(data.retry, "-1")) {
                handler.sendEmptyMessageDelayed(101, 80);
            } else {
                reportOtherApp();
            }
        } else if (TextUtils.equals(session.name, "cbgeData")) {
            // Posted with code 1213, which handleMessage has no case for.
            handler.sendNow(new TaskRunner(this, 2, session), 1213);

        } else if (TextUtils.equals(session.name, "abnormalInfo")) {
            ThreadHandler threadHandler = handler;
            // Only the first event is examined.
            if (!session.events.isEmpty()) {
                AnalysisEvent event = session.events.get(0);
                if (TextUtils.equals("fingerprintMiss", event.value)) {
                    logInfo("Fingerprint miss !!!");
                    BugreportCenter.reportBugWithSub(0, "fp-miss");
                    return;
                }
                // Each value other than "end" starts a one-second timeout; "end" cancels every
                // pending timeout, not only the latest.
                if (DeviceUtils.proactivelyReport) {
                    if (TextUtils.equals("end", event.value)) {
                        threadHandler.removeMessages(102);
                        return;
                    }
                    threadHandler.sendMessageDelayed(Message.obtain(threadHandler, 102, event.value), 1000);
                }
            }
        } else if (TextUtils.equals(session.name, "errInfo") ||
                TextUtils.equals(session.name, "bootInfo")) {
            // Known timing and error names are renamed to report keys; other names and empty
            // values are dropped, and nothing is sent when none remain.
            HashMap<String, String> report = new HashMap<>();

            for (Object item : session.events) {
                AnalysisEvent event = (AnalysisEvent) item;
                if (!TextUtils.isEmpty(event.name) &&
                        !TextUtils.isEmpty(event.value)) {
                    switch (event.name) {
                        case "openHalTime":
                            report.put("o_hal_time", event.value);
                            break;
                        case "addServiceTime":
                            report.put("service_time", event.value);
                            break;
                        case "setExtensionTime":
                            report.put("ext_time", event.value);
                            break;
                        case "err_info":
                            report.put("hal_err", event.value);
                            break;
                    }
                }
            }
            if (!report.isEmpty()) reportEvent("107321", report);
        } else if (TextUtils.equals(session.name, "enrollData2")) {
            // Only API 34 and above use this session; it sets the log sink's tag from an
            // "enrolDown" value.
            if (!DeviceUtils.isApi34Plus) {
                return;
            }
            for (Object item : session.events) {
                AnalysisEvent event = (AnalysisEvent) item;
                if (!TextUtils.isEmpty(event.name) && !TextUtils.isEmpty(event.value)) {
                    if (TextUtils.equals("enrolDown", event.name)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(DeviceUtils.vivoVersion);
                        sb.append(" ");
                        sb.append(event.value);
                        LogSink sink = AppLog.sink;
                        if (sink != null) {
                            sink.setTag(sb.toString());
                        }
                    }
                }
            }
        } else if (TextUtils.equals(session.name, "enrollInfo")) {
            if (!session.events.isEmpty()) {
                AnalysisEvent event = session.events.get(0);
                // Only the first event is examined, and its value is assumed non-null; the text
                // before the first comma is searched, so "errorCode=2,x" raises a bug report while
                // "errorCode=5,x" does not.
                if (event.value.contains("errorCode")) {
                    logInfo("Fingerprint enroll info" + event.value);
                    String code = event.value.split(",")[0];
                    if (!code.contains("5") && !code.contains("3")) {
                        BugreportCenter.reportBugWithSub(0, "enroll-error");
                    }
                }
            }
        } else if (TextUtils.equals(session.name, "halActiveInfo")) {
            if (!session.events.isEmpty()) {
                AnalysisEvent event = session.events.get(0);
                // Only the first event is examined; its name, not its value, is searched for
                // "info".
                if (event.name.contains("info")) {
                    logInfo("Fingerprint hal active info: " + event.name);
                    if (DeviceUtils.isModelPrefix("pd2454")) {
                        SpecialModelFix.apply();
                    }
                    BugreportCenter.reportBugWithSub(0, "hal-active-info");
                }
            }
        }
    }

    /**
     * Receives setting events on the main thread and currently ignores them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingsChanged(SettingEvent event) {
    }

    @Override
    public final void dump(FileDescriptor fd, PrintWriter p, String[] args) {
        // Holds the counters lock so the listing does not overlap an incrementCounter update.
        synchronized (counters) {
            p.println("FingerprintData");
            counters.forEach(new DumpEntryConsumer(0, p));
        }
    }

    /**
     * Records the outcome and, on success, sends timing. On optical sensors with a plan other than
     * 3, a press that began and stayed without touch sends nothing here; its touchDownTime remains
     * so reportLightTime can send a light timing when touch starts later.
     */
    public final void onAuthFinished(boolean authSuccess) {
        authenticated = authSuccess;
        authSource = "fp";
        if (authenticated) {
            if (DeviceUtils.isOpticalSensor(context) && plan == 3) {
                fingerDownActive = fingerDownIdle = false;
            }
            authTime = System.currentTimeMillis();
            if (DeviceUtils.isOpticalSensor(context) && plan != 3 &&
                    !touchScreen && !touching) return;
            reportTiming(touchDownTime, authTime, 0);
            // A press made with touch active sends success timing at once and clears
            // touchDownTime; an idle press keeps it for reportLightTime.
            if (touchScreen) {
                reportTouchTiming(touchScreen, "success", plan, touchDownTime, lightOnTime, authTime, 0);
                touchDownTime = 0;
            }
        }
    }

    /**
     * Copies the four capture metrics and all extras under eventLock into a new map, so the caller
     * may change it freely; extras with a standard key name replace the standard value.
     */
    public final HashMap collectExtras() {
        HashMap<String, String> map = new HashMap<>();
        synchronized (eventLock) {
            AlertParams data = analysisData;
            if (data != null) {
                map.put("retry", data.retry);
                map.put("image_quality", analysisData.quality);
                map.put("image_coverage", analysisData.coverage);
                map.put("verify_score", analysisData.score);
                map.putAll((HashMap) analysisData.extra);
            }
        }
        return map;
    }

    /**
     * Copies the map before queuing so a caller may clear or reuse its own map afterwards; the
     * copy is sent later on the background executor.
     */
    public final void reportEvent(String eventName, HashMap map) {
        HashMap report = new HashMap<>(map);
        ListenerRegistry executor = (ListenerRegistry) Dependency.instance.getDependency(Dependency.backgroundExecutor);
        executor.execute(new DebugDumpSource(this, report, eventName));
    }
}
