package android.os;

/**
 * Host stand-in for the vendor ROM's build information (an addition to android.os). Read from
 * system properties: {@code ro.ft.os.name} (default "android"), {@code ro.ft.os.version} (default
 * the Android release), {@code ro.ft.os.first_version} (default the current version),
 * {@code ro.ft.rom.version} (default the OS version) and {@code ro.ft.overseas}.
 */
public final class FtBuild {
    private FtBuild() {
    }

    public static String getOsName() {
        return SystemProperties.get("ro.ft.os.name", "android");
    }

    public static String getOsVersion() {
        return SystemProperties.get("ro.ft.os.version", Build.VERSION.RELEASE);
    }

    public static String getFirstOsVersion() {
        return SystemProperties.get("ro.ft.os.first_version", getOsVersion());
    }

    public static float getRomVersion() {
        try {
            return Float.parseFloat(SystemProperties.get("ro.ft.rom.version", getOsVersion()));
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    public static boolean isOverSeas() {
        return SystemProperties.getBoolean("ro.ft.overseas", false);
    }
}
