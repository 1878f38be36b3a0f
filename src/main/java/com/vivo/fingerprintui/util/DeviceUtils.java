/*
 * Reads system properties, fingerprint feature attributes, a panel sysfs file and OS version
 * strings once in static initializers, turning them into constant device flags. It also offers
 * static checks on sensor type, model prefix, platform and OS version. Properties read through
 * getLowerProperty are lower case and fall back to "unknown", so model and platform comparisons
 * never see null. Each sensor check trusts sensorType when it is non-zero and otherwise asks
 * FingerprintHelper. Static fields and the static block run in textual order, so modelName and the
 * other early properties are set before the block uses them.
 */
package com.vivo.fingerprintui.util;

import android.content.Context;
import android.os.Build;
import android.os.FtBuild;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.FtFeature;

import app.core.AppLog;
import app.core.FileIoUtils;
import com.vivo.fingerprint.FingerprintHelper;
import com.vivo.fingerprint.internal.util.InternalUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 设备信息
 */
public abstract class DeviceUtils {
    public static final String TAG = "DeviceUtils";
    /**
     * Lower case with "unknown" as the unset value; isModelPrefix depends on the lower case.
     */
    public static final String modelName = getLowerProperty("ro.product.model.bbk");
    public static final String brand = getLowerProperty("ro.product.brand");
    /**
     * Lowered by getLowerProperty and then upper-cased, so this one ends in upper case, with
     * "UNKNOWN" when unset.
     */
    public static final String bbkVersion = getLowerProperty("ro.build.version.bbk")
            .toUpperCase(Locale.ROOT);
    public static final String vivoVersion = getLowerProperty("ro.vivo.build.version");
    public static final String boardVersion = getLowerProperty("ro.vendor.vivo.board_version");
    /**
     * getModelAlias takes the part after the first underscore as the alias.
     */
    public static final String pcbDetect = getLowerProperty("ro.boot.vivo.hardware.pcb.detect");

    // 芯片
    // ro.vivo.product.solution, or ro.hardware when it is empty or unknown
    public static final String solution;

    public static final String boardPlatform;
    public static final String productPlatform;
    public static final boolean isApi29Plus;
    public static final boolean isApi30Plus;
    public static final boolean isBelowApi30;
    public static final boolean isApi31Plus;
    public static final boolean isApi33Plus;
    public static final boolean isApi34Plus;
    public static final boolean isApi35Plus;
    public static final boolean isApiAbove35;
    /**
     * Set to true in the static block; it heads the model exclusion chains below.
     */
    public static final boolean alwaysTrue;
    /**
     * Unlike the flags above it, this tests the running SDK level rather than the level the device
     * first shipped with.
     */
    public static final boolean isApi36Plus;
    public static final boolean supportAnalysisSpeed;
    public static final boolean lockoutKeyguardAdb;
    public static final long lcmId;
    public static final boolean faceFingerCombine;
    public static final boolean faceAssistant;
    public static final boolean isFoldable;
    public static final boolean isFlip;
    public static final boolean smoothBrightness;
    public static final boolean vivoSmoothBrightness;
    public static final String panelType;
    public static final boolean supportUnlockNoDialog;
    /**
     * Not final. Zero makes every sensor check defer to FingerprintHelper. The checks below read 2
     * as ultrasonic, 3 as optical, 4 as power button and 6 as ultrasonic area.
     */
    public static int sensorType;
    public static final boolean debuggable;
    public static final boolean smartAod;
    public static final boolean videoAod;
    public static final boolean anyAod;
    public static final boolean notSmartAod;
    public static final boolean strongIxtaBex;
    public static final boolean sideFpQuickStart;
    public static final boolean proactivelyReport;
    public static final boolean lightCoverIcon;
    public static final boolean NIGHT_ICON_SUPPORTED;
    // Device flags read from the fingerprint feature's attributes, each "1" when supported.
    public static final boolean AOD_ICON_SUPPORTED = isFeatureAttributeOn("support_aod_icon");
    public static final boolean USE_ICON_AWAKE_STATE = isFeatureAttributeOn("use_icon_awake_state");
    public static final boolean dozeStateSync = isFeatureAttributeOn("support_doze_state_sync");
    public static final boolean filterKeyDown = isFeatureAttributeOn("filter_key_down");
    public static final boolean isVendorRom = isFeatureAttributeOn("vendor_rom");
    public static final boolean shooterSyncEnabled = isFeatureAttributeOn("support_shooter_sync");
    public static final boolean splitVendorFailures = isFeatureAttributeOn("split_vendor_failures");
    public static final boolean supportsRemind = isFeatureAttributeOn("support_remind");
    public static final boolean useNavBarPanelType = isFeatureAttributeOn("use_nav_bar_panel_type");
    public static final String sensorInfo = getLowerProperty("persist.vivo.fingerprint.sensor_info");

