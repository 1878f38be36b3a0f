package app.util;

import app.density.SystemUtils;

/**
 * DEBUG配置类，用于控制调试模式和日志级别
 * <p>
 * 该类通过读取系统属性来决定是否启用调试功能和详细日志输出
 */
public abstract class DebugConfig {
    /**
     * 调试模式开关
     * <p>
     * 当系统属性以"1"开头时为true，否则为false
     * 默认值为"0"
     */
    public static final boolean DEBUG_ENABLED;

    /**
     * 详细日志模式开关
     * <p>
     * 当系统属性以"11"开头时为true，否则为false
     * 默认值为"0"
     */
    public static final boolean DEBUG_VERBOSE;

    static {
        // 获取系统属性，默认值为"0"
        String prop = SystemUtils.getSystemProperty(
                "persist.sys.torviria.debug", "0");

        // 判断是否启用调试模式（属性以"1"开头）
        DEBUG_ENABLED = prop.startsWith("1");

        // 判断是否启用详细日志（属性以"11"开头）
        DEBUG_VERBOSE = prop.startsWith("11");
    }
}
