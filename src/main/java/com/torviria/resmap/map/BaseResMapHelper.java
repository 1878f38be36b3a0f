/*
 * Maps a resource id to a sibling resource of the same type and package whose entry name a
 * subclass supplies, remembering both hits and misses per instance. getMapId checks enableMap and
 * the two caches first, then resolves the name through Resources and stores the outcome, so a
 * repeated id is answered without another name lookup.
 */
package com.torviria.resmap.map;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.torviria.resmap.attr.ParserUtil;

import java.util.HashSet;
import java.util.Set;

import app.util.TorviRiaLog;

public abstract class BaseResMapHelper implements MapInterface {
    private static final String TAG = "BaseResMap";
    /**
     * Holds only resolved targets; SparseIntArray.get returns 0 for absent keys, which is why
     * getMapId reads 0 as not cached.
     */
    private final SparseIntArray targetResMap = new SparseIntArray();// resId --> targetResId
    /**
     * Checked before targetResMap, so ids whose target name was empty or did not resolve skip all
     * name work.
     */
    private final Set<Integer> noTargetResMap = new HashSet<>();// 没找到映射关系的resId

    public boolean enableMap() {
        return true;
    }

    /**
     * Returns the entry name to look up for mapResName; null or empty marks the id as having no
     * mapping.
     */
    public abstract String getTargetResName(String mapResName);

    @Override
    public final int getMapId(Resources res, int resId) {
        if (!enableMap() || !ParserUtil.isValidResId(resId) || noTargetResMap.contains(resId)) {
            return resId;
        }
        int targetId = targetResMap.get(resId);
        if (targetId != 0) {
            return targetId;// 命中缓存
        }
        String resName = res.getResourceEntryName(resId);
        String targetName = getTargetResName(resName);
        if (TextUtils.isEmpty(targetName)) {
            noTargetResMap.add(resId);
            return resId;
        }
        // The target is searched only in the source's type and package, so a color entry can only
        // map to a color entry; getIdentifier gives 0 when nothing matches.
        targetId = res.getIdentifier(targetName, res.getResourceTypeName(resId), res.getResourcePackageName(resId));
        boolean find;
        if (targetId == 0) {
            noTargetResMap.add(resId);
            targetId = resId;
            find = false;
        } else {
            targetResMap.put(resId, targetId);
            // A target that resolves back to resId is still cached, but is logged as not found.
            find = targetId != resId;
        }
        if (TorviRiaLog.DEBUG_ENABLED) {
            TorviRiaLog.debugTagged(TAG, "getMapId(), resName:" + resName + ", target:" + targetName + ",  find?:" + find);
        }
        return targetId;
    }

}