    static {
        String tempSolution = getLowerProperty("ro.vivo.product.solution");
        if (TextUtils.isEmpty(tempSolution) || TextUtils.equals(tempSolution,"unknown")) {
            tempSolution = getLowerProperty("ro.hardware");
        }
        solution = tempSolution;

        boardPlatform = getLowerProperty("ro.board.platform");
        productPlatform = getLowerProperty("ro.vivo.product.platform");
        // The shipping API level, defaulting to 0 when unset; with 0, every "Plus" flag is false
        // and isBelowApi30 is true.
        int firstApi = SystemProperties.getInt("ro.product.first_api_level", 0);
        isApi29Plus = firstApi >= 29;
        isApi30Plus = firstApi >= 30;
        isBelowApi30 = firstApi < 30;
        isApi31Plus = firstApi >= 31;
        isApi33Plus = firstApi >= 33;
        isApi34Plus = firstApi >= 34;
        isApi35Plus = firstApi >= 35;
        isApiAbove35 = firstApi > 35;
        alwaysTrue = true;
        isApi36Plus = Build.VERSION.SDK_INT >= 36;
        // The default here is "1", unlike isFeatureAttributeOn's "0", so speed analysis counts as
        // supported unless the attribute says otherwise.
        supportAnalysisSpeed = TextUtils.equals(FtFeature.getFeatureAttribute(
                "vivo.software.fingerprint", "support_analysis_speed", "1"), "1");
        // True only on an adb-root build where the lockout property is explicitly false; its
        // default is true.
        lockoutKeyguardAdb = isAdbRoot() && !SystemProperties.
                getBoolean("persist.sys.fingerprint.lockoutkeyguard", true);
        lcmId = readLcmId();
        FtFeature.isFeatureSupport(64);
        faceFingerCombine = SystemProperties.getBoolean("persist.vivo.face.finger.combine", false);
        faceAssistant = SystemProperties.getBoolean("persist.sys.vivo.face.assistant", false);
        // The device type defaults to "phone", so both isFoldable and isFlip are false when it is
        // unset.
        isFoldable = TextUtils.equals(SystemProperties.get("ro.vivo.device.type", "phone"),
                "foldable");
        isFlip = TextUtils.equals(SystemProperties.get("ro.vivo.device.type","phone"),"flip");
        smoothBrightness = FtFeature.isFeatureSupport("vivo.hardware.display.smoothbrightness");
        vivoSmoothBrightness = FtFeature.isFeatureSupport("vivo.hardware.display.vivo_smoothbrightness");
        NIGHT_ICON_SUPPORTED = FtFeature.isFeatureSupport("vivo.software.nightmode");
        panelType = getLowerProperty("persist.vivo.phone.panel_type");
        supportUnlockNoDialog = TextUtils.equals(FtFeature.getFeatureAttribute("vivo.software.fingerprint",
                "support_unlock_no_dialog", "1"),"1");
        // When the property is unset, this follows InternalUtils.IS_DEBUGGABLE.
        debuggable = SystemProperties.getBoolean("persist.debug.fingerprint.error",
                InternalUtils.IS_DEBUGGABLE);
        smartAod = SystemProperties.getInt("persist.vivo.phone.smart_aod", 0) == 1;
        // Either the PowerUtils flag or the property being exactly 1 turns on video AOD; anyAod
        // then covers smart or video AOD.
        videoAod = PowerUtils.supportVideoAod
                || SystemProperties.getInt("persist.vivo.phone.video_aod", 0) == 1;
        anyAod = smartAod || videoAod;
        notSmartAod = !smartAod;
        strongIxtaBex = SystemProperties.getBoolean("persist.sys.vivo.face.unlock.strong", true);
        // The model test is a whole-name, case-insensitive match, not a prefix match.
        sideFpQuickStart = "1".equals(FtFeature.getFeatureAttribute("vivo.software.fingerprint",
                "support_side_fp_quick_start", "0")) || modelName.equalsIgnoreCase("pd2164k");
        proactivelyReport = "1".equals(FtFeature.getFeatureAttribute("vivo.software.fingerprint",
                "support_proactively_report", "0")) || SystemProperties.getBoolean(
                        "persist.sys.fingerprint.proactively.report", false);
        // Any one of four conditions suffices: a non-VOS OS at 15 or above, VOS at 7 or above, the
        // feature attribute, or the debug property. For example, VOS with version "7.1" parses to
        // 7.1, which is at least 7, so the result is true.
        lightCoverIcon = isAndroid15Plus() || (isVosOs()
                && FileIoUtils.parseFloat(FtBuild.getOsVersion(), 0.0F) >= 7.0F)
                || TextUtils.equals(FtFeature.getFeatureAttribute("vivo.software.fingerprint",
                "support_light_cover_custom_icon", "0"), "1")
                || SystemProperties.getBoolean("persist.debug.custom.icon", false);
    }

