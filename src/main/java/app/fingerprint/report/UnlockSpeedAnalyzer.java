/*
 * Turns finished fingerprint-unlock analysis sessions into timing breakdowns, CSV rows, reported
 * metric maps and slow-unlock bug reports. The constructor registers this object for two session
 * names, chosen by sensor kind and by whether speed analysis is supported. onSessionFinished hands
 * each matching session to a handler thread as a SessionTask. The report methods flatten a
 * session's events into a name-to-timestamps map and a name-to-value map, derive millisecond spans
 * with getdeltas, and build a comma-separated row whose column order mirrors the headers from
 * writeCsvHeaders. Rows reach the file only when logEnabled is set and writer is non-null, and the
 * bug-report checks read keyguardController, which must be assigned before any session is
 * processed.
 */
package app.fingerprint.report;

import android.content.Context;
import android.os.Looper;
import android.os.SystemProperties;
import android.text.TextUtils;

import comparators.EventComparator;
import app.core.AppLog;
import app.core.FileIoUtils;
import app.core.ThreadHandler;
import app.fingerprint.tasks.TaskRunner;
import frame.FrameClock;

import com.vivo.fingerprint.analysis.AnalysisEvent;
import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.analysis.AnalysisSession;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.keyguard.UnlockController;
import com.vivo.fingerprintui.util.DeviceUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The session callback only posts a task for each matching session. The report methods keep no
 * per-session state in fields, so every call builds its own maps and row from scratch.
 */
public final class UnlockSpeedAnalyzer implements AnalysisManager.EventCallback {
    /**
     * Supplies the current user and, through its controller field cast to UnlockController, the
     * blocked check that gates bug reports. The constructor does not set it, so it must be
     * assigned before any report or logSessionEvents call reaches its bug-report step.
     */
    public FrameClock keyguardController;
    /**
     * Destination for CSV text; writeToFile drops output while this is null, and nothing in this
     * class opens, flushes or closes it.
     */
    public BufferedWriter writer = null;
    /**
     * False by default; while false, finished rows and session dumps still go to the log but are
     * never written through writer.
     */
    public boolean logEnabled = false;
    public final Context context;
    /**
     * Built on the looper that Dependency provides under analysisLooper, so posted session tasks
     * run on that looper's thread.
     */
    public final ThreadHandler handler;
    public final FingerprintAnalysisReporter reporter;
    /**
     * Path of the speed CSV inside the app's private files directory; only the path is built here,
     * and no file is created or opened.
     */
    public final File csvFile;

    /**
     * Registers exactly one pair of session names: optical or capacitive by sensor, and the
     * unlockSpeed* names when supportAnalysisSpeed is set, otherwise the unlock* names.
     * onSessionFinished can dispatch all eight names, but only this pair is registered here.
     */
    public UnlockSpeedAnalyzer(Context context2) {
        this.context = context2;
        // The looper is looked up rather than created, so Dependency must already provide it when
        // this constructor runs.
        Looper looper = (Looper) Dependency.instance.getDependency(Dependency.analysisLooper);
        this.handler = new ThreadHandler(looper, null);
        this.reporter = (FingerprintAnalysisReporter) Dependency.instance.getDependency(FingerprintAnalysisReporter.class);
        AnalysisManager manager = AnalysisManager.get();
        if (DeviceUtils.isOpticalSensor(context2)) {
            if (DeviceUtils.supportAnalysisSpeed) {
                manager.registerEventCallback("unlockSpeedOpticalScreenOff", this);
                manager.registerEventCallback("unlockSpeedOpticalScreenOn", this);
            }
            else {
                manager.registerEventCallback("unlockScreenOffOptical", this);
                manager.registerEventCallback("unlockScreenOnOptical", this);
            }
        } else if (DeviceUtils.supportAnalysisSpeed) {
            manager.registerEventCallback("unlockSpeedCapacitiveScreenOff", this);
            manager.registerEventCallback("unlockSpeedCapacitiveScreenOn", this);
        } else {
            manager.registerEventCallback("unlockScreenOffCapacitive", this);
            manager.registerEventCallback("unlockScreenOnCapacitive", this);
        }
        this.csvFile = new File(context2.getFilesDir().getPath(), "fpUnlockSpeed.csv");
        // The debug task is posted only when the persistent property reads true; when the property
        // is unset, the false default skips the TaskRunner with code 5 and argument start.
        if (SystemProperties.getBoolean("persist.sys.fingerprint.analysis_debuggable", false)) {
            this.handler.sendNow(new TaskRunner(this, 5, "start"), 1206);
        }
    }

    // Converts the distance between two nanosecond timestamps to milliseconds with two decimals;
    // yields 0 when either timestamp is missing.
    public static float getdeltas(Long ts1, Long ts2) {
        if (ts1 == null || ts2 == null || ts1.longValue() == 0 || ts2.longValue() == 0) {
            return 0.0f;
        }
        // Integer division by 10000 truncates to units of 10 microseconds before the float divide
        // by 100. For example, a gap of 12,345,678 ns becomes 1234 and then 12.34 ms. A first
        // timestamp later than the second gives a negative span.
        return ((float) ((ts2.longValue() - ts1.longValue()) / 10000)) / 100.0f;
    }

    /**
     * Accepts a speed string only if it parses to a value strictly between 0 and 5000 ms. Null or
     * empty leaves speed at 0 and fails without logging; an unparsable string yields the -1
     * fallback, is logged, and fails. For example "4321.5" passes, while "5000.0" and "0.0" do
     * not.
     */
    public static boolean isValidSpeed(String result) {
        float speed = 0.0f;
        if (!TextUtils.isEmpty(result)) {
            speed = FileIoUtils.parseFloat(result, -1.0f);
            if (speed == -1.0f) {
                logError("parse speedValue error");
            }
        }
        if (speed <= 0.0f || speed >= 5000.0f) {
            return false;
        }
        return true;
    }

    /**
     * Reads slot i of the two-timestamp array recorded under str, and returns 0 when the name was
     * never recorded or the array is too short. Callers rely on 0 meaning missing, which getdeltas
     * then turns into a zero span.
     */
    public static Long getEventTs(HashMap map, String str, int i) {
        Long[] eventTs = (Long[]) map.get(str);
        if (eventTs == null || eventTs.length <= i) {
            return 0L;
        }
        return eventTs[i];
    }

    public static void logDebug(String msg, Object... args) {
        AppLog.info("UnlockSpeed", msg, args);
    }

    public static void logError(String msg, Object... args) {
        AppLog.warn("UnlockSpeed", msg, args);
    }

