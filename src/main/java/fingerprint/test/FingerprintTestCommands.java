/*
 * Answers text commands from a test harness. dispatch reads the command name from args[1], then
 * either prints the matching piece of fingerprint UI state to the writer as name:value or forwards
 * built strings to the fingerprint HAL. The state fields are written from outside and only read
 * here, except that clear_report_bug_reason resets the reason and send_command_on_shooter_ready
 * clears its flag after reporting it. Commands that take extra arguments expect args[2] onward to
 * be present. An unknown name or fewer than two arguments produces no output.
 */
package fingerprint.test;

import app.core.AppLog;
import app.core.FileIoUtils;
import app.fingerprint.dialog.FingerprintDialogInfo;
import app.fingerprint.dialog.UltrasonicScaler;

import android.content.Context;
import android.graphics.Rect;

import com.vivo.fingerprint.FingerprintHelper;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.FingerprintHal;

import java.io.PrintWriter;
import java.util.Random;

public final class FingerprintTestCommands {

    public final Context context;
    /**
     * Set only on under-display sensor devices and null otherwise; fingerprint_icon_position and
     * notify_finger_state with status 0 rely on it being set.
     */
    public FingerprintDialogInfo iconInfo;
    /**
     * send_command_on_shooter_ready reports this and then resets it to false, so each true value
     * is read only once.
     */
    public boolean shooterReady = false;
    public float overlayAlpha;
    public int runningState = 0;
    public boolean forbiddenState = false;
    public String reportBugReason;
    public int reportBugSubReason;
    public boolean dialogVisible;
    /**
     * Starts at 7 and is only reported here.
     */
    public int touchGestureState = 7;

    public static void log(String msg, Object... args) {
        AppLog.debug("AutoTest", msg, args);
    }

    public FingerprintTestCommands(Context context) {
        this.context = context;
        if (DeviceUtils.isUnderDisplaySensor(context)) {
            this.iconInfo = (FingerprintDialogInfo) Dependency.instance.getDependency(FingerprintDialogInfo.class);
        }
    }

