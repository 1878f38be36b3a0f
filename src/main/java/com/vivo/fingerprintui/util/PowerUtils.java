/*
 * Reads and writes display and fingerprint kernel nodes as text. The static initializer reads
 * panel capabilities once from comma- and newline-separated key=value files. getBrightness reads a
 * backlight node chosen by chipset flags. setNodeValue writes the HBM and backlight nodes inline
 * and, when DeviceUtils.alwaysTrue is set, queues other nodes as HbmModeApplyTask on the
 * background handler. The static hbmMode is shared state: setHbmMode sets it, recorded writes of
 * "6" or "7" update it, and writeHbmValue reads it to skip redundant "7" writes.
 */
package com.vivo.fingerprintui.util;

import android.content.Context;
import android.os.FileUtils;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprintui.Dependency;
import app.core.AppLog;
import app.core.FileIoUtils;
import app.core.ThreadHandler;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public final class PowerUtils {
    public static final boolean support1Hz;
    public static final int aodBrightness;
    public static final int aodBrightnessFold;
    public static final boolean supportVideoAod;
    public static final boolean supportFullScreen;
    public static final boolean localHbm;
    public static final boolean unlockAodBlack;
    public static final boolean support1HzMode;
    /**
     * Starts as "6". Besides setHbmMode and inline setNodeValue writes, HbmModeApplyTask may also
     * update it from the background handler thread.
     */
    public static String hbmMode;
    /**
     * Last value written by setAodBacklight, which uses it to skip a repeated 0.
     */
    public static int aodBacklight;
    public static final boolean hbmNotifyEnabled;
    public static final int[] brightnessCurve;
    public static final boolean hbmSupport;
    public static final boolean supportsAod;
    public static final boolean LTPO_SUPPORTED;
    public static final boolean newAodStyle;
    public static final boolean skipVisibilityUpdate;
    /**
     * closeHbm acts only while this is true and the oled_hbm node also reads as on.
     */
    public boolean hbmOn;
    /**
     * Set when the last touch-down was ignored because no dialog was showing.
     */
    public boolean touchIgnored;
    public final PowerManager.WakeLock wakeLock;

    static {
        // Read once at class load. Each lookup passes the same default to readProperty and
        // parseIntOrDefault, so a missing file or key yields that default.
        int support1HzValue = FileIoUtils.parseIntOrDefault(0, readProperty("/sys/lcm/aod_disp_info", "support_1hz", String.valueOf(0)));
        // A missing or zero support_1hz also writes fp_1hz_enable=0, so loading this class has
        // that side effect.
        if (support1HzValue == 0) {
            // 面板不支持1Hz时关闭指纹1Hz模式
            writeFile("/sys/lcm/aod_disp_info", "fp_1hz_enable=0");
            support1Hz = false;
        } else {
            support1Hz = true;
        }
        aodBrightness = FileIoUtils.parseIntOrDefault(324, readProperty("/sys/lcm/aod_disp_info", "aod_brightness", String.valueOf(324)));
        aodBrightnessFold = FileIoUtils.parseIntOrDefault(324, readProperty("/sys/lcm1/aod_disp_info", "aod_brightness", String.valueOf(324)));
        supportVideoAod = FileIoUtils.parseIntOrDefault(0, readProperty("/sys/lcm/aod_disp_info", "support_video_aod", String.valueOf(0))) == 1;
        boolean z = true;
        // Values 1, 2 and 3 all count as full-screen support; anything else does not.
        int parseIntOrDefault = FileIoUtils.parseIntOrDefault(0, readProperty("/sys/lcm/aod_disp_info", "support_full_screen", String.valueOf(0)));
        if (!(parseIntOrDefault == 1 || parseIntOrDefault == 2 || parseIntOrDefault == 3)) {
            z = false;
        }
        supportFullScreen = z;
        // Boolean.parseBoolean accepts only "true", in any case, so a node reporting 1 leaves
        // localHbm false.
        localHbm = Boolean.parseBoolean(readProperty("/sys/lcm/panel_info", "local_hbm", "false").trim());
        unlockAodBlack = TextUtils.equals(readProperty("/sys/lcm/panel_info", "unlock_aod_black", "0").trim(), "1");
        // support1HzMode needs exactly 2, while support1Hz accepts any non-zero value, so a value
        // of 2 sets both.
        support1HzMode = (FileIoUtils.parseIntOrDefault(0, readProperty("/sys/lcm/aod_disp_info", "support_1hz", String.valueOf(0))) == 2);
        hbmMode = "6";
        aodBacklight = 0;
        hbmNotifyEnabled = new File("/sys/fingerprint/hbm_notify_enable").exists();
        // HBM is driven through the oled_hbm node, and AOD panels report aod_disp_info.
        hbmSupport = new File("/sys/lcm/oled_hbm").exists();
        supportsAod = new File("/sys/lcm/aod_disp_info").exists();
        LTPO_SUPPORTED = TextUtils.equals(readProperty("/sys/lcm/panel_info", "ltpo", "0").trim(), "1");
        newAodStyle = TextUtils.equals(readProperty("/sys/lcm/aod_disp_info", "new_aod_style", "0").trim(), "1");
        skipVisibilityUpdate = SystemProperties.getBoolean("persist.sys.fingerprint.skip_visibility_update", false);
        brightnessCurve = new int[]{1086324736, 1, 1082146816, 4095, 1082147072, 4095, 1082147328, 4095, 1082130432, 4095, 1082130688, 4095, 1082130944, 4095};
    }

    public PowerUtils(Context context) {
        // Level 1 is the partial wake lock, which keeps the CPU running without keeping the screen
        // on.
        this.wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(1, "com.vivo.fingerprintui:PowerUtils");
    }

    public final void acquireWakeLock(long j) {
        AppLog.debug("PowerUtils", "acquirePartialWakeLock %dms", Long.valueOf(j));
        // The timed acquire releases itself after j ms, so callers need no matching release.
        this.wakeLock.acquire(j);
    }

    /**
     * Picks the node by chipset flags: panel0 by default, panel1 on the first branch when isFlip
     * and z are both set, and dedicated nodes for the other two flags. An unreadable, empty or
     * non-numeric value, or a literal -1, falls back to InternalUtils.getMaxBrightness().
     */
    public static int getBrightness(boolean z) {
        int lightBarScreen;
        String str = "PowerUtils";
        String str2 = "/sys/class/backlight/panel0-backlight/brightness";
        if (DeviceUtils.isQcom()) {
            if (DeviceUtils.isFlip && z) {
                str2 = "/sys/class/backlight/panel1-backlight/brightness";
            }
        } else if (TextUtils.equals(DeviceUtils.solution, "mtk")) {
            str2 = "/sys/class/leds/lcd-backlight/brightness";
        } else if (DeviceUtils.isSamsung()) {
            str2 = "/sys/class/backlight/panel_0/brightness";
        }
        String readFile = readFile(new File(str2));
        if (!TextUtils.isEmpty(readFile)) {
            lightBarScreen = FileIoUtils.parseIntOrDefault(-1, readFile.toLowerCase(Locale.ROOT).trim());
            if (lightBarScreen != -1) {
                return lightBarScreen;
            }
            AppLog.error(str, "parse brightness error");
        }
        return InternalUtils.getMaxBrightness();
    }

    /**
     * Reports on only when the text after the first character is exactly "6"; e.g. "16" is on,
     * while "6" alone is off. A failed read gives "" and false.
     */
    public static boolean isOledHbmOn() {
        File file = new File("/sys/lcm/oled_hbm");
        try {
            String readFile = readFile(file);
            if (!TextUtils.isEmpty(readFile) && "6".equals(readFile.substring(1))) {
                return true;
            }
            return false;
        } catch (StringIndexOutOfBoundsException unused) {
            AppLog.warn("PowerUtils", "StringIndexOutOfBoundsException");
            return false;
        }
    }

    public static String readFile(File file) {
        // Max 0 reads the whole file. An IOException becomes an empty string after a warning, so
        // callers treat unreadable and empty files alike.
        try {
            return FileUtils.readTextFile(file, 0, null);
        } catch (IOException e) {
            String str = "PowerUtils";
            AppLog.warn(str, "can't read file:" + e.getMessage());
            return "";
        }
    }

    /**
     * Returns the text after the first '=' in the first comma-separated field, on any line, that
     * contains both the key and '='. Matching uses contains, so key ltpo also matches ltpo_x=1. A
     * matching field with nothing after '=' ends only that line's scan. Example:
     * "a=1,support_1hz=2" with key support_1hz gives "2"; no match returns the default.
     */
    public static String readProperty(String str, String str2, String str3) {
        try {
            String readFile = readFile(new File(str));
            if (!TextUtils.isEmpty(readFile)) {
                String trim = readFile.trim();
                if (!TextUtils.isEmpty(trim)) {
                    for (String str4 : trim.split("\n")) {
                        String[] split = str4.split(",");
                        int length = split.length;
                        int i = 0;
                        while (true) {
                            if (i >= length) {
                                break;
                            }
                            String str5 = split[i];
                            if (!str5.contains(str2) || !str5.contains("=")) {
                                i++;
                            } else {
                                String[] split2 = str5.split("=");
                                if (split2.length >= 2) {
                                    String str6 = "PowerUtils";
                                    AppLog.debug(str6, str2 + ": " + split2[1]);
                                    return split2[1];
                                }
                                break;
                            }
                        }
                    }
                }
            }
            return str3;
        } catch (StringIndexOutOfBoundsException | NumberFormatException unused) {
            String str7 = "PowerUtils";
            AppLog.warn(str7, "StringIndexOutOfBoundsException | NumberFormatException");
            return str3;
        }
    }

    /**
     * Records the mode without writing any node. Local-HBM panels use 10 for true and 11 for
     * false; others use 6 and 7.
     */
    public static void setHbmMode(boolean z) {
        int i = 11;
        if (localHbm) {
            if (z) {
                i = 10;
            }
            hbmMode = String.valueOf(i);
            return;
        }
        if (z) {
            i = 6;
        } else {
            i = 7;
        }
        hbmMode = String.valueOf(i);
    }

    /**
     * Writes inline when alwaysTrue is false or the path is oled_hbm or either bl_level node;
     * otherwise it queues an HbmModeApplyTask. Both routes record a successful "6" or "7" in
     * hbmMode when z is true.
     */
    public static void setNodeValue(String str, String str2, boolean z) {
        if (!DeviceUtils.alwaysTrue || TextUtils.equals(str, "/sys/lcm/oled_hbm") || TextUtils.equals(str, "/sys/lcm/bl_level") || TextUtils.equals(str, "/sys/lcm1/bl_level")) {
            if (writeFile(str, str2) && z && ("7".equals(str2) || "6".equals(str2))) {
                hbmMode = str2;
            }
            return;
        }
        ((ThreadHandler) Dependency.instance.getDependency(Dependency.bgHandler)).post(new HbmModeApplyTask(str, str2, z));
    }

    /**
     * Skips only a repeated unforced 0: when i is 0, z is false and aodBacklight is already 0, it
     * just logs. Every other call stores i and writes it inline.
     */
    public static void setAodBacklight(int i, boolean z) {
        if (i != 0 || z || aodBacklight != i) {
            aodBacklight = i;
            long currentTimeMillis = System.currentTimeMillis();
            setNodeValue("/sys/lcm/bl_level", Integer.toString(i, 10), false);
            String str = "PowerUtils";
            AppLog.debug(str, "ON set AOD bl " + i + ", time-consuming " + (System.currentTimeMillis() - currentTimeMillis));
            return;
        }
        AppLog.debug("PowerUtils", "No need to repeat set 0.");
    }

    /**
     * z selects the lcm1 node, logged as fold, and otherwise the lcm node; bl_level paths are
     * always written inline.
     */
    public static void setPanelBacklight(int i, boolean z) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (z) {
            setNodeValue("/sys/lcm1/bl_level", Integer.toString(i, 10), false);
        } else {
            setNodeValue("/sys/lcm/bl_level", Integer.toString(i, 10), false);
        }
        StringBuilder sb = new StringBuilder("display ");
        sb.append(z ? "fold" : "expand");
        sb.append(", set backlight ");
        sb.append(i);
        sb.append(", time:");
        sb.append(SystemClock.elapsedRealtime() - elapsedRealtime);
        sb.append("ms");
        AppLog.debug("PowerUtils", sb.toString());
    }

    /**
     * Local HBM writes 10 for on and 11 for off; other panels write 6 and 7. Both go through
     * writeHbmValue, which may drop the 7.
     */
    public static void setOledHbm(boolean z) {
        String str = "/sys/lcm/oled_hbm";
        String str2 = "7";
        if (localHbm) {
            if (!z) {
                str2 = "11";
            } else {
                str2 = "10";
            }
            writeHbmValue(str, str2);
            return;
        }
        if (z) {
            str2 = "6";
        }
        writeHbmValue(str, str2);
    }

    /**
     * Three value pairs: 10/11 for local HBM, 6/7 for the second DeviceUtils check, and 4/5
     * otherwise. Only the 7 can be skipped by writeHbmValue.
     */
    public static void setHbm(boolean z) {
        String str = "7";
        if (localHbm) {
            writeHbmValue("/sys/lcm/oled_hbm", z ? "10" : "11");
        } else if (DeviceUtils.isSamsung()) {
            writeHbmValue("/sys/lcm/oled_hbm", z ? "6" : str);
        } else {
            writeHbmValue("/sys/lcm/oled_hbm", z ? "4" : "5");
        }
    }

    /**
     * Skips only a "7" while hbmMode is not "6". For example, hbmMode "7" with value "7" is
     * dropped, while hbmMode "6" with value "7" is written and, on success, sets hbmMode to "7".
     * Every other value passes with recording on.
     */
    public static void writeHbmValue(String str, String str2) {
        if (!"7".equals(str2) || "6".equals(hbmMode)) {
            setNodeValue(str, str2, true);
            return;
        }
        AppLog.debug("PowerUtils", "controlHBMInternal: no need to write " + str2);
    }

    /**
     * Returns false instead of throwing on IOException, logging the message or, when it is null,
     * the exception's class name.
     */
    public static boolean writeFile(String str, String str2) {
        AppLog.debug("PowerUtils", "writeFile path: %s, value: %s", str, str2);
        try {
            FileUtils.stringToFile(str, str2);
            return true;
        } catch (IOException e) {
            String str3 = "PowerUtils";
            AppLog.error(str3, "write(%s) failed: %s", str2, e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage());
            return false;
        }
    }

    public static void setTouchAoiArea(int i, int i2, int i3, int i4) {
        // Locale.ENGLISH keeps the digits ASCII; e.g. 10, 20, 300, 400 becomes "10,20,300,400",
        // written inline.
        String format = String.format(Locale.ENGLISH, "%d,%d,%d,%d", new Object[]{Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3), Integer.valueOf(i4)});
        AppLog.debug("PowerUtils", "--> area: ".concat(format));
        writeFile("/sys/class/vts/vivo_ts/touch_aoi/aoi_set", format);
    }

    public final void closeHbm() {
        if (this.hbmOn && isOledHbmOn()) {
            AppLog.info("PowerUtils", "close hbm");
            // On non-local panels this sets hbmMode to "6" first, so the "7" from
            // setOledHbm(false) passes writeHbmValue instead of being skipped.
            setHbmMode(true);
            setOledHbm(false);
        }
    }

    /**
     * Codes 0 to 6 map to names, and any other code comes back as its decimal text; e.g. 9 gives
     * "9".
     */
    public static String getScreenStateName(int i) {
        switch (i) {
            case 0:
                return "UNKNOWN";
            case 1:
                return "OFF";
            case 2:
                return "ON";
            case 3:
                return "DOZE";
            case 4:
                return "DOZE_SUSPEND";
            case 5:
                return "VR";
            case 6:
                return "ON_SUSPEND";
            default:
                return Integer.toString(i);
        }
    }

    public static void setHbmNotify(boolean z) {
        // Acts only if the notify node existed at class load. "1" and "0" always pass
        // writeHbmValue, and setNodeValue may queue the write on the background handler.
        if (hbmNotifyEnabled) {
            String str = "/sys/fingerprint/hbm_notify_enable";
            String str2 = "1";
            if (!z) {
                str2 = "0";
            }
            writeHbmValue(str, str2);
        }
    }
}
