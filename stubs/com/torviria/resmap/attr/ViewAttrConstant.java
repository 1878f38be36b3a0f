package com.torviria.resmap.attr;

/**
 * Host stand-in for the vendor widget SDK's view-attribute constants: the current theme state and
 * the padding modes (1 re-applies padding on configuration changes, 0 keeps the padding set).
 */
public final class ViewAttrConstant {
    public static boolean isNightMode;
    public static boolean isGlobalTheme;
    public static boolean isFollowColor;

    private ViewAttrConstant() {
    }

    public static int createActiveMode(boolean active) {
        return active ? 1 : 0;
    }
}
