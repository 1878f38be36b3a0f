/*
 * Builds one of two fingerprint statistics events for its owning FingerprintAnalysisReporter and
 * hands the string map to the owner's reportEvent. The type passed in at construction picks the
 * branch. Type 0 counts a press while unlock is forbidden and reports why, using bits of the
 * user's strong-auth flags. Any other type takes a snapshot of unlock switches and device-specific
 * settings. Most values come from the owner's SettingsMonitor, and case 0 also changes the owner's
 * downCount.
 */
package app.fingerprint.report;

import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;

import com.vivo.fingerprint.FingerprintHelper;
import com.vivo.fingerprint.internal.wrapper.FingerprintManagerWrapper;
import com.vivo.fingerprintui.Dependency;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.monitor.SettingsMonitor;
import ui.fingerprint.quickstart.QuickStartInfo;
import ui.fingerprint.quickstart.QuickStartRepository;
import com.vivo.fingerprintui.keyguard.UnlockController;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.UserIdProvider;

public final class AuthStatsTask implements Runnable {
    /**
     * Branch selector read by run(): 0 reports a forbidden press, and every other value reports
     * the settings snapshot.
     */
    public final int type;

    public final FingerprintAnalysisReporter owner;

    /**
     * The argument order is the reporter first, then the branch selector.
     */
    public AuthStatsTask(FingerprintAnalysisReporter report, int id) {
        this.type = id;
        this.owner = report;
    }