    /**
     * Builds the capacitive breakdown. It produces a headline down-to-success time and total,
     * three authentication steps, and a tail that depends on screen state and on the plan value.
     * eventName selects the branch; any name other than the two capacitive speed sessions leaves
     * the total at 0, and the method returns before logging a row.
     */
    public final void reportCapacitiveSpeed(AnalysisSession session, String eventName) {
        Long onShowDesktop = 0L;
        // Events are copied, so iteration works on a snapshot of session.events. A name seen twice
        // keeps only its last occurrence, because each put replaces the previous entry.
        ArrayList<AnalysisEvent> eventList = new ArrayList<>(session.events);
        HashMap<String, Long[]> eventMap = new HashMap<>();
        HashMap<String, String> valueMap = new HashMap<>();
        if (eventList.isEmpty()) {
            AppLog.debug("UnlockSpeed", "NO EVENT! session: %s, type: %d", session.name, session.type);
            return;
        }
        int size = eventList.size();
        String retry = "0";
        // Both auth timestamps start at 0, which later means the event never arrived.
        long uiHighestPriorityTs = 0L;
        long uiFingerprintHighestPriorityTs = 0L;
        for (int index = 0; index < size; index++) {
            AnalysisEvent event = eventList.get(index);
            switch (event.name) {
                case "fraAuth":
                    uiFingerprintHighestPriorityTs = event.timestamp[0];
                    eventMap.put(event.name, new Long[]{uiFingerprintHighestPriorityTs, event.timestamp[1]});
                    break;
                case "speedRetry":
                    retry = event.value;
                    // falls through: the retry count is also kept as a value
                case "speedPkg":
                case "lanAnim":
                case "plan":
                case "google_reason":
                case "unlockPkg":
                    valueMap.put(event.name, event.value);
                    break;
                case "authenticationSucceed":
                    uiHighestPriorityTs = event.timestamp[0];
                    eventMap.put(event.name, new Long[]{uiHighestPriorityTs, event.timestamp[1]});
                    break;
                default:
                    eventMap.put(event.name, new Long[]{event.timestamp[0], event.timestamp[1]});
                    break;
            }
        }
        // The plan value picks the snapshot or google branch below. A missing plan falls into the
        // google branch, because TextUtils.equals with null is false.
        String snapshotTsValue = valueMap.get("plan");
        // With neither fraAuth nor authenticationSucceed present there is no success point to
        // measure against, so the session is dropped without any output.
        if (uiHighestPriorityTs == 0 && uiFingerprintHighestPriorityTs == 0) {
            logError("time is 0");
            return;
        }
        // The row's wall-clock stamp is taken when the row is built, not when the unlock happened.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
        String timeStr = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        StringBuilder sb = new StringBuilder();
        // the framework auth time wins over the app callback time when present
        if (uiFingerprintHighestPriorityTs != 0) {
            uiHighestPriorityTs = uiFingerprintHighestPriorityTs;
        }
        float downToSuccessTime;
        Long downTs;
        float f;
        // Screen-off rows start at fingerprintWake. Under the snapshot plan the desktop point is
        // the second timestamp of light, falling back to the start of offSpeedExit when light has
        // none; otherwise the desktop point is offSpeedExit directly.
        if (TextUtils.equals(eventName, "unlockSpeedCapacitiveScreenOff")) {
            downTs = getEventTs(eventMap, "fingerprintWake", 0);
            String unlockType;
            if (TextUtils.equals(snapshotTsValue, "snapshot")) {
                onShowDesktop = getEventTs(eventMap, "light", 1);
                if (onShowDesktop.longValue() == 0) {
                    onShowDesktop = getEventTs(eventMap, "offSpeedExit", 0);
                }
                f = getdeltas(downTs, onShowDesktop);
                unlockType = "screenOff_snapshot";
            } else {
                onShowDesktop = getEventTs(eventMap, "offSpeedExit", 0);
                f = getdeltas(downTs, onShowDesktop);
                unlockType = "screenOff_google";
            }
            downToSuccessTime = getdeltas(downTs, uiHighestPriorityTs);  // down -> 认证成功
            // The same down-to-success and total values go into valueMap for reporting and into
            // the row as its third and fourth columns, after the timestamp and the unlock type.
            valueMap.put("unlock_type", unlockType);
            valueMap.put("down_success", String.valueOf(downToSuccessTime));
            valueMap.put("total", String.valueOf(f));
            sb.append(" ");
            sb.append(timeStr);
            sb.append(",");
            sb.append(unlockType);
            sb.append(",");
            sb.append(downToSuccessTime);
            sb.append(",");
            sb.append(f);
            sb.append(",");
        } else if (TextUtils.equals(eventName, "unlockSpeedCapacitiveScreenOn")) {
            downTs = getEventTs(eventMap, "halDown", 0);
            String unlockType;
            if (TextUtils.equals(snapshotTsValue, "snapshot")) {
                onShowDesktop = getEventTs(eventMap, "showSnapshot", 0);
                f = getdeltas(downTs, onShowDesktop);
                if (f != 0.0f) {
                    f += 34.0f;
                }
                unlockType = "screenOn_snapshot";
            } else if (getEventTs(eventMap, "keyguardShownFalse", 0) > 0) {
                onShowDesktop = getEventTs(eventMap, "keyguardShownFalse", 0);
                f = getdeltas(downTs, onShowDesktop);
                unlockType = "screenOn_google";
            } else {
                onShowDesktop = getEventTs(eventMap, "finishDrawing", 0);
                f = getdeltas(downTs, onShowDesktop);
                unlockType = "screenOn_google";
            }
            downToSuccessTime = getdeltas(downTs, uiHighestPriorityTs);
            valueMap.put("unlock_type", unlockType);
            valueMap.put("down_success", String.valueOf(downToSuccessTime));
            valueMap.put("total", String.valueOf(f));
            sb.append(" ");
            sb.append(timeStr);
            sb.append(",");
            sb.append(unlockType);
            sb.append(",");
            sb.append(downToSuccessTime);
            sb.append(",");
            sb.append(f);
            sb.append(",");
        } else {
            // An event name outside the two capacitive speed sessions leaves every span at 0,
            // which the total check right after turns into an early return.
            downTs = onShowDesktop;
            downToSuccessTime = 0.0f;
            f = 0.0f;
        }
        // A non-positive total means a missing end point or a reversed pair, and no row, report or
        // file output follows. For example, down at 1,000,000,000 ns and desktop at 1,450,000,000
        // ns give 450.0 and continue.
        if (f <= 0.0f) {
            logError("total time is error");
            return;
        }
        // These three spans chain the down point to notifyHalAuth, notifyHalAuth to fraAuth, and
        // fraAuth to authenticationSucceed. A missing end point makes its span 0 instead of
        // failing.
        float halAuthNotifyTime = getdeltas(downTs, getEventTs(eventMap, "notifyHalAuth", 0));
        float halToFraAuthTime = getdeltas(getEventTs(eventMap, "notifyHalAuth", 0), getEventTs(eventMap, "fraAuth", 0));
        float fraToAppAuthTime = getdeltas(getEventTs(eventMap, "fraAuth", 0), getEventTs(eventMap, "authenticationSucceed", 0));
        // down and desktop are stored as raw nanosecond timestamps, unlike the other entries,
        // which are millisecond spans.
        valueMap.put("down", String.valueOf(downTs));
        valueMap.put("downToNotifyAuth", String.valueOf(halAuthNotifyTime));
        valueMap.put("halToFraAuth", String.valueOf(halToFraAuthTime));
        valueMap.put("fraToAppAuth", String.valueOf(fraToAppAuthTime));
        valueMap.put("desktop", String.valueOf(onShowDesktop));
        // This extra comma produces the empty column that follows total(ms) in the capacitive
        // headers, keeping the step columns aligned.
        sb.append(",");
        sb.append(halAuthNotifyTime);
        sb.append(",");
        sb.append(halToFraAuthTime);
        sb.append(",");
        sb.append(fraToAppAuthTime);
        // stepTotal sums only the three auth steps. The google and snapshot-on branches below add
        // their own tail spans to it for the second total column.
        float stepTotal = halAuthNotifyTime + halToFraAuthTime + fraToAppAuthTime;
        if (TextUtils.equals(eventName, "unlockSpeedCapacitiveScreenOff")) {
            if (TextUtils.equals(snapshotTsValue, "snapshot")) {
                // The snapshot screen-off tail follows wake to the start of displayInit,
                // displayInit's own duration, its end to colorFade, colorFade to the start of
                // light, and light's own duration.
                float downToReqStateOnTime = getdeltas(getEventTs(eventMap, "fingerprintWake", 0), getEventTs(eventMap, "displayInit", 0));
                float stateOnTime = getdeltas(getEventTs(eventMap, "displayInit", 0), getEventTs(eventMap, "displayInit", 1));
                float stateOnToFadeTime = getdeltas(getEventTs(eventMap, "displayInit", 1), getEventTs(eventMap, "colorFade", 0));
                float fadeToLightTime = getdeltas(getEventTs(eventMap, "colorFade", 0), getEventTs(eventMap, "light", 0));
                float lightTime = getdeltas(getEventTs(eventMap, "light", 0), getEventTs(eventMap, "light", 1));
                // onAfter compares down-to-success with the wake-to-end-of-displayInit time; for
                // example, 180 ms against 120 + 90 = 210 ms gives true.
                boolean onAfter = downToSuccessTime < downToReqStateOnTime + stateOnTime;
                valueMap.put("downToReqStateOn", String.valueOf(downToReqStateOnTime));
                valueMap.put("stateOnTime", String.valueOf(stateOnTime));
                valueMap.put("stateOnToFade", String.valueOf(stateOnToFadeTime));
                valueMap.put("fadeToLight", String.valueOf(fadeToLightTime));
                valueMap.put("lightTime", String.valueOf(lightTime));
                valueMap.put("onAfter", String.valueOf(onAfter));
                sb.append(",");
                sb.append(downToReqStateOnTime);
                sb.append(",");
                sb.append(stateOnTime);
                sb.append(",");
                sb.append(stateOnToFadeTime);
                sb.append(",");
                sb.append(fadeToLightTime);
                sb.append(",");
                sb.append(lightTime);
                sb.append(",");
                sb.append(onAfter);
            } else {
                // The google screen-off tail measures app success to notifyHideKeyguard and from
                // there to offSpeedExit. It then writes the summed step total, followed by padding
                // commas that match the empty header columns.
                float appAuthToNotifyUnlockTime = getdeltas(getEventTs(eventMap, "authenticationSucceed", 0), getEventTs(eventMap, "notifyHideKeyguard", 0));
                float notifyToFinishTime = getdeltas(getEventTs(eventMap, "notifyHideKeyguard", 0), getEventTs(eventMap, "offSpeedExit", 0));
                valueMap.put("appAuthToNotifyUnlock", String.valueOf(appAuthToNotifyUnlockTime));
                valueMap.put("notifyToFinish", String.valueOf(notifyToFinishTime));
                sb.append(",");
                sb.append(appAuthToNotifyUnlockTime);
                sb.append(",");
                sb.append(notifyToFinishTime);
                sb.append(",");
                sb.append(appAuthToNotifyUnlockTime + notifyToFinishTime + stepTotal);
                sb.append(",,,");
            }
        } else if (TextUtils.equals(eventName, "unlockSpeedCapacitiveScreenOn")) {
            // The snapshot screen-on tail uses authenticationSucceed to reqSnapshot and
            // reqSnapshot to showSnapshot. The same fixed 34 ms is appended as its own column and
            // included in the summed total.
            if (TextUtils.equals(snapshotTsValue, "snapshot")) {
                float appAuthToReqSnapshotTime = getdeltas(getEventTs(eventMap, "authenticationSucceed", 0), getEventTs(eventMap, "reqSnapshot", 0));
                float reqSnapshotToShowTime = getdeltas(getEventTs(eventMap, "reqSnapshot", 0), getEventTs(eventMap, "showSnapshot", 0));
                valueMap.put("appAuthToReqSnapshot", String.valueOf(appAuthToReqSnapshotTime));
                valueMap.put("reqSnapshotToShow", String.valueOf(reqSnapshotToShowTime));
                valueMap.put("showSnapshotToDesk", String.valueOf(34.0f));
                sb.append(",");
                sb.append(appAuthToReqSnapshotTime);
                sb.append(",");
                sb.append(reqSnapshotToShowTime);
                sb.append(",34.0,");
                sb.append(appAuthToReqSnapshotTime + reqSnapshotToShowTime + 34.0f + stepTotal);
                sb.append(",,");
            } else {
                float appAuthToNotifyUnlockTime = getdeltas(getEventTs(eventMap, "authenticationSucceed", 0), getEventTs(eventMap, "notifyHideKeyguard", 0));
                float notifyToFinishTime;
                // As in the headline total, keyguardShownFalse is the preferred end point, and
                // finishDrawing is used only when it is absent.
                if (getEventTs(eventMap, "keyguardShownFalse", 0) > 0) {
                    notifyToFinishTime = getdeltas(getEventTs(eventMap, "notifyHideKeyguard", 0), getEventTs(eventMap, "keyguardShownFalse", 0));
                } else {
                    notifyToFinishTime = getdeltas(getEventTs(eventMap, "notifyHideKeyguard", 0), getEventTs(eventMap, "finishDrawing", 0));
                }
                float totalTime = appAuthToNotifyUnlockTime + notifyToFinishTime + stepTotal;
                valueMap.put("appAuthToNotifyUnlock", String.valueOf(appAuthToNotifyUnlockTime));
                valueMap.put("notifyToFinish", String.valueOf(notifyToFinishTime));
                sb.append(",");
                sb.append(appAuthToNotifyUnlockTime);
                sb.append(",");
                sb.append(notifyToFinishTime);
                sb.append(",");
                sb.append(totalTime);
                sb.append(",,,");
            }
        }
        // The trailing fields are retry, plan and google_reason; StringBuilder appends a missing
        // value as the text null.
        sb.append(",,");
        sb.append(retry);
        sb.append(",");
        sb.append(valueMap.get("plan"));
        sb.append(",");
        sb.append(valueMap.get("google_reason"));
        String total = valueMap.get("total");
        // Only a total strictly between 0 and 5000 ms goes to the reporter. The bug report further
        // needs an unblocked current user and a total above 4000 ms, so it fires only for totals
        // between 4000 and 5000.
        if (isValidSpeed(total)) {
            reporter.reportMap(valueMap);
            int userId = keyguardController.getCurrentUser();
            if (!((UnlockController) keyguardController.controller).isIxtaBexBlocked(userId)
                    && FileIoUtils.parseFloat(total, 0.0f) > 4000.0f) {
                logDebug(sb.toString());
                // The retry count picks a threshold through getTimeoutThreshold. Type 1 applies
                // when down-to-success is at least that threshold and under 3000 ms; otherwise the
                // type is 3 for the snapshot plan and 4 for the rest. With retry 1 the capacitive
                // threshold is 800, so 950 ms gives type 1 and 700 ms gives 3 or 4.
                float threshold = getTimeoutThreshold(FileIoUtils.parseIntOrDefault(-1, retry));
                int type;
                if (threshold > 0.0f && downToSuccessTime >= threshold && downToSuccessTime < 3000.0f) {
                    type = 1;
                } else {
                    type = TextUtils.equals(snapshotTsValue, "snapshot") ? 3 : 4;
                }
                BugreportCenter.postReport("unlock-timeout", type, false, false, 0L);
            }
        } else {
            logDebug("total is error");
        }
        // The row always goes to the event log, even when its total was rejected as invalid. Only
        // the file copy gets the CRLF line ending, and it is written only when logEnabled is set.
        AppLog.logEvent("UnlockSpeed", "=========" + sb.toString());
        sb.append("\r\n");
        if (this.logEnabled) {
            writeToFile(sb.toString());
        }
    }

