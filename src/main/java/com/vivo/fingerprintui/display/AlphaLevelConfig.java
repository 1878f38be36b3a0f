/*
 * Builds the shared alphaConfig once, when the class loads, from the device's maximum brightness
 * and an alpha curve chosen from a JSON array in /system/etc/fp_alpha_config.conf. Entries are
 * scanned in order. The first entry that has all required keys and a project prefix matching the
 * model alias decides the result and stops the scan. When that entry lists lcm_id values, the
 * panel's LCM id selects a per-panel alpha_level, falling back to one of two built-in curves
 * chosen by maximum brightness. An unreadable file, a parse error or no matching entry leaves the
 * curve MeshAlphaLevel starts with.
 */
package com.vivo.fingerprintui.display;

import app.fingerprint.report.AlphaConfigEntry;

import app.core.AppLog;
import android.os.FileUtils;

import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprintui.util.DeviceUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AlphaLevelConfig {
    public static final MeshAlphaLevel alphaConfig;

    static {
        MeshAlphaLevel result = new MeshAlphaLevel();
        result.levelCount = 2047;
        // 读取最大亮度
        result.levelCount = InternalUtils.getMaxBrightness();
        MeshAlphaLevel.log("max bl:%d", result.levelCount);

        // 读取全局alpha配置
        AlphaConfigEntry lcmFound = null;
        String alphaConfigFile = "/system/etc/fp_alpha_config.conf";
        String conf;
        try {
            // An IOException is logged and handled exactly like an absent file, so the static
            // initializer never fails on I/O.
            conf = FileUtils.readTextFile(new File(alphaConfigFile), 0, null);
        } catch (IOException e) {
            AppLog.warnWithTrace("Utils", "failed to read /system/etc/fp_alpha_config.conf", e);
            conf = null;
        }
        if (conf == null) {
            MeshAlphaLevel.log("parseConf conf null, use default hard code conf.");
        } else try {
            JSONArray array = new JSONArray(conf);
            // The label lets the key check below skip straight to the next entry from inside its
            // inner loop; a plain continue there would only advance the key loop.
            entries:
            for (int i = 0; i < array.length(); i++) {
                JSONObject one = array.getJSONObject(i);
                if (one != null) {
                    // every key name must be present in the entry
                    for (String k : MeshAlphaLevel.keyNames) {
                        if (!one.has(k)) {
                            MeshAlphaLevel.log("parseConf missing key: " + k);
                            continue entries;
                        }
                    }

                    JSONArray project = one.getJSONArray("project");
                    if (project.length() < 1) {
                        MeshAlphaLevel.log("parseConf found null/empty project");
                        continue;
                    }
                    // All project names are copied so the resulting AlphaConfigEntry records every
                    // project the entry lists, not just the one that matched.
                    String[] projects = new String[project.length()];
                    boolean isMatchProject = false;
                    for (int j = 0; j < project.length(); j++) {
                        projects[j] = project.getString(j);
                        // This is a prefix match: a model alias of "PD2020A" matches a project of
                        // "PD2020", and any one listed project is enough.
                        if (DeviceUtils.getModelAlias().startsWith(project.getString(j))){
                            isMatchProject = true;
                        }
                    }
                    if (!isMatchProject) {
                        MeshAlphaLevel.log("No real projects are included，continue...");
                        continue;
                    }
                    boolean findFromArray = one.has("lcm_id");

                    if (findFromArray) {
                        long localLcmId = DeviceUtils.readLcmId();
                        JSONArray lcmId = one.getJSONArray("lcm_id");
                        JSONArray alphaLevel = one.getJSONArray("alpha_level");
                        boolean isOfficialFile = false;
                        float[] matchAlpha = null;

                        // With several ids, lcm_id and alpha_level are parallel arrays. For lcm_id
                        // [1, 2] and a local id of 2, the second inner array of alpha_level is
                        // used. alpha_level must hold an inner array for each index reached, or
                        // getJSONArray throws and the whole parse is abandoned.
                        if (lcmId.length() > 1) {
                            for (int j = 0; j < lcmId.length(); j++) {
                                JSONArray eachLevel = alphaLevel.getJSONArray(j);
                                matchAlpha = new float[eachLevel.length()];

                                if (lcmId.getLong(j) == localLcmId){
                                    for (int k = 0; k < matchAlpha.length; k++) {
                                        matchAlpha[k] = (float) eachLevel.getDouble(k);
                                    }
                                    isOfficialFile = true;
                                    break;
                                }
                            }
                        } else if (lcmId.length() == 1) {
                            if (lcmId.getLong(0) == localLcmId) {
                                JSONArray eachLevel = one.getJSONArray("alpha_level");
                                matchAlpha = new float[eachLevel.length()];
                                for (int j = 0; j < matchAlpha.length; j++) {
                                    matchAlpha[j] = (float) eachLevel.getDouble(j);
                                }
                                isOfficialFile = true;
                            }
                        }

                        if (isOfficialFile){
                            MeshAlphaLevel.log("parse alpha conf success!");
                            lcmFound = new AlphaConfigEntry(projects, localLcmId, matchAlpha);
                            break;
                        }else {
                            if (result.levelCount == 3515){
                                lcmFound = new AlphaConfigEntry(projects, localLcmId, MeshAlphaLevel.alphaCurveSecond);
                                break;
                            } else {
                                lcmFound = new AlphaConfigEntry(projects, localLcmId, MeshAlphaLevel.alphaCurveFirst);
                                break;
                            }
                        }
                    } else {
                        // Without lcm_id the entry applies to every panel of the matched project,
                        // and 0 is recorded as its LCM id.
                        JSONArray alphaLevel = one.getJSONArray("alpha_level");
                        float[] result1 = new float[alphaLevel.length()];

                        for (int j = 0; j < result1.length; j++) {
                            result1[j] = (float) alphaLevel.getDouble(j);
                        }

                        MeshAlphaLevel.log("parse alpha conf success!");
                        lcmFound = new AlphaConfigEntry(projects, 0L, result1);
                        break;
                    }

                } else {
                    MeshAlphaLevel.log("parseConf found empty object index=" + i);
                }
            }
        } catch (JSONException e) {
            AppLog.errorWithTrace("MeshAlphaLevel", "Failed to parse conf file,got exception.", e);
        }

        // Only the curve is taken from the chosen entry; its projects and LCM id are not kept in
        // the result.
        if (lcmFound != null) {
            result.curve = lcmFound.curve;
        }

        alphaConfig = result;
    }
}