    /**
     * The attribute defaults to "0", so a missing attribute gives false, and only the exact string
     * "1" gives true.
     */
    public static boolean isFeatureAttributeOn(String key) {
        return TextUtils.equals(FtFeature.getFeatureAttribute("vivo.software.fingerprint", key, "0"),
                "1");
    }

    public static boolean isAppEncryptionSupported() {
        return isFeatureAttributeOn("support_app_encryption");
    }

    public static boolean isBouncerFingerSupported() {
        return isFeatureAttributeOn("support_bouncer_finger");
    }

    public static boolean supportsBouncerFinger(Context context) {
        // Needs both the feature attribute and an under-display sensor.
        return isBouncerFingerSupported() && isUnderDisplaySensor(context);
    }

    public static boolean isLegacyBouncer() {
        return isFeatureAttributeOn("legacy_bouncer");
    }

    public static boolean supportsSideStyle(Context context) {
        return isFeatureAttributeOn("support_side_style") && isUnderDisplaySensor(context);
    }

    public static boolean supportsThemeColor(Context context) {
        return isFeatureAttributeOn("support_theme_color") && isUnderDisplaySensor(context);
    }

    public static boolean isExtendedExclusion() {
        return isFeatureAttributeOn("hbm_extended_exclusion");
    }

    public static boolean isFadeAnimSupported() {
        return isFeatureAttributeOn("support_fade_anim");
    }

    public static boolean isLightSensorSupported() {
        return isFeatureAttributeOn("support_light_sensor");
    }

    public static boolean isLiteStyle() {
        return isFeatureAttributeOn("lite_style");
    }

    public static boolean isMinScreenSupported() {
        return isFeatureAttributeOn("support_min_screen");
    }

    public static boolean isProximityIgnored() {
        return isFeatureAttributeOn("ignore_proximity");
    }

    public static boolean isSupportedModelB() {
        return isFeatureAttributeOn("supported_model_b");
    }

    public static boolean skipBacklightReset() {
        return isFeatureAttributeOn("skip_backlight_reset");
    }

    /**
     * The normal icon state serves the ultrasonic press mode, and any device that asks for it.
     */
    public static boolean useNormalIconState(boolean ultraPressMode) {
        return ultraPressMode || isFeatureAttributeOn("use_normal_icon_state");
    }

