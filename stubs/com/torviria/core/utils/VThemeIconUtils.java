package com.torviria.core.utils;

/**
 * Host stand-in for the vendor widget SDK's theme-colour helper: only the callback that themed
 * views implement to receive the system colour scheme (dynamic, dynamic at night, or default).
 */
public final class VThemeIconUtils {
    private VThemeIconUtils() {
    }

    public interface ISystemColorRom14 {
        void setMyDynamicColor();

        void setMyDynamicColorNightMode();

        void setViewDefaultColor();

        // palette forms that some views override (app/color/DelegatingAdapter, app/config/VRadioButton);
        // the host hands no palette, so a view that does not override them keeps its colours
        default void setSystemColorByDayModeRom14(int[] colors) {
        }

        default void setSystemColorNightModeRom14(int[] colors) {
        }

        default void setSystemColorRom13AndLess(float value) {
        }
    }
}
