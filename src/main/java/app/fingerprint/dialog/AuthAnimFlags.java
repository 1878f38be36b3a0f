/*
 * Decides from a package name and a debug system property whether the authentication animation
 * applies. Instances only hold a package name and two integers.
 */
package app.fingerprint.dialog;

import android.os.SystemProperties;
import android.text.TextUtils;

public final class AuthAnimFlags {
    public final String packageName;
    public final int major;
    public final int minor;

    public AuthAnimFlags(String packageName, int major, int minor) {
        this.packageName = packageName;
        this.major = major;
        this.minor = minor;
    }

    /**
     * True only when the name is one of two fixed values and the property is true. An unset
     * property reads as false, so it disables the check.
     */
    public static boolean isAnimEnabledFor(String packageName) {
        return !(!TextUtils.equals("dump", packageName) && !TextUtils.equals("com.vivo.fingerprintvit", packageName)) && SystemProperties.getBoolean("debug.fingerprintui.authanim", false);
    }

    public static boolean isAnimPackage(String packageName) {
        return TextUtils.equals("com.vivo.fingerprintui", packageName) || isAnimEnabledFor(packageName);
    }
}