    public void dispatch(PrintWriter out, String[] args) {
        // args[0] is never read; the command name is always args[1].
        if (args != null && args.length > 1) {
            if ("hbm_timeout".equals(args[1])) {
                // Always answers 0; no field backs this command.
                out.println("hbm_timeout:" + 0);
            } else if ("overlay_alpha".equals(args[1])) {
                log("overlay_alpha");
                out.println("overlay_alpha:" + this.overlayAlpha);
            } else if ("fingerprint_running_state".equals(args[1])) {
                log("fingerprint_running_state");
                out.println("fingerprint_running_state:" + this.runningState);
            } else if ("forbidden_state".equals(args[1])) {
                log("forbidden_state: %b", this.forbiddenState);
                out.println("forbidden_state:" + this.forbiddenState);
            } else if ("report_bug_reason".equals(args[1])) {
                log("report_bug_reason");
                out.println("report_bug_reason:" + this.reportBugReason + "; subReason:" + this.reportBugSubReason);
            } else if ("clear_report_bug_reason".equals(args[1])) {
                this.reportBugReason = null;
                this.reportBugSubReason = 0;
                log("clear_report_bug_reason");
                out.println("report_bug_reason:" + this.reportBugReason + "; subReason:" + this.reportBugSubReason);
            } else if ("fingerprint_icon_position".equals(args[1])) {
                log("fingerprint_icon_position: %s", this.iconInfo.getScreenRect().toString());
                out.println("fingerprint_icon_position:" + this.iconInfo.getScreenRect().toString());
            } else if ("fingerprint_sensor_type".equals(args[1])) {
                // A sensorType of 0 means the type has not been fetched yet, so the first query
                // caches the helper's answer in the shared DeviceUtils field; the print below
                // re-queries only if the cached value is still 0.
                if (DeviceUtils.sensorType == 0) {
                    DeviceUtils.sensorType = FingerprintHelper.getFingerprintSensorType(this.context);
                }

                log("fingerprint_sensor_type: %d", DeviceUtils.sensorType);
                out.println("fingerprint_sensor_type:" + (DeviceUtils.sensorType == 0 ? (DeviceUtils.sensorType = FingerprintHelper.getFingerprintSensorType(this.context)) : DeviceUtils.sensorType));
            } else if ("notify_finger_state".equals(args[1])) {
                FingerprintHal fingerprintHal = (FingerprintHal) Dependency.instance.getDependency(FingerprintHal.class);
                // An unparsable status becomes -1, which matches neither branch, so nothing is
                // sent.
                int screenStatus = FileIoUtils.parseIntOrDefault(-1, args[2]);
                String coordinateInfo;
                // Status 0 sends the icon centre as x,y,status, mapped to physical coordinates
                // when a scaler exists; status 1 sends 0,0,status.
                if (screenStatus == 0) {
                    Rect rect = this.iconInfo.getScreenRect();
                    int pointX = rect.centerX();
                    int pointY = rect.centerY();
                    UltrasonicScaler uScale = this.iconInfo.layoutHelper;
                    if (uScale != null) {
                        int[] point = new int[2];
                        // The mapped coordinates are written into point rather than returned.
                        uScale.mapToPhysical(pointX, pointY, point);
                        log("coordinate : (%d, %d) -> (%d, %d)", pointX, pointY, point[0], point[1]);
                        coordinateInfo = point[0] + "," + point[1] + "," + args[2];
                        log("coordinateInfo : %s", coordinateInfo);
                        fingerprintHal.sendCommand(40000, 0L, 0L, coordinateInfo);
                    } else {
                        coordinateInfo = pointX + "," + pointY + "," + args[2];
                        log("coordinateInfo : %s", coordinateInfo);
                        fingerprintHal.sendCommand(40000, 0L, 0L, coordinateInfo);
                    }
                } else if (FileIoUtils.parseIntOrDefault(-1, args[2]) == 1) {
                    coordinateInfo = "0,0," + args[2];
                    log("coordinateInfo : %s", coordinateInfo);
                    fingerprintHal.sendCommand(40000, 0L, 0L, coordinateInfo);
                }
            } else if ("dialog_visible".equals(args[1])) {
                log("dialog_visible: %b", this.dialogVisible);
                out.println("dialog_visible:" + this.dialogVisible);
            } else if ("touch_gesture_state".equals(args[1])) {
                log("touch_gesture_state: %d", this.touchGestureState);
                out.println("touch_gesture_state:" + this.touchGestureState);
            } else if ("send_command_to_hal".equals(args[1])) {
                FingerprintHal fingerprintHal = (FingerprintHal) Dependency.instance.getDependency(FingerprintHal.class);
                // Expected arguments: [2] command number, [3] and [4] comma lists of first and
                // second ids, [5] a comma list of lengths, [6] the primary character set, and [7]
                // extra characters; bad numbers parse to 0.
                int cmd = FileIoUtils.parseIntOrDefault(0, args[2]);
                String[] cmdId1Array = args[3].split(",");
                String[] cmdId2Array = args[4].split(",");
                String[] lengthArray = args[5].split(",");
                String chars = args[6];
                // The leading space puts a space into the alternate set, so random content may
                // contain spaces after a primary character.
                String allChars = " " + args[7];
                long[] id1Int = new long[cmdId1Array.length];
                long[] id2Int = new long[cmdId2Array.length];
                int[] lengthInt = new int[lengthArray.length];

                for (int i = 0; i < cmdId1Array.length; ++i) {
                    id1Int[i] = FileIoUtils.parseLongOrDefault(0, cmdId1Array[i]);
                }

                for (int i = 0; i < cmdId2Array.length; ++i) {
                    id2Int[i] = FileIoUtils.parseLongOrDefault(0, cmdId2Array[i]);
                }

                for (int i = 0; i < lengthArray.length; ++i) {
                    lengthInt[i] = FileIoUtils.parseIntOrDefault(0, lengthArray[i]);
                }

                // These two contents are sent once per id pair, before any random content.
                String[] contentArray = new String[]{null, ""};
                Random random = new Random();

                int length;
                // Every first id is paired with every second id. For example, ids 1,2 and 5 with
                // lengths 3,8 send four messages per pair (null, empty, a 3-character string and
                // an 8-character string), so eight in all.
                for (int i = 0; i < id1Int.length; ++i) {
                    for (int k = 0; k < id2Int.length; ++k) {
                        // Each id pair first gets the null and empty contents, then one random string per length.
                        boolean defaultsSent = false;
                        for (int j = 0; j < lengthInt.length; ++j) {
                            if (defaultsSent) {
                                StringBuilder contentBuilder = new StringBuilder();

                                for (int idx = 0; idx < lengthInt[j]; ++idx) {
                                    // The first character always comes from the primary set. After
                                    // a primary character, the next is drawn with even odds from
                                    // the primary set or the space-prefixed alternate set; after
                                    // any other character it comes from the primary set again. A
                                    // length of 0, or one that fails to parse, sends an empty
                                    // string.
                                    if (idx == 0) {
                                        contentBuilder.append(chars.charAt(random.nextInt(chars.length())));
                                    } else if (chars.contains(String.valueOf(contentBuilder.charAt(contentBuilder.length() - 1)))) {
                                        length = random.nextInt(2);
                                        if (length == 1) {
                                            contentBuilder.append(chars.charAt(random.nextInt(chars.length())));
                                        } else {
                                            contentBuilder.append(allChars.charAt(random.nextInt(allChars.length())));
                                        }
                                    } else {
                                        contentBuilder.append(chars.charAt(random.nextInt(chars.length())));
                                    }
                                }

                                log("send_command_to_hal: %d, %d, %d, %s", cmd, id1Int[i], id2Int[k], contentBuilder.toString());
                                fingerprintHal.sendCommand(cmd, id1Int[i], id2Int[k], contentBuilder.toString());
                            } else {
                                for (length = 0; length < contentArray.length; ++length) {
                                    log("send_command_to_hal: %d, %d, %d, %s", cmd, id1Int[i], id2Int[k], contentArray[length]);
                                    fingerprintHal.sendCommand(cmd, id1Int[i], id2Int[k], contentArray[length]);
                                }

                                // Stepping j back makes the loop revisit the first length once the
                                // defaults are out, so no length is skipped.
                                --j;
                                defaultsSent = true;
                            }
                        }
                    }
                }
            } else if ("send_command_on_shooter_ready".equals(args[1])) {
                log("send_command_on_shooter_ready: %b", this.shooterReady);
                out.println("send_command_on_shooter_ready:" + this.shooterReady);
                this.shooterReady = false;
            }
        }

    }
}
