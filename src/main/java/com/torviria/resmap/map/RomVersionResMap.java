/*
 * Maps a resource whose entry name ends in a ROM version suffix to a neighbouring resource whose
 * suffix is closest to the running ROM version, by stepping through adjacent resource ids. Plain
 * names use _romNN or _vosN with an optional _N, and style names containing a dot use .RomNN or
 * .VosN; SystemUtils.isOverseas picks the family. getMapId extracts the suffix, compares it with
 * the instance's target suffix through findBigger, and lets getTarget scan upward or downward
 * while names keep the same base. get uses the merged ROM version and getRealVer the raw one, each
 * in its own lazily created singleton with its own caches.
 */
package com.torviria.resmap.map;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseIntArray;

import app.density.SystemUtils;

import com.torviria.resmap.attr.ParserUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.TorviRiaLog;

public class RomVersionResMap implements MapInterface {
    /**
     * Anchored at the end of the name, e.g. icon_rom13_5 yields suffix _rom13_5 and icon_rom14
     * yields _rom14.
     */
    private static final String romPatternStr = SystemUtils.isOverseas() ? "_vos\\d{1}(_\\d)?$" : "_rom\\d{2}(_\\d)?$";
    private static final Pattern romPattern = Pattern.compile(romPatternStr);
    /**
     * Style variant of the same rule, e.g. Theme.Rom13_5 matches .Rom13_5.
     */
    private static final String styleRomPatternStr = SystemUtils.isOverseas() ? "\\.Vos\\d{1}(_\\d)?$" : "\\.Rom\\d{2}(_\\d)?$";
    private static final Pattern styleRomPattern = Pattern.compile(styleRomPatternStr);
    /**
     * Built with one decimal place, e.g. ROM version 13.5 gives _rom13_5.
     */
    private final String targetSuffix;
    private final String styleTargetSuffix;
    private static volatile RomVersionResMap INSTANCE_MERGED = null;
    private static volatile RomVersionResMap INSTANCE = null;
    private final static String TAG = "vresmap_ex_5.0.2.0";

    private final SparseIntArray targetResMap = new SparseIntArray();// resId --> targetResId
    private final Set<Integer> noTargetResMap = new HashSet<>();// 没找到映射关系的resId


    /**
     * Steps one id at a time in the chosen direction while the neighbour keeps the same base name
     * and a version suffix. An exact suffix match returns at once. Otherwise the closest version
     * not above the target wins; if none exists below, the last id still above it is returned.
     * Example: target _rom13_5 and resource icon_rom14 scan downward; neighbour icon_rom13
     * compares below the target and is returned. If the very first neighbour fails, resId itself
     * comes back.
     */
    private int getTarget(Resources res, int resId, String start, Boolean bigger, boolean style) {
        Pattern startPattern = style ? Pattern.compile(start + styleRomPatternStr) : Pattern.compile(start + romPatternStr);
        Pattern endPattern = style ? styleRomPattern : romPattern;
        int ret = resId;
        int add = 0;
        //noinspection InfiniteLoopStatement
        while (true) {
            if (bigger) {
                add++;
            } else {
                add--;
            }
            int current = resId + add;
            String resName;
            try {
                resName = res.getResourceEntryName(current);
            } catch (Resources.NotFoundException e) {
                // 找不到了. 则返回最接近的资源
                return ret;
            }
            Matcher startMatcher = startPattern.matcher(resName);
            if (!startMatcher.find()) {
                return ret;
            }
            Matcher matcher = endPattern.matcher(resName);
            if (!matcher.find()) {
                return ret;
            }
            // Null means the neighbour's suffix equals the target. A value equal to bigger means
            // the target still lies further in the scan direction.
            final Boolean findBigger = findBigger(matcher.group(), style);
            if (TorviRiaLog.DEBUG_ENABLED) {
                TorviRiaLog.infoTagged(TAG, "getTarget(), bigger:" + findBigger + ", findBigger:" + bigger + "  current:" + resName);
            }
            if (findBigger == null) {
                return current;// 已经找到相同的romVer了
            }
            if (findBigger.equals(bigger)) {
                ret = current;
                continue;
            }
            // The neighbour has passed the target. Scanning upward keeps the last id below it;
            // scanning downward takes this neighbour, the first one below it.
            return bigger ? ret : current;

        }
    }


