/*
 * Decides whether a package may be served. With isNapa false, only exact, case-sensitive whitelist
 * matches pass; with isNapa true, every package passes.
 */
package com.vivo.fingerprintui.util;

import android.text.TextUtils;

import com.android.internal.util.ArrayUtils;

public abstract class PackageFilter {
    public static final String[] whitelist = {"com.android.settings", "com.vivo.fingerprint", "com.vivo.childrenmode", "com.tencent.mm", "com.icbc", "com.sankuai.meituan"};
    public static final String[] noPackages = new String[0];

    /**
     * TextUtils.equals accepts null, so a null pkg simply fails every match. The trailing false is
     * reached only with an empty whitelist.
     */
    public static boolean isPackageAllowed(String pkg, boolean isNapa) {
        if (!isNapa) {
            String[] packageNameArray = whitelist;
            if (!ArrayUtils.isEmpty(packageNameArray)) {
                for (String str : packageNameArray) {
                    if (TextUtils.equals(str, pkg)) {
                        return true;
                    }
                }
                return false;
            }
        } else if (!ArrayUtils.isEmpty(noPackages)) {
            return true;
        } else {
            return true;
        }
        return false;
    }
}