    /**
     * Builds the optical breakdown. It produces four headline spans (down, shooter display,
     * authentication, desktop), then fifteen capture and authentication steps, then a tail chosen
     * by screen state and plan. str selects the branch; any other value leaves exitTs at 0, and
     * the method returns early.
     */
    public final void reportOpticalSpeed(AnalysisSession session, String str) {
        Long exitTs = 0L;
        ArrayList<AnalysisEvent> eventList = new ArrayList<>(session.events);
        HashMap<String, Long[]> eventMap = new HashMap<>();
        HashMap<String, String> valueMap = new HashMap<>();
        if (eventList.isEmpty()) {
            AppLog.debug("UnlockSpeed", "NO EVENT! session: %s, type: %d", session.name, session.type);
            return;
        }
        int size = eventList.size();
        String currentRetry = "0";
        long authSucceedTs = 0L;
        long fraAuthTs = 0L;
        for (int index = 0; index < size; index++) {
            AnalysisEvent event = eventList.get(index);
            switch (event.name) {
                case "speedRetry":
                    currentRetry = event.value;
                    // falls through: the retry count is also kept as a value
                case "speedExp":
                case "speedPkg":
                case "icShow":
                case "lanAnim":
                case "plan":
                case "google_reason":
                case "intercept":
                case "downMode":
                case "unlockPkg":
                    valueMap.put(event.name, event.value);
                    break;
                case "fraAuth":
                    fraAuthTs = event.timestamp[0];
                    eventMap.put(event.name, new Long[]{fraAuthTs, event.timestamp[1]});
                    break;
                case "authenticationSucceed":
                    authSucceedTs = event.timestamp[0];
                    eventMap.put(event.name, new Long[]{authSucceedTs, event.timestamp[1]});
                    break;
                default:
                    eventMap.put(event.name, new Long[]{event.timestamp[0], event.timestamp[1]});
                    break;
            }
        }
        String plan = valueMap.get("plan");
        // intercepted is true only for the exact value 1, and it switches the snapshot end point
        // in both screen states.
        boolean intercepted = TextUtils.equals(valueMap.get("intercept"), "1");
        if (authSucceedTs == 0 && fraAuthTs == 0) {
            logError("time is 0");
            return;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
        String timeStr = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        StringBuilder sb = new StringBuilder();
        String downType;
        Long downTs;
        // Screen-off starts at fingerprintWake and screen-on at down304. The snapshot plan ends at
        // appLight or keyguardGoingAwayEnd when intercepted, and at offShowDesktop or
        // onShowDesktop otherwise. Google ends at offSpeedExit when the screen was off, and at
        // keyguardShownFalse, or failing that finishDrawing, when it was on.
        if (TextUtils.equals(str, "unlockSpeedOpticalScreenOff")) {
            downTs = getEventTs(eventMap, "fingerprintWake", 0);
            if (TextUtils.equals(plan, "snapshot")) {
                if (intercepted) {
                    exitTs = getEventTs(eventMap, "appLight", 0);
                } else {
                    exitTs = getEventTs(eventMap, "offShowDesktop", 0);
                }
                downType = "screenOff_snapshot";
            } else {
                exitTs = getEventTs(eventMap, "offSpeedExit", 0);
                downType = "screenOff_google";
            }
        } else if (TextUtils.equals(str, "unlockSpeedOpticalScreenOn")) {
            downTs = getEventTs(eventMap, "down304", 0);
            if (TextUtils.equals(plan, "snapshot")) {
                if (intercepted) {
                    exitTs = getEventTs(eventMap, "keyguardGoingAwayEnd", 0);
                } else {
                    exitTs = getEventTs(eventMap, "onShowDesktop", 0);
                }
                downType = "screenOn_snapshot";
            } else {
                if (getEventTs(eventMap, "keyguardShownFalse", 0) > 0) {
                    exitTs = getEventTs(eventMap, "keyguardShownFalse", 0);
                } else {
                    exitTs = getEventTs(eventMap, "finishDrawing", 0);
                }
                downType = "screenOn_google";
            }
        } else {
            downType = "";
            downTs = exitTs;
        }
        // A missing end event ends processing here, with only the error line logged.
        if (exitTs <= 0) {
            logError("exit time is 0. type = ".concat(downType));
            return;
        }
        // Unlike the capacitive report, the unlock type enters valueMap only after the end point
        // is known to exist.
        valueMap.put("unlock_type", downType);
        sb.append(" ");
        sb.append(timeStr);
        sb.append(",");
        sb.append(downType);
        // the framework auth time wins over the app callback time when present
        if (fraAuthTs != 0) {
            authSucceedTs = fraAuthTs;
        }
        // The headline spans are down to shooterShown, shooterShown to the chosen auth time, auth
        // to exit, and down to exit. Only the last one becomes valueMap's total, which drives
        // validation and reporting.
        float downToShooterShowTime = getdeltas(downTs, getEventTs(eventMap, "shooterShown", 0));
        float ShooterShowToAuthTime = getdeltas(getEventTs(eventMap, "shooterShown", 0), authSucceedTs);
        float authToShowDesktopTime = getdeltas(authSucceedTs, exitTs);
        float totalTime2 = getdeltas(downTs, exitTs);
        valueMap.put("down", String.valueOf(downTs));
        valueMap.put("down_shooter", String.valueOf(downToShooterShowTime));
        valueMap.put("shooter_auth", String.valueOf(ShooterShowToAuthTime));
        valueMap.put("auth_desktop", String.valueOf(authToShowDesktopTime));
        valueMap.put("desktop", String.valueOf(exitTs));
        valueMap.put("total", String.valueOf(totalTime2));
        sb.append(",");
        sb.append(downToShooterShowTime);
        sb.append(",");
        sb.append(ShooterShowToAuthTime);
        sb.append(",");
        sb.append(authToShowDesktopTime);
        sb.append(",");
        sb.append(totalTime2);
        sb.append(",");
        // A headline span of exactly 0 means a missing event, so the session is dropped. The
        // partly built row is discarded without being logged or written.
        if (downToShooterShowTime == 0.0f || ShooterShowToAuthTime == 0.0f || authToShowDesktopTime == 0.0f || totalTime2 == 0.0f) {
            logError("total time is error");
            return;
        }
        // Each step runs from one event to the next, or from an event's first to its second
        // timestamp for captureImage, preProcess and halAuth. A step whose events are missing adds
        // 0 to the sum.
        float fraToAppDownTime = getdeltas(downTs, getEventTs(eventMap, "appDown", 0));
        float appDownToReqShooterTime = getdeltas(getEventTs(eventMap, "appDown", 0), getEventTs(eventMap, "requireShowShooter", 0));
        float reqToShowShooterTime = getdeltas(getEventTs(eventMap, "requireShowShooter", 0), getEventTs(eventMap, "shooterShown", 0));
        float shooterShowToHalTime = getdeltas(getEventTs(eventMap, "shooterShown", 0), getEventTs(eventMap, "halShooter", 0));
        float halShooterToStartImage1Time = getdeltas(getEventTs(eventMap, "halShooter", 0), getEventTs(eventMap, "captureImage1", 0));
        float captureImage1Time = getdeltas(getEventTs(eventMap, "captureImage1", 0), getEventTs(eventMap, "captureImage1", 1));
        float preProcess1Time = getdeltas(getEventTs(eventMap, "preProcess1", 0), getEventTs(eventMap, "preProcess1", 1));
        float halAuth1Time = getdeltas(getEventTs(eventMap, "halAuth1", 0), getEventTs(eventMap, "halAuth1", 1));
        float authToCapImage2Time = getdeltas(getEventTs(eventMap, "halAuth1", 1), getEventTs(eventMap, "captureImage2", 0));
        float captureImage2Time = getdeltas(getEventTs(eventMap, "captureImage2", 0), getEventTs(eventMap, "captureImage2", 1));
        float preProcess2Time = getdeltas(getEventTs(eventMap, "preProcess2", 0), getEventTs(eventMap, "preProcess2", 1));
        float halAuth2Time = getdeltas(getEventTs(eventMap, "halAuth2", 0), getEventTs(eventMap, "halAuth2", 1));
        float endAuthToNotifyTime;
        // without a second hal auth the notify delay is measured from the first one
        if (halAuth2Time != -1000.0f && halAuth2Time != 0.0f) {
            endAuthToNotifyTime = getdeltas(getEventTs(eventMap, "halAuth2", 1), getEventTs(eventMap, "notifyHalAuth", 0));
        } else {
            endAuthToNotifyTime = getdeltas(getEventTs(eventMap, "halAuth1", 1), getEventTs(eventMap, "notifyHalAuth", 0));
        }
        float halToFraAuthTime = getdeltas(getEventTs(eventMap, "notifyHalAuth", 0), getEventTs(eventMap, "fraAuth", 0));
        float fraToAppAuthTime = getdeltas(getEventTs(eventMap, "fraAuth", 0), getEventTs(eventMap, "authenticationSucceed", 0));
        valueMap.put("fraToAppDown", String.valueOf(fraToAppDownTime));
        valueMap.put("appDownToReqST", String.valueOf(appDownToReqShooterTime));
        valueMap.put("reqToShowShooter", String.valueOf(reqToShowShooterTime));
        valueMap.put("shooterShowToHal", String.valueOf(shooterShowToHalTime));
        valueMap.put("halSTToStartImage1", String.valueOf(halShooterToStartImage1Time));
        valueMap.put("captureImage1", String.valueOf(captureImage1Time));
        valueMap.put("preProcess1", String.valueOf(preProcess1Time));
        valueMap.put("halAuth1", String.valueOf(halAuth1Time));
        valueMap.put("authToCapImage2", String.valueOf(authToCapImage2Time));
        valueMap.put("captureImage2", String.valueOf(captureImage2Time));
        valueMap.put("preProcess2", String.valueOf(preProcess2Time));
        valueMap.put("halAuth2", String.valueOf(halAuth2Time));
        valueMap.put("endAuthToNotify", String.valueOf(endAuthToNotifyTime));
        valueMap.put("halToFraAuth", String.valueOf(halToFraAuthTime));
        valueMap.put("fraToAppAuth", String.valueOf(fraToAppAuthTime));
        sb.append(",");
        sb.append(fraToAppDownTime);
        sb.append(",");
        sb.append(appDownToReqShooterTime);
        sb.append(",");
        sb.append(reqToShowShooterTime);
        sb.append(",");
        sb.append(shooterShowToHalTime);
        sb.append(",");
        sb.append(halShooterToStartImage1Time);
        sb.append(",");
        sb.append(captureImage1Time);
        sb.append(",");
        sb.append(preProcess1Time);
        sb.append(",");
        sb.append(halAuth1Time);
        sb.append(",");
        sb.append(authToCapImage2Time);
        sb.append(",");
        sb.append(captureImage2Time);
        sb.append(",");
        sb.append(preProcess2Time);
        sb.append(",");
        sb.append(halAuth2Time);
        sb.append(",");
        sb.append(endAuthToNotifyTime);
        sb.append(",");
        sb.append(halToFraAuthTime);
        sb.append(",");
        sb.append(fraToAppAuthTime);
        // totalTime3 is the step-by-step sum. It goes only into the row as the second total
        // column, is neither validated nor reported, and can differ from the down-to-exit total.
        float totalTime3 = fraToAppDownTime + appDownToReqShooterTime + reqToShowShooterTime + shooterShowToHalTime
                + halShooterToStartImage1Time + captureImage1Time + preProcess1Time + halAuth1Time + authToCapImage2Time
                + captureImage2Time + preProcess2Time + halAuth2Time + endAuthToNotifyTime + halToFraAuthTime
                + fraToAppAuthTime;
        if (TextUtils.equals(str, "unlockSpeedOpticalScreenOff")) {
            if (TextUtils.equals(plan, "snapshot")) {
                // The snapshot screen-off tail goes from app success to hbm8, from hbm8 to
                // skipBlackOverlay, and from skipBlackOverlay to the exit point.
                float appToShow = getdeltas(getEventTs(eventMap, "authenticationSucceed", 0), getEventTs(eventMap, "hbm8", 0));
                float AcouTime = getdeltas(getEventTs(eventMap, "hbm8", 0), getEventTs(eventMap, "skipBlackOverlay", 0));
                float h8Ts = getdeltas(getEventTs(eventMap, "skipBlackOverlay", 0), exitTs);
                // no black overlay step: measure straight from hbm8 to the exit
                if (AcouTime == 0.0f && h8Ts == 0.0f) {
                    h8Ts = getdeltas(getEventTs(eventMap, "hbm8", 0), exitTs);
                }
                valueMap.put("appAuthToHbm", String.valueOf(appToShow));
                valueMap.put("hbmToDelBlack", String.valueOf(AcouTime));
                valueMap.put("delBlackToShowDesk", String.valueOf(h8Ts));
                totalTime3 += appToShow + AcouTime + h8Ts;
                sb.append(",");
                sb.append(appToShow);
                sb.append(",");
                sb.append(AcouTime);
                sb.append(",");
                sb.append(h8Ts);
            } else {
                // The google tails measure app success to notifyHideKeyguard and from there to the
                // exit. They append 0 for the third tail column, which the google headers mark
                // with a slash.
                float appAuthToNotifyUnlockTime = getdeltas(getEventTs(eventMap, "authenticationSucceed", 0), getEventTs(eventMap, "notifyHideKeyguard", 0));
                float notifyToFinishTime = getdeltas(getEventTs(eventMap, "notifyHideKeyguard", 0), exitTs);
                valueMap.put("appAuthToNotifyUnlock", String.valueOf(appAuthToNotifyUnlockTime));
                valueMap.put("notifyToFinish", String.valueOf(notifyToFinishTime));
                totalTime3 += appAuthToNotifyUnlockTime + notifyToFinishTime;
                sb.append(",");
                sb.append(appAuthToNotifyUnlockTime);
                sb.append(",");
                sb.append(notifyToFinishTime);
                sb.append(",0");
            }
        } else if (TextUtils.equals(str, "unlockSpeedOpticalScreenOn")) {
            if (TextUtils.equals(plan, "snapshot")) {
                // The snapshot screen-on tail splits app success to exit at reqSnapshot and
                // showSnapshot. Unlike the capacitive version, it measures the last leg instead of
                // using a fixed value.
                float appAuthToReqSnapshotTime = getdeltas(getEventTs(eventMap, "authenticationSucceed", 0), getEventTs(eventMap, "reqSnapshot", 0));
                float reqSnapshotToShowTime = getdeltas(getEventTs(eventMap, "reqSnapshot", 0), getEventTs(eventMap, "showSnapshot", 0));
                float showSnapshotToDeskTime = getdeltas(getEventTs(eventMap, "showSnapshot", 0), exitTs);
                valueMap.put("appAuthToReqSnapshot", String.valueOf(appAuthToReqSnapshotTime));
                valueMap.put("reqSnapshotToShow", String.valueOf(reqSnapshotToShowTime));
                valueMap.put("showSnapshotToDesk", String.valueOf(showSnapshotToDeskTime));
                totalTime3 += appAuthToReqSnapshotTime + reqSnapshotToShowTime + showSnapshotToDeskTime;
                sb.append(",");
                sb.append(appAuthToReqSnapshotTime);
                sb.append(",");
                sb.append(reqSnapshotToShowTime);
                sb.append(",");
                sb.append(showSnapshotToDeskTime);
            } else {
                float appAuthToNotifyUnlockTime = getdeltas(getEventTs(eventMap, "authenticationSucceed", 0), getEventTs(eventMap, "notifyHideKeyguard", 0));
                float notifyToFinishTime = getdeltas(getEventTs(eventMap, "notifyHideKeyguard", 0), exitTs);
                valueMap.put("appAuthToNotifyUnlock", String.valueOf(appAuthToNotifyUnlockTime));
                valueMap.put("notifyToFinish", String.valueOf(notifyToFinishTime));
                totalTime3 += appAuthToNotifyUnlockTime + notifyToFinishTime;
                sb.append(",");
                sb.append(appAuthToNotifyUnlockTime);
                sb.append(",");
                sb.append(notifyToFinishTime);
                sb.append(",0");
            }
        }
        // The trailing fields follow the optical header order: the second total, an empty column,
        // then retry, speedExp, downMode, icShow, plan and google_reason.
        sb.append(",");
        sb.append(totalTime3);
        sb.append(",,");
        sb.append(currentRetry);
        sb.append(",");
        sb.append(valueMap.get("speedExp"));
        sb.append(",");
        sb.append(valueMap.get("downMode"));
        sb.append(",");
        sb.append(valueMap.get("icShow"));
        sb.append(",");
        sb.append(valueMap.get("plan"));
        sb.append(",");
        sb.append(valueMap.get("google_reason"));
        String total = valueMap.get("total");
        // Reporting and bug-report gating match the capacitive report: a total between 0 and 5000
        // ms is sent, and a bug report also needs an unblocked user and a total above 4000 ms.
        if (isValidSpeed(total)) {
            reporter.reportMap(valueMap);
            int userId = keyguardController.getCurrentUser();
            if (!((UnlockController) keyguardController.controller).isIxtaBexBlocked(userId)
                    && FileIoUtils.parseFloat(total, 0.0f) > 4000.0f) {
                logDebug(sb.toString());
                float threshold = getTimeoutThreshold(FileIoUtils.parseIntOrDefault(-1, currentRetry));
                int type;
                // Type 1 marks a shooter display taking from 1000 up to 3000 ms. Otherwise type 2
                // applies when shooter-to-auth reaches the retry threshold and stays under 3000
                // ms, and 3 or 4 in other cases. With retry 2 the optical threshold is 1200, so a
                // shooter at 400 ms and auth 1300 ms later gives type 2.
                if (downToShooterShowTime >= 1000.0f && downToShooterShowTime < 3000.0f) {
                    type = 1;
                } else if (threshold > 0.0f && ShooterShowToAuthTime >= threshold && ShooterShowToAuthTime < 3000.0f) {
                    type = 2;
                } else {
                    type = TextUtils.equals(plan, "snapshot") ? 3 : 4;
                }
                BugreportCenter.postReport("unlock-timeout", type, false, false, 0L);
            }
        } else {
            logDebug("total is error");
        }
        // As in the capacitive report, the event-log line is written whether or not the total was
        // valid. The file receives the CRLF-terminated copy only when logEnabled is set.
        AppLog.logEvent("UnlockSpeed", "=========" + sb.toString());
        sb.append("\r\n");
        if (this.logEnabled) {
            writeToFile(sb.toString());
        }
    }

    /**
     * Maps a retry count to a slow-authentication threshold in ms. Optical sensors use 600, 1000,
     * 1200; capacitive sensors use 500, 800, 1000, 1200; counts past the end clamp to the last
     * entry. A negative count returns 0, which callers treat as no threshold. For example,
     * capacitive count 6 gives 1200 and optical count 0 gives 600.
     */
    public final float getTimeoutThreshold(int i) {
        float[] threshold;
        if (i < 0) {
            return 0.0f;
        }
        if (DeviceUtils.isOpticalSensor(this.context)) {
            threshold = new float[]{600.0f, 1000.0f, 1200.0f};
        } else {
            threshold = new float[]{500.0f, 800.0f, 1000.0f, 1200.0f};
        }
        if (i < threshold.length) {
            return threshold[i];
        }
        return threshold[threshold.length - 1];
    }

    /**
     * Write errors are logged with their stack trace and swallowed, so a failing writer never
     * interrupts a report. Nothing here flushes, so output may stay buffered in the writer.
     */
    public final void writeToFile(String str) {
        if (this.writer != null) {
            try {
                this.writer.write(str);
            } catch (IOException e) {
                AppLog.warnWithTrace("UnlockSpeed", "write failed!", e);
            }
        }
    }

    /**
     * Dumps a session as a readable listing, with millisecond offsets from the first sorted event,
     * plus a compact comma-separated line. It then runs a slow-unlock bug-report check on the
     * overall span. Nothing is logged in detail or written when no event name contains authen.
     */
    public final void logSessionEvents(AnalysisSession session, String str) {
        ArrayList<AnalysisEvent> events = new ArrayList<>(session.events);
        if (events.isEmpty()) {
            AppLog.debug("UnlockSpeed", "session: %s, type: %d", session.name, session.type);
            AppLog.debug("UnlockSpeed", "----NO EVENT");
            return;
        }
        // Sorting happens on the copy with EventComparator(5), and t0 is the first timestamp of
        // whichever event sorts first, so every offset depends on that order.
        events.sort(new EventComparator(5));
        long t0 = events.get(0).timestamp[0];
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
        String format = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("  " + format);
        int size = events.size();
        String snapshotEvent = "";
        boolean authenticated = false;
        long maxE = 0;
        long shooterShownTs = 0;
        long authSucceedTs = 0;
        for (int index = 0; index < size; index++) {
            AnalysisEvent event = events.get(index);
            // An end timestamp counts only if it is later than the start; otherwise the event is
            // treated as an instant at its start, and no duration is printed for it.
            long curEndTs = event.timestamp[1];
            long curStartTs = event.timestamp[0];
            boolean curEndTsExist = curEndTs > curStartTs;
            if (!curEndTsExist) {
                curEndTs = curStartTs;
            }
            // Events from removeBlackOverlay onward are ignored entirely, including for the
            // authenticated flag and the overall span.
            if ("removeBlackOverlay".equals(event.name)) {
                break;
            }
            // Any name containing authen, not only authenticationSucceed, marks the session as
            // authenticated.
            if (event.name.contains("authen")) {
                authenticated = true;
            }
            if (TextUtils.equals("shooterShown", event.name)) {
                shooterShownTs = curEndTs;
            }
            if (TextUtils.equals("authenticationSucceed", event.name)) {
                authSucceedTs = curEndTs;
            }
            // The plan event is kept only for classification; it is neither listed nor counted in
            // the overall span.
            if (TextUtils.equals("plan", event.name)) {
                snapshotEvent = event.value;
            } else {
                maxE = Math.max(maxE, curEndTs);
                // Offsets are whole milliseconds after t0, by integer division. For example, an
                // end at 1,250,500,000 ns with t0 at 1,000,000,000 ns prints 250.
                long offsetMs = (curEndTs - t0) / 1000000;
                sb.append(String.format(" %4d ", offsetMs));
                sb.append("---- ");
                sb.append(event.name);
                sb2.append("," + event.name);
                if (curEndTsExist) {
                    int durationMs = (int) ((event.timestamp[1] - event.timestamp[0]) / 1000000);
                    sb.append(String.format("(%d)", durationMs));
                    sb2.append(String.format("(%d)", durationMs));
                }
                if (!TextUtils.isEmpty(event.value)) {
                    sb.append(":" + event.value);
                    sb2.append(":" + event.value);
                }
                // The timebase text appears only in the readable listing, not in the compact line.
                if (!TextUtils.isEmpty(event.timebase)) {
                    sb.append("|");
                    sb.append(event.timebase);
                }
                sb2.append("," + offsetMs);
                sb.append("\n");
            }
        }
        sb2.append("\r\n");
        // Unauthenticated sessions return here, so neither the listing nor any file line is
        // produced.
        if (!authenticated) {
            logDebug("session: %s not authen successed", session.name);
            return;
        }
        // The span runs from t0 to the latest end seen before any removeBlackOverlay. A bug report
        // needs it strictly between 4000 and 5000 ms and an unblocked current user.
        long duration = (maxE - t0) / 1000000;
        int userId = keyguardController.getCurrentUser();
        if (!((UnlockController) keyguardController.controller).isIxtaBexBlocked(userId)
                && duration > 0 && duration < 5000 && duration > 4000) {
            logDebug("session: %s, type: %s, during:%d", session.name, session.type, duration);
            logDebug(sb.toString());
            int type;
            // Optical: type 1 when the shooter appeared more than 1000 ms after t0, else 2 when
            // authentication came more than 1000 ms after the shooter, else 3 for snapshot and 4
            // otherwise; a missing shooterShown stays 0 and counts as early. Capacitive: type 1
            // when success came more than 1000 ms after t0, else 3 or 4 by plan.
            if (DeviceUtils.isOpticalSensor(this.context)) {
                if ((shooterShownTs - t0) / 1000000 <= 1000) {
                    if ((authSucceedTs - shooterShownTs) / 1000000 > 1000) {
                        type = 2;
                    } else if (TextUtils.equals(snapshotEvent, "snapshot")) {
                        type = 3;
                    } else {
                        type = 4;
                    }
                } else {
                    type = 1;
                }
            } else if ((authSucceedTs - t0) / 1000000 <= 1000) {
                if (TextUtils.equals(snapshotEvent, "snapshot")) {
                    type = 3;
                } else {
                    type = 4;
                }
            } else {
                type = 1;
            }
            BugreportCenter.postReport("unlock-timeout", type, false, false, 0L);
        }
        // The caller-supplied str is written before the compact line, and both are written only
        // when logEnabled is set.
        if (this.logEnabled) {
            writeToFile(str);
            writeToFile(sb2.toString());
        }
    }

    /**
     * Writes four header lines in this order: screen-off snapshot, screen-off google, screen-on
     * snapshot, screen-on google. Their column layouts match the rows the report methods build for
     * the current sensor kind. It does nothing without speed-analysis support, and like all file
     * output it is lost while writer is null.
     */
    public final void writeCsvHeaders() {
        if (!DeviceUtils.supportAnalysisSpeed) {
            return;
        }
        String offSnapshotHeader;
        String onSnapshotHeader;
        String offGoogleHeader;
        String onGoogleHeader;
        if (DeviceUtils.isOpticalSensor(this.context)) {
            offSnapshotHeader = "Title,screenOff(snapshot),downToShooterShow,ShooterShowToAuth,authToShowDesktop,total(ms),,fraToAppDown,AppDownToReqShooter,reqToShowShooter,shooterShowToHal,halShooterToStartImage1,captureImage1,preProcess1,halAuth1,authToCapImage2,captureImage2,preProcess2,halAuth2,endAuthToNotify,halToFraAuth,fraToAppAuth,appAuthToHbm8,hbm8ToDelBlack,delBlackToShowDesk,total(ms),,retry,exposureTime,downMode,iconShow,plan,googleReason\n";
            onSnapshotHeader = "Title,screenOn(snapshot),downToShooterShow,ShooterShowToAuth,authToShowDesktop,total(ms),,fraToAppDown,AppDownToReqShooter,reqToShowShooter,shooterShowToHal,halShooterToStartImage1,captureImage1,preProcess1,halAuth1,authToCapImage2,captureImage2,preProcess2,halAuth2,endAuthToNotify,halToFraAuth,fraToAppAuth,appAuthToReqSnapshot,reqSnapshotToShow,showSnapshotToDesk,total(ms),,retry,exposureTime,/,/,plan,googleReason\n";
            offGoogleHeader = "Title,screenOff(google),downToShooterShow,ShooterShowToAuth,authToShowDesktop,total(ms),,fraToAppDown,AppDownToReqShooter,reqToShowShooter,shooterShowToHal,halShooterToStartImage1,captureImage1,preProcess1,halAuth1,authToCapImage2,captureImage2,preProcess2,halAuth2,endAuthToNotify,halToFraAuth,fraToAppAuth,appAuthToNotifyUnlock,notifyToFinish,/,total(ms),,retry,exposureTime,downMode,iconShow,plan,googleReason\n";
            onGoogleHeader = "Title,screenOn(google),downToShooterShow,ShooterShowToAuth,authToShowDesktop,total(ms),,fraToAppDown,AppDownToReqShooter,reqToShowShooter,shooterShowToHal,halShooterToStartImage1,captureImage1,preProcess1,halAuth1,authToCapImage2,captureImage2,preProcess2,halAuth2,endAuthToNotify,halToFraAuth,fraToAppAuth,appAuthToNotifyUnlock,notifyToFinish,/,total(ms),,retry,exposureTime,/,/,plan,googleReason\n";
        }
        else {
            offSnapshotHeader = "Title,screenOff(snapshot),downToSuccess,total(ms),,downToNotifyAuth,halToFraAuth,fraToAppAuth,downToReqStateOn,stateOnTime,stateOnToFade,fadeToLight,lightTime,onAfter,,retry,plan,googleReason\n";
            onSnapshotHeader = "Title,screenOn(snapshot),downToSuccess,total(ms),,downToNotifyAuth,halToFraAuth,fraToAppAuth,appAuthToReqSnapshot,reqSnapshotToShow,showSnapshotToDesk,total(ms),,,,retry,plan,googleReason\n";
            offGoogleHeader = "Title,screenOff(google),downToSuccess,total(ms),,downToNotifyAuth,halToFraAuth,fraToAppAuth,appAuthToNotifyUnlock,notifyToFinish,total(ms),,,,,retry,plan,googleReason\n";
            onGoogleHeader = "Title,screenOn(google),downToSuccess,total(ms),,downToNotifyAuth,halToFraAuth,fraToAppAuth,appAuthToNotifyUnlock,notifyToFinish,total(ms),,,,,retry,plan,googleReason\n";
        }
        writeToFile(offSnapshotHeader);
        writeToFile(offGoogleHeader);
        writeToFile(onSnapshotHeader);
        writeToFile(onGoogleHeader);
    }

    /**
     * Dispatch is by exact session name. The four unlock* names post message 1204 and the four
     * unlockSpeed* names post 1205, each with a distinct SessionTask code from 0 to 7. Other names
     * are only logged, and this method does no analysis itself.
     */
    public void onSessionFinished(AnalysisSession analysisSession) {
        AppLog.info("UnlockSpeed", "onSessionFinished(" + analysisSession.name + ")");
        if (TextUtils.equals(analysisSession.name, "unlockScreenOffOptical")) {
            this.handler.sendNow(new SessionTask(this, analysisSession, 0), 1204);
        } else if (TextUtils.equals(analysisSession.name, "unlockScreenOnOptical")) {
            this.handler.sendNow(new SessionTask(this, analysisSession, 1), 1204);
        } else if (TextUtils.equals(analysisSession.name, "unlockScreenOffCapacitive")) {
            this.handler.sendNow(new SessionTask(this, analysisSession, 2), 1204);
        } else if (TextUtils.equals(analysisSession.name, "unlockScreenOnCapacitive")) {
            this.handler.sendNow(new SessionTask(this, analysisSession, 3), 1204);
        } else if (TextUtils.equals(analysisSession.name, "unlockSpeedOpticalScreenOff")) {
            this.handler.sendNow(new SessionTask(this, analysisSession, 4), 1205);
        } else if (TextUtils.equals(analysisSession.name, "unlockSpeedOpticalScreenOn")) {
            this.handler.sendNow(new SessionTask(this, analysisSession, 5), 1205);
        } else if (TextUtils.equals(analysisSession.name, "unlockSpeedCapacitiveScreenOff")) {
            this.handler.sendNow(new SessionTask(this, analysisSession, 6), 1205);
        } else if (TextUtils.equals(analysisSession.name, "unlockSpeedCapacitiveScreenOn")) {
            this.handler.sendNow(new SessionTask(this, analysisSession, 7), 1205);
        }
    }
}
