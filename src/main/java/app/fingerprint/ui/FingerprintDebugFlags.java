/*
 * Reads fingerprint debug and test switches from system properties once, when the class is
 * initialised, into static finals. A property changed later is not seen until the process
 * restarts. looper_debuggable defaults to true, the other booleans default to false, and the
 * autolock mode defaults to 0.
 */
package app.fingerprint.ui;

import android.os.SystemProperties;

public abstract class FingerprintDebugFlags {
    public static final boolean analysisDebuggable;
    public static final int autolockMode;
    public static final boolean autotest;
    public static final boolean debuggable;
    public static final boolean looperDebuggable;
    public static final boolean strictMode;

    static {
        analysisDebuggable = SystemProperties.getBoolean("persist.sys.fingerprint.analysis_debuggable", false);
        looperDebuggable = SystemProperties.getBoolean("persist.sys.fingerprint.looper_debuggable", true);
        autotest = SystemProperties.getBoolean("persist.sys.fingerprint.autotest", false);
        strictMode = SystemProperties.getBoolean("persist.sys.fingerprint.strict_mode", false);
        debuggable = SystemProperties.getBoolean("persist.sys.fingerprint.debuggable", false);
        autolockMode = SystemProperties.getInt("vivo.fingerprint.autolock", 0);
    }
}