    @Override
    public final void run() {
        Context context = null;
        switch (type) {
            case 0: {
                FingerprintAnalysisReporter report = this.owner;
                // The counter lives on the owner and is never reset here, so it keeps growing
                // across tasks; it is bumped before it is read, so the first report sends
                // down_count "1".
                report.downCount += 1;
                // Get current user
                int userID = report.eventSink.getCurrentUser();

                // Retrieve lockout-related info
                FingerprintManager fp = report.fingerprintManager;
                // The count of failed attempts for this user is sent below as fail_count.
                int attempts = FingerprintManagerWrapper.getLockoutAttemptTimes(fp, userID);

                // Bit 0x1 of the strong-auth flags is read here, and it later maps to the "reboot"
                // reason.
                int faceLockout = (((UnlockController) (report.eventSink.controller)).lockStateHelper.getStrongAuth(userID) & 1) != 0
                        ? 1 : 0;

                boolean faceLocked = ((UnlockController) (report.eventSink.controller)).
                        lockStateHelper.isFaceLocked(userID);

                // Bit 0x10 of the same flags is read here, and it maps to the "fbe" reason.
                int fbeLocked =
                        ((((UnlockController) (report.eventSink.controller)).lockStateHelper.getStrongAuth(userID) & 0x10)
                                != 0) ? 1 : 0;
                // Precedence is fbe, then face lock, then the 0x1 bit, and otherwise "other". For
                // example, flags 0x11 with face unlocked gives "fbe", because the 0x10 test comes
                // first.
                String reason = "other";
                if (fbeLocked != 0) {
                    reason = "fbe";
                } else if (faceLocked) {
                    reason = "face";
                } else if (faceLockout != 0) {
                    reason = "reboot";
                }
                HashMap<String, String> reportData = new HashMap<>();
                reportData.put("forbid_reason", reason);
                // Determine touch screen status
                reportData.put("touch_screen",
                        report.touchScreen ? "1" : "0");

                // Both counts are sent as decimal strings, for example attempts 3 becomes "3".
                reportData.put("fail_count", Integer.toString(attempts));
                reportData.put("down_count",
                        Integer.toString(report.downCount));
                String statsEventId = "1073|10003";
                // The whole map goes out under this event id, and this branch only reads the
                // owner's state apart from downCount.
                report.reportEvent(statsEventId, reportData);
                break;
            }
            default: {
                FingerprintAnalysisReporter report = this.owner;
                FingerprintManager fp = report.fingerprintManager;
                HashMap<String, String> reportData = new HashMap<>();
                if (report.context != null) {
                    context = report.context;
                }
                ContentResolver resolver = context.getContentResolver();

                // gather switch and device state info
                SettingsMonitor settings = report.settingsProvider;
                // The switches are sent as "1"/"0". software_switch is the raw integer system
                // setting, and it is 0 when the setting is absent.
                reportData.put("unlock_switch", settings.isFingerUnlockOpen() ?
                        "1" : "0");
                reportData.put("face_switch", settings.
                        isIxtaBexKeyguardEnabled() ? "1" : "0");
                reportData.put("software_switch", String.valueOf(
                        Settings.System.getInt(resolver,
                                "finger_secure_open", 0)));

                // With finger unlock on, fp_num is the size of the enrolled list for the current
                // user, queried with flag 1, and secure_state is forced to "1". It is omitted if
                // the manager or the list is null.
                if (settings.isFingerUnlockOpen()) {
                    if (fp != null) {
                        List list =
                                FingerprintManagerWrapper.getEnrolledFingerprints(fp,
                                        UserIdProvider.getCurrentUserId(), 1);
                        if (list != null) {
                            reportData.put(
                                    "fp_num", String.valueOf(list.size()));
                        }
                    }
                    reportData.put("secure_state", "1");
                } else {
                    // With finger unlock off, KeyguardManager decides secure_state; if the service
                    // is missing, the key is left out.
                    KeyguardManager km = (KeyguardManager)
                            context.getSystemService("keyguard");
                    if (km != null) {
                        reportData.put("secure_state",
                                km.isKeyguardSecure() ? "1" : "0");
                    }
                }
                // Starts as "a" and later becomes icon_type; keyguard_type next to it is worked
                // out on its own from the same theme check.
                String iconStyle = "a";
                reportData.put("keyguard_type",
                        settings.isLockScreenThemeActive() ? "b" : "a");

                // Check device input type and collect setting strings

                if (!DeviceUtils.isUnderDisplaySensor(context) && !DeviceUtils.isPowerButtonSensor(context)) {
                    // The navigation and camera switches are reported only when the sensor is
                    // neither under the display nor on the power button.
                    reportData.put("nav_switch",
                            settings.isNavigationKeysEnabled() ? "1" : "0");
                    reportData.put("camera_switch",
                            settings.isTakePhotoEnabled() ? "1" : "0");
                }

                // children mode
                if (report.kidsFingerMerge) {
                    // kid_switch uses String.valueOf on a boolean, so it is "true"/"false", while
                    // fp_child_unlock uses "1"/"0". The cast to Boolean expects getSetting to
                    // return a Boolean for that key.
                    reportData.put("kid_switch",
                            String.valueOf(settings.isFingerprintChildrenMode()));
                    String modeValue = ((Boolean) settings.
                            getSetting("vivo_children_mode_enable"))
                            .booleanValue() ? "1" : "0";
                    reportData.put("fp_child_unlock", modeValue);
                    if (settings.isFingerprintChildrenMode()) {
                        if (fp != null) {
                            // Same enrolled-list query as fp_num, but with flag 2. It runs only
                            // when children mode is on, and fp_child_num is omitted on a null
                            // manager or a null list.
                            List list = FingerprintManagerWrapper.
                                    getEnrolledFingerprints(fp,
                                            UserIdProvider.getCurrentUserId(), 2);
                            if (list != null) {
                                reportData.put(
                                        "fp_child_num", String.valueOf(list.size()));
                            }
                        }
                    }
                }

                // fp and face Switch
                if (report.fpFdCapable) {
                    // This key appears only when the owner's fpFdCapable flag is set.
                    reportData.put("fp_fd_switch",
                            settings.isFaceFingerCombineEnabled() ? "1" : "0");
                }

                // under-display sensor icon, animation and card settings
                if (DeviceUtils.isUnderDisplaySensor(context)) {
                    // The icon and animation keys need finger unlock to be on, but the card keys
                    // further down are sent for every under-display device.
                    if (settings.isFingerUnlockOpen()) {
                        reportData.put(
                                "anima_style", String.valueOf(settings.getUnlockEffectStyle()));
                        String screenOff;
                        String iconContent;
                        // Defaults to the numeric icon style. The first two branches replace it
                        // with a resource string, and the third keeps the number with icon_type
                        // "sys" and an empty icon_content.
                        screenOff = String.valueOf(settings.getFingerprintIconStyle());
                        // A default icon keeps iconStyle "a", an active lock-screen theme sets
                        // "b", and anything else sets "sys".
                        if (settings.isUdfpIconDefault()) {
                            screenOff = (String) settings.getSetting("fingerprint_icon_style_resource_a");
                            iconContent = (String) settings.getSetting("light_cover_customize_fp_icon");
                        } else if (settings.isLockScreenThemeActive()) {
                            screenOff = (String) settings.getSetting("fingerprint_icon_style_resource");
                            iconContent = (String) settings.getSetting("customize_fingerprint_icon");
                            iconStyle = "b";
                        } else {
                            iconStyle = "sys";
                            iconContent = "";
                        }
                        reportData.put("icon_type", iconStyle);
                        reportData.put("icon_style", screenOff);
                        reportData.put("icon_content", iconContent);
                        String moveWakeEnabled = settings.isMoveWakeEnabled() ? "1" : "0";
                        reportData.put(
                                "move_wake_switch", moveWakeEnabled);
                        String animComplete = settings.isFingerPlayAnimComplete() ? "1" : "0";
                        reportData.put(
                                "anim_completely_switch",
                                animComplete);
                        if (report.ultraSupported) {
                            // The setting value is kept only on limited models; on any other model
                            // show_ic_off is forced to "1", so a stored 0 still reports "1".
                            int screenOffIcon = (int) (Integer) settings.getSetting("udfp_show_dialog_screen_off");
                            if (!DeviceUtils.isLimitedModel()) {
                                screenOffIcon = 1;
                            }
                            reportData.put(
                                    "show_ic_off", String.valueOf(screenOffIcon));
                        }
                    }
                    // card slide (lock screen and screen off)
                    int lockScreenCard = Settings.Secure.getInt(resolver,
                            "bbk_lock_disable_card_slide_setting", 0);
                    // Both are Secure settings that default to 0. off_card carries the screen-off
                    // value and on_card carries the lock-screen value.
                    int screenOffCard = Settings.Secure.getInt(resolver,
                            "bbk_screen_disable_card_slide_setting", 0);
                    reportData.put("off_card", String.valueOf(screenOffCard));
                    reportData.put("on_card", String.valueOf(lockScreenCard));
                }

                // quick start Status section
                if (FingerprintHelper.isUltrasonicAreaSensor(context)) {
                    // Quick-start values are read only on ultrasonic area sensors. The casts
                    // expect getSetting to return a Float for the area size, so 1 reports "1.0",
                    // and Strings for the two text keys.
                    String quickStartSt = settings.isQuickStartAvailable() ? "1" : "0";
                    reportData.put(
                            "qs_st", quickStartSt);
                    float unlockAreaSize = (float) (Float) settings.getSetting("fp_unlock_area_size");
                    reportData.put(
                            "size_st", String.valueOf(unlockAreaSize));
                    String payVerify = (String) settings.getSetting("finger_pay_verify");
                    reportData.put("pv_st", payVerify);
                    // get the value of finger_quick_start_funct
                    String quickStartFunc = (String) settings.getSetting("finger_quick_start_funct");
                    reportData.put(
                            "func_list", quickStartFunc);
                }

                // power button sensor settings
                if (DeviceUtils.isPowerButtonSensor(context)) {
                    // Power-button sensors always report side_press; the quick-start keys also
                    // need the static sideFpQuickStart flag.
                    reportData.put("side_press",
                            settings.isPowerKeyUnlockEnabled() ? "1" : "0");
                    if (DeviceUtils.sideFpQuickStart) {
                        String sideQuickStart = settings.isQuickStartAvailable() ? "1" : "0";
                        reportData.put(
                                "side_qs_st", sideQuickStart);
                        if (settings.isQuickStartAvailable()) {
                            // The touch-count setting is cast to Integer and sent as a decimal
                            // string.
                            reportData.put(
                                    "side_qs_touch_style", Integer.toString((Integer) settings.getSetting("side_fp_quick_start_touch_times")));
                            QuickStartInfo quickStartInfo = null;
                            // Only the first entry of the repository's list is reported; an empty
                            // list leaves side_qs_func_name out.
                            QuickStartRepository repository =
                                    (QuickStartRepository) Dependency.instance.getDependency(QuickStartRepository.class);
                            ArrayList<QuickStartInfo> quickStArrayList = repository.quickStartList;
                            if (!quickStArrayList.isEmpty()) {
                                quickStartInfo = quickStArrayList.get(0);
                            }
                            if (quickStartInfo != null) {
                                reportData.put("side_qs_func_name",
                                        quickStartInfo.functionName);
                            }
                        }
                    }
                }


                // Other segments
                if (DeviceUtils.isFlip) {
                    // Flip devices add stay_keyguard as "true"/"false".
                    reportData.put("stay_keyguard",
                            String.valueOf(settings.keepLockscreenOnUnlock()));
                }

                // This event id is used for every non-zero type, so this snapshot is reported
                // under one id.
                String genericEventId = "107310";
                report.reportEvent(genericEventId, reportData);
                break;
            }
        }
    }
}
