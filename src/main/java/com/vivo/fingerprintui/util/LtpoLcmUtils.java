/*
 * Converts a target brightness in nits into a panel backlight level and writes that level to the
 * display. setBacklightForNit picks the source. When the brightness config file or the
 * unified-mapping feature is absent, it uses per-panel tables that loadNitConfig parses from a
 * JSON file, matched by the names getPanelName reads from sysfs, and binary-searches them with
 * findBacklightIndex. Otherwise it asks a proxy object through reflection. The level then goes
 * either to an AOD backlight node or to PowerUtils.setPanelBacklight, while tables and cached
 * panel names are static state written by synchronized methods.
 */
package com.vivo.fingerprintui.util;

import android.os.SystemClock;
import android.util.FtFeature;
import android.util.SparseArray;

import app.fingerprint.util.FingerprintUtils;
import app.core.AppLog;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LtpoLcmUtils {
    /**
     * Entry count taken from the last parsed lcm_map_nit array, capped at 2000; the table arrays
     * themselves are always allocated with 2000 slots.
     */
    public static int nitMapSize = 2000;
    /**
     * Cache of sysfs panel names, one slot per panel index; a null slot is read again on the next
     * getPanelName call.
     */
    public static final String[] panelNames = {null, null};
    /**
     * Maps panel index to a Float[] table, where index 1 is the one chosen by setFoldPanel; set to
     * null when parsing fails.
     */
    public static SparseArray nitMaps = new SparseArray<>();
    /**
     * Number of panel indexes loadNitConfig fills; 2 on foldables, so index 1 gets a table too.
     */
    public static int panelCount = 1;

    static {
        if (DeviceUtils.isFoldable) {
            panelCount = 2;
        }
    }

    /**
     * True only for an existing regular file; a directory at the path counts as missing.
     */
    public static boolean fileExists(final String path) {
        final File file = new File(path);
        boolean exists = file.exists() && file.isFile();
        AppLog.info("LtpoLcmUtils", "fileExists: path = " + path + ", exists = " + exists);
        return exists;

    }

    /**
     * Index 0 reads /sys/lcm and any other index reads /sys/lcm1, though only 0 and 1 fit the
     * cache array. Line breaks are stripped so the name can equal the JSON panel_name value, and a
     * failed read caches null, which is retried on the next call.
     */
    public static synchronized String getPanelName(int index) {
        if (panelNames[index] == null) {
            if (index == 0) {
                String str = PowerUtils.readFile(new File("/sys/lcm/panel_name"));
                panelNames[index] = str != null ? str.replace("\n", "").replace("\r", "") : str;
            } else {
                String str = PowerUtils.readFile(new File("/sys/lcm1/panel_name"));
                panelNames[index] = str != null ? str.replace("\n", "").replace("\r", "") : str;
            }
        }
        return panelNames[index];
    }

    /**
     * For each panel index, scans every JSON panel entry for one whose panel_name equals that
     * panel's name and stores its table under that index; a later matching entry overwrites an
     * earlier one.
     */
    public static synchronized void loadNitConfig() {
        AppLog.info("LtpoLcmUtils", "loadLcmMapNitConfig");
        if (!fileExists("/system/etc/LcmConfig/LcmMapNit.json")) {
            AppLog.debug("LtpoLcmUtils", "Config file  /system/etc/LcmConfig/LcmMapNit.json does not exist!");
            return;
        }
        String configData = readConfigFile();
        if (configData != null) {
            try {
                JSONObject configJson = new JSONObject(configData);
                JSONArray panelArray = configJson.getJSONArray("panel");
                for (int i = 0; i < panelCount; i++) {
                    for (int j = 0; j < panelArray.length(); j++) {
                        JSONObject panelItemObj= panelArray.getJSONObject(j);
                        String panelName = getPanelName(i);
                        if (panelItemObj.has("panel_name") && panelItemObj.getString("panel_name").equals(panelName)) {
                            JSONArray backlightNitMapJsonArray = panelItemObj.getJSONArray("lcm_map_nit");
                            if (backlightNitMapJsonArray != null) {
                                // Only the first min(2000, length) items are read. A 1500-item
                                // array fills slots 0 to 1499 and leaves slots 1500 to 1999 null,
                                // which findBacklightIndex treats as above any target.
                                nitMapSize = Math.min(2000, backlightNitMapJsonArray.length());
                                Float[] backlightNitMap = new Float[2000];
                                for (int k = 0; k < nitMapSize; k++) {
                                    JSONArray item = backlightNitMapJsonArray.getJSONArray(k);
                                    // Slot k takes the second element of the k-th pair, parsed as
                                    // a float. The first element is not read, and items that are
                                    // not pairs leave their slot null.
                                    if (item != null && item.length() == 2) {
                                        backlightNitMap[k] = Float.valueOf(item.getString(1));
                                    }
                                }
                                nitMaps.put(i, backlightNitMap);
                            } else {
                                AppLog.debug("LtpoLcmUtils", "load lcm brightness config fail, backlightNitMap is null");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.error("LtpoLcmUtils", "Failed to parse lcm brightness config file, exception: " + e.getMessage());
                // Any parse error, such as a missing panel or lcm_map_nit key, discards every
                // table, including those already stored for earlier panels.
                nitMaps = null;
            }
        } else {
            AppLog.debug("LtpoLcmUtils", "lcm brightness config file is null");
        }
    }
    /**
     * Reads the whole file with a single read into a buffer sized from the file length, then
     * decodes it with the default charset. Returns null when the file is missing or empty, or when
     * opening or reading throws.
     */
    public static synchronized String readConfigFile() {
        FileInputStream in = null;
        byte[] byteArr = null;
        File sourceFile = new File("/system/etc/LcmConfig/LcmMapNit.json");
        if (!sourceFile.exists()) {
            AppLog.error("LtpoLcmUtils", "Can't find file:/system/etc/LcmConfig/LcmMapNit.json");
            return null;
        }
        int length = (int) sourceFile.length();
        if( length < 1){
            AppLog.error("LtpoLcmUtils", "Empty file:/system/etc/LcmConfig/LcmMapNit.json");
            return null;
        }
        try {
            in = new FileInputStream(sourceFile);
            byteArr = new byte[length];
            if (in.read(byteArr) == -1) {
                AppLog.error("LtpoLcmUtils", "read null from /system/etc/LcmConfig/LcmMapNit.json");
            }
        } catch (Exception e3) {
            AppLog.error( "LtpoLcmUtils", "New/Read conf file got exception:" + e3);
            byteArr = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e4) {
                    AppLog.error( "LtpoLcmUtils", "Close conf file got exception: " + e4);
                }
            }
        }
        if (byteArr == null) {
            return null;
        }
        return new String(byteArr);
    }
    /**
     * Binary search for the largest index whose value is at most nit, with null slots counting as
     * greater than nit; mid rounds up so start = mid always advances. Example: {1.0, 2.5, 4.0}
     * with nit 3.0 gives mid 1 (2.5), so start becomes 1, then mid 2 (4.0), so end becomes 1, and
     * the result is 1. When every value exceeds nit, or the table is null, the result is 0.
     */
    public static int findBacklightIndex(Float[] backlightNitMap, double nit) {
        int i;
        if (backlightNitMap == null) {
            return 0;
        }
        int start = 0;
        int end = backlightNitMap.length - 1;
        while (true) {
            if (start >= end) {
                i = end;
                break;
            }
            int mid = (start + end + 1) / 2;
            if (backlightNitMap[mid] == null || backlightNitMap[mid].floatValue() > nit) {
                end = mid - 1;
            } else {
                start = mid;
            }
        }
        return i;
    }

    public static void setBacklightForNit(double targetNit, final boolean setFoldPanel, final boolean iam) {
        int realLcm;
        final String config = "/system/etc/LcmConfig/LcmBrightnessConfig.json";
        final String feature = "vivo.software.brightness.unified_mapping";
        // Local tables are used when either the brightness config file or the feature is missing;
        // the reflective proxy is asked only when both are present.
        if (!fileExists(config)|| !FtFeature.isFeatureSupport(feature)) {
            AppLog.info("LtpoLcmUtils", "need save nitToLcmMap");
            // Loading here runs only once a previous parse failure has left nitMaps null.
            if (nitMaps == null) {
                try {
                    loadNitConfig();
                } catch (Exception e) {
                    AppLog.error("LtpoLcmUtils", "setViewLightFor8TScreen: load error " + e.getMessage());
                }
            }
            if (nitMaps != null) {
                if (setFoldPanel) {
                    // A panel without a stored table yields null from get, and findBacklightIndex
                    // then returns 0.
                    realLcm = findBacklightIndex((Float[]) nitMaps.get(1), targetNit);
                } else {
                    realLcm = findBacklightIndex((Float[]) nitMaps.get(0), targetNit);
                }
            } else {
                // -1 is the level used when no tables are available.
                realLcm = -1;
            }
        } else {
            try {
                final Object proxy = FingerprintUtils.getVivoProxCaliInstance();
                // Calls getNitToRealLcm reflectively. Any failure, including a missing method or a
                // non-integer or null result, yields -1.
                realLcm = (int) FingerprintUtils.invokeMethod(proxy, "getNitToRealLcm", targetNit);
            } catch (Exception e) {
                AppLog.error("LtpoLcmUtils", "setViewLightFor8TScreen error " + e.getMessage());
                realLcm = -1;
            }
        }
        AppLog.debug("LtpoLcmUtils", "setViewLightFor8TScreen backLightValue=" + realLcm + " nit=" + targetNit);
        // With iam set, the level is written as a decimal string directly to the panel's
        // aod_bl_level node, and the method returns without calling setPanelBacklight.
        // setFoldPanel selects the lcm1 node, matching table index 1 above.
        if (iam) {
            final int value = realLcm;
            final long startTime = SystemClock.elapsedRealtime();
            final String node = setFoldPanel ? "/sys/lcm1/aod_bl_level" : "/sys/lcm/aod_bl_level";
            PowerUtils.setNodeValue(node, Integer.toString(value, 10), false);
            AppLog.debug("PowerUtils", "display " + (setFoldPanel ? "fold" : "expand") + ", set aod backlight " + value + ", time:" + (SystemClock.elapsedRealtime() - startTime) + "ms");
            return;
        }
        PowerUtils.setPanelBacklight(realLcm, setFoldPanel);
    }
}