    public RomVersionResMap(float romVer) {
        DecimalFormat format = new DecimalFormat("0.0");
        // English symbols make the decimal separator '.', which replace turns into '_'; a locale
        // using ',' would otherwise put a comma into the suffix.
        format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        String str = format.format(romVer);
        targetSuffix = (SystemUtils.isOverseas() ? "_vos" : "_rom") + str.replace('.', '_');
        styleTargetSuffix = (SystemUtils.isOverseas() ? ".Vos" : ".Rom") + str.replace('.', '_');
        TorviRiaLog.infoTagged(TAG, "RomVersionResMap<>(), romVer:" + targetSuffix);
    }

    private Boolean findBigger(String currentSuffix, boolean style) {
        final String targetSuffix = style ? styleTargetSuffix : this.targetSuffix;

        // Lexicographic, not numeric. _rom13_5 against _rom14 is negative because '3' < '4'.
        // _rom13_0 against _rom13 is positive because the longer string wins after a common
        // prefix.
        int compare = targetSuffix.compareTo(currentSuffix); // String.compareTo,  "_value6" > "_value5";
        if (TorviRiaLog.DEBUG_ENABLED) {
            TorviRiaLog.infoTagged(TAG, "findBigger(), currentSuffix:" + currentSuffix + ", targetSuffix:" + targetSuffix + "  compare:" + compare);
        }
        if (compare > 0) {
            return true;
        } else if (compare == 0) {
            return null;
        }
        return false;
    }


    /**
     * The merged version is read only when the instance is created; later calls reuse it whatever
     * ctx is passed.
     */
    public static RomVersionResMap get(Context ctx) {
        if (INSTANCE_MERGED == null) {
            synchronized (RomVersionResMap.class) {
                if (INSTANCE_MERGED == null) {
                    INSTANCE_MERGED = new RomVersionResMap(SystemUtils.getMergedRomVersion(ctx));
                }
            }
        }
        return INSTANCE_MERGED;
    }

    /**
     * Keyed to SystemUtils.getRomVersion, with caches independent of the instance from get.
     */
    public static RomVersionResMap getRealVer() {
        if (INSTANCE == null) {
            synchronized (RomVersionResMap.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RomVersionResMap(SystemUtils.getRomVersion());
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public int getMapId(Resources res, int resId) {
        if (TorviRiaLog.DEBUG_ENABLED) {
            try {
                TorviRiaLog.debugTagged(TAG, "resName=" + res.getResourceName(resId) + "resId=" + Integer.toHexString(resId));
            } catch (Exception e) {
                TorviRiaLog.debugTagged(TAG, "resName error=" + Integer.toHexString(resId));
            }

        }
        // There is no enable switch here; invalid ids and known misses return unchanged.
        if (!ParserUtil.isValidResId(resId) || noTargetResMap.contains(resId)) {
            return resId;
        }
        int targetId = targetResMap.get(resId);
        if (targetId != 0) {
            return targetId;// 命中缓存
        }
        String resName = res.getResourceEntryName(resId);

        // A dot in the entry name selects the style patterns, e.g. Theme.Rom13 versus icon_rom13.
        boolean style = resName.contains(".");
        Matcher matcher = (style ? styleRomPattern : romPattern).matcher(resName);
        if (!matcher.find()) {
            noTargetResMap.add(resId);
            TorviRiaLog.debugTagged(TAG, "getMapId(), resName:" + resName + ", isStyle:" + style + ", no match.");
            return resId;
        }
        String suffix = matcher.group();// 版本后缀
        // E.g. icon_rom14 leaves icon, which getTarget puts in front of the suffix pattern so that
        // only the same base name keeps the scan going.
        String start = resName.replace(suffix, "");// 去掉版本后缀后的资源名

        Boolean findBigger = findBigger(suffix, style);
        if (TorviRiaLog.DEBUG_ENABLED) {
            TorviRiaLog.debugTagged(TAG, "getMapId(), resName:" + resName + ", findBigger:" + findBigger);
        }
        // The resource already carries the target version, so it is recorded as needing no
        // mapping.
        if (findBigger == null) {
            noTargetResMap.add(resId);
            return resId;
        }
        targetId = getTarget(res, resId, start, findBigger, style);

        final boolean find;
        if (targetId == resId) {
            noTargetResMap.add(resId);
            find = false;
        } else if (Objects.equals(res.getResourceTypeName(resId), res.getResourceTypeName(targetId))) {
            targetResMap.put(resId, targetId);
            find = true;
        } else {
            // style资源也有可能命中这个分支
            noTargetResMap.add(resId);
            targetId = resId;
            find = false;
        }
        if (TorviRiaLog.DEBUG_ENABLED) {
            TorviRiaLog.debugTagged(TAG, "getMapId(), resName:" + resName + ", target:" + res.getResourceEntryName(targetId) + ",  find?:" + find);
        }
        return targetId;
    }
}