    /**
     * A pad is a screen whose smallest width is at least 600dp.
     */
    public static boolean isPadMode(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isSupportedModelA() {
        // True for the special model group or for models starting with pd2458, pd2465 or pd2464.
        return isSpecialModelGroup() || isModelPrefix("pd2458")
                || isModelPrefix("pd2465") || isModelPrefix("pd2464");
    }

    public static boolean isSupportedPanelModel() {
        // True unless modelName starts with one of the listed prefixes. isModelPrefix lowers each
        // prefix first, so upper- and lower-case entries match alike. For example, "pd2405f_ex"
        // starts with "pd2405" and gives false.
        return alwaysTrue  && !isModelPrefix("pd2337")
                && !isModelPrefix("pd2324") && !isModelPrefix("PD2307")
                && !isModelPrefix("PD2405") && !isModelPrefix("PD2415")
                && !isModelPrefix("PD2419") && !isModelPrefix("pd2309")
                && !isModelPrefix("PD2359") && !isModelPrefix("PD2329")
                && !isModelPrefix("PD2403") && !isModelPrefix("PD2339")
                && !isModelPrefix("PD2408") && !isModelPrefix("PD2338")
                && !isModelPrefix("PD2324") && !isModelPrefix("PD2425")
                && !isModelPrefix("pd2303") && !isModelPrefix("PD2426")
                && !isModelPrefix("PD2241") && !isModelPrefix("PD2243")
                && !isModelPrefix("PD2242") && !isModelPrefix("PD2366");
    }

    public static boolean supportsUnlockAnimator() {
        return TextUtils.equals(FtFeature.getFeatureAttribute("vivo.software.fingerprint",
                "support_unlock_animator", "0"), "1");
    }

    public static boolean isVosOs() {
        return FtBuild.getOsName().equalsIgnoreCase("vos");
    }

    public static boolean isUltrasonicAreaType(Context context) {
        // A non-zero sensorType decides the answer; only 0 falls back to FingerprintHelper.
        if (sensorType != 0) {
            return sensorType == 6;
        } else {
            return FingerprintHelper.isUltrasonicAreaSensor(context);
        }
    }

    public static boolean isUltrasonicSensor(Context context) {
        if (sensorType != 0) {
            return sensorType == 2;
        } else {
            return FingerprintHelper.isUltrasonicFingerprintSensor(context);
        }
    }

    public static boolean isUnderDisplaySensor(Context context) {
        if (sensorType != 0) {
            // Under-display covers ultrasonic (2), optical (3) and ultrasonic area (6).
            return sensorType == 2 || sensorType == 3 || sensorType == 6;
        } else {
            return FingerprintHelper.isUnderDisplayFingerprintSensor(context);
        }
    }

    public static boolean isVosAtLeast5() {
        // An OS version that cannot be parsed reads as 0.0, so this and isVosAtLeast6 return false
        // for it.
        return isVosOs()
                && FileIoUtils.parseFloat(FtBuild.getOsVersion(), 0.0F) >= 5.0F;
    }

    public static boolean isVosAtMost6() {
        // The 0.0 fallback makes an unparseable VOS version count as at most 6 here.
        return isVosOs()
                && FileIoUtils.parseFloat(FtBuild.getOsVersion(), 0.0F) <= 6.0F;
    }

    public static boolean isVosAtLeast6() {
        return isVosOs()
                && FileIoUtils.parseFloat(FtBuild.getOsVersion(), 0.0F) >= 6.0F;
    }

    public static boolean isVideoAodOnly() {
        return videoAod && !PowerUtils.localHbm;
    }

    public static boolean isLhbm120Hz() {
        // Reads the lhbm_on_120hz entry from /sys/lcm/panel_info with default "0" and trims it. It
        // must equal "1", and local HBM must also be on.
        return TextUtils.equals(
                PowerUtils.readProperty("/sys/lcm/panel_info", "lhbm_on_120hz", "0").trim(),
                "1") && PowerUtils.localHbm;
    }

    public static boolean isPostVos7() {
        // True on any non-VOS OS. On VOS the version must be at least 7, so "6.5" gives false and
        // "7.0" gives true.
        return !isVosOs() ||
                (isVosOs()
                        && FileIoUtils.parseFloat(FtBuild.getOsVersion(), 0.0F) >= 7.0F);
    }

    public static boolean isAodEligible() {
        // Any one of the unlock-AOD-black flag, a shipping API of 35 or above, or one of four
        // model prefixes makes the device eligible.
        return PowerUtils.unlockAodBlack || isApi35Plus || isModelPrefix("pd2309") || isModelPrefix("pd2324") || isModelPrefix("pd2303") || isModelPrefix("pd2337");
    }

    public static boolean isLimitedModel() {
        return supportUnlockNoDialog || isModelPrefix("pd1955");
    }

    public static boolean needsAndroid14Handling() {
        // && binds tighter than ||, so this reads as Android 14+ AND ((neither mtk nor samsung) OR
        // local HBM). An mtk device on 14 with local HBM gives true; without local HBM it gives
        // false.
        return isAndroid14Plus() && (!TextUtils.equals(solution, "mtk")
                && !isSamsung() || PowerUtils.localHbm);
    }

    public static String getInitError() {
        // Returns the literal string "null" when the property is unset.
        return SystemProperties.get("vendor.fingerprint.init.error", "null");
    }

    /**
     * An empty read gives 0. Otherwise the text is lower-cased, trimmed, stripped of a leading
     * "0x" and parsed as hex; text that fails to parse also gives 0. For example, "0x1A2B\n"
     * becomes "1a2b", which is 6699.
     */
    public static long readLcmId() {
        String content = PowerUtils.readFile(new File("/sys/lcm/lcm_id"));
        if (TextUtils.isEmpty(content)) {
            AppLog.debug("DeviceUtils" , "Read null from file, please check it!");
            return 0L;
        }
        String deviceIdString = content.toLowerCase(Locale.ROOT).trim();
        if (deviceIdString.startsWith("0x")) {
            deviceIdString = deviceIdString.substring(2);
        }
        try {
            return (deviceIdString == null) ? 0
                    : Long.parseLong(deviceIdString, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * SystemProperties returns "unknown" when the key is unset, so the result is never null.
     */
    public static String getLowerProperty(String key) {
        String value = SystemProperties.get(key, "unknown");
        return value.toLowerCase(Locale.ROOT);
    }

    public static long getCapImageDelay() {
        return FileIoUtils.parseLongOrDefault(2L,
                SystemProperties
                        .get("debug.fingerprint.capimage.delay", "unknown")
                        .toLowerCase(Locale.ROOT));
    }

    /**
     * The alias starts as modelName. A pair rewrites it when the model starts with the pair's
     * first name and boardVersion starts with "1"; for example, "pd2135f" on board "1.0" becomes
     * "pd2133". Then pcbDetect, if it contains an underscore, overrides the alias: "x_pd2500_y"
     * gives "pd2500". The unset value "unknown" has no underscore, so it leaves the alias alone.
     */
    public static String getModelAlias() {
        ArrayList<ModelPair> list = new ArrayList<>();
        list.add(new ModelPair("pd2135", "pd2133"));
        list.add(new ModelPair("pd2134", "pd2132"));
        list.add(new ModelPair("pd2423", "pd2358"));

        String alias = modelName;
        for (ModelPair next : list) {
            if (modelName.startsWith(next.first) && boardVersion.startsWith("1")) {
                alias = next.second;
            }
        }

        String model = pcbDetect;
        if (!TextUtils.isEmpty(model)) {
            String[] arr = model.split("_");
            if (arr.length > 1) {
                alias = arr[1];
            }
        }

        return alias;
    }

    public static boolean isAnyUltrasonic (Context context) {
        if (sensorType != 0) {
            // Counts both ultrasonic (2) and ultrasonic area (6).
            return sensorType == 2 || sensorType == 6;
        } else {
            return FingerprintHelper.isAnyUltrasonicsType(context);
        }
    }

    public static boolean isAndroid14Plus() {
        // Non-VOS only. Versions are compared as floats, so "14.0" passes here but fails
        // isAndroid14_1Plus's 14.1 threshold.
        return !isVosOs() && FileIoUtils.parseFloat(FtBuild.getOsVersion(), 0.0F) >= 14.0F;
    }

    public static boolean isAndroid14_1Plus() {
        return !isVosOs() && FileIoUtils.parseFloat(FtBuild.getOsVersion(), 0.0F) >= 14.1F;
    }

    public static boolean isAndroid15Plus() {
        return !isVosOs() && FileIoUtils.parseFloat(FtBuild.getOsVersion(), 0.0F) >= 15.0F;
    }

    public static boolean isAdbRoot() {
        // Either of the two root properties is enough.
        return SystemProperties.getBoolean(
                "service.adb.root", false)
                || SystemProperties.getBoolean("sys.vusbd.root", false);
    }

    public static boolean isGoodixUltrasonic(Context context) {
        // Requires the manufacturer name for the internal sensor type to be exactly "goodix", and
        // the sensor to be ultrasonic.
        return TextUtils.equals(
                FingerprintHelper.getManufacturerName(
                        FingerprintHelper.getFingerprintSensorTypeInternal(context)),
                "goodix") && isUltrasonicSensor(context);
    }

    public static boolean isOpticalSensor(Context context) {
        if (sensorType != 0) {
            return sensorType == 3;
        } else {
            return FingerprintHelper.isOpticalFingerprintSensor(context);
        }
    }

    public static boolean isPlatformMatch(String str) {
        // Case-insensitive match against either platform property; a null argument would throw.
        return str.equalsIgnoreCase(boardPlatform)
                || str.equalsIgnoreCase(productPlatform);
    }

    public static boolean isSmartAodOnly() {
        // On non-VOS, isVosAtMost6 is false, so the result depends only on smart AOD being off. On
        // VOS at 6 or below, it is always false.
        return !isVosAtMost6() && notSmartAod;
    }

    public static boolean isPowerButtonSensor(Context context) {
        if (sensorType != 0) {
            return sensorType == 4;
        } else {
            return FingerprintHelper.isPowerButtonFingerprintSensor(context);
        }
    }

    public static boolean isModelPrefix(String str) {
        // Lowers the prefix to match the lower-cased modelName, so "PD2405" and "pd2405" behave
        // the same.
        str = str.toLowerCase(Locale.ROOT);
        return modelName.startsWith(str);
    }

    public static boolean isQcom() {
        return TextUtils.equals(solution, "qcom");
    }

    public static boolean isQualcommSensor(Context context) {
        // Like isGoodixUltrasonic, but the manufacturer name must be "qcom".
        return TextUtils.equals(
                FingerprintHelper.getManufacturerName(
                        FingerprintHelper.getFingerprintSensorTypeInternal(context)),
                "qcom") && isUltrasonicSensor(context);
    }

    public static boolean isBugReportEnabled() {
        return SystemProperties.getBoolean("persist.sys.fingerprint.report_bug", false);
    }

    public static boolean isSamsung() {
        return TextUtils.equals(solution, "samsung");
    }

    public static boolean supportsAodBrightnessV1() {
        // Reads the "version" attribute of the separate vivo.aod.brightness feature; only "1"
        // counts.
        return TextUtils.equals(FtFeature.getFeatureAttribute(
                "vivo.aod.brightness", "version", "0"), "1");
    }

    public static boolean isSupportedPanelRefresh() {
        // Uses the same exclusion list as isSupportedPanelModel, so the two give equal results for
        // any model.
        return alwaysTrue   && !isModelPrefix("pd2337")
                && !isModelPrefix("pd2324") && !isModelPrefix("PD2307")
                && !isModelPrefix("PD2405") && !isModelPrefix("PD2415")
                && !isModelPrefix("PD2419") && !isModelPrefix("pd2309")
                && !isModelPrefix("PD2359") && !isModelPrefix("PD2329")
                && !isModelPrefix("PD2403") && !isModelPrefix("PD2339")
                && !isModelPrefix("PD2408") && !isModelPrefix("PD2338")
                && !isModelPrefix("PD2324") && !isModelPrefix("PD2425")
                && !isModelPrefix("pd2303") && !isModelPrefix("PD2426")
                && !isModelPrefix("PD2241") && !isModelPrefix("PD2243")
                && !isModelPrefix("PD2242") && !isModelPrefix("PD2366");
    }

    public static boolean isSpecialModelGroup() {
        // pd2343 counts only when the OS is not VOS.
        return isModelPrefix("pd2309") || isModelPrefix("pd2324")
                || isModelPrefix("PD2408") || isModelPrefix("pd2430")
                || isModelPrefix("pd2437")
                || (isModelPrefix("pd2343") && !isVosOs());
    }

    public static boolean supportsSwipeEnroll(Context context) {
        // Either the feature attribute or a shipping API above 35 enables it, but only with an
        // ultrasonic sensor.
        return (TextUtils.equals(
                FtFeature.getFeatureAttribute("vivo.software.fingerprint",
                "support_enroll_swipe","0"),"1")
                || isApiAbove35
                        ) && isUltrasonicSensor(context);
    }

    public static boolean isFoldableDevice() {
        // Foldable devices starting with pd2178 or pd2229 do not count as foldable here.
        if (isFoldable) {
            return !isModelPrefix("pd2178") && !isModelPrefix("pd2229");
        }

        return false;
    }

    public static boolean isAodSupportedOrForced(boolean initUnlockAod) {
        // True in any of three cases. The first is a non-VOS device that shipped at API 30 or
        // above whose first OS version is at least 12. The second is VOS with local HBM. The third
        // is when the caller passes true.
        return (isApi30Plus
                && !isVosOs()
                && FileIoUtils.parseFloat(FtBuild.getFirstOsVersion(), 0.0F) >= 12.0F)
                || (PowerUtils.localHbm && isVosOs())
                || initUnlockAod;
    }
}
