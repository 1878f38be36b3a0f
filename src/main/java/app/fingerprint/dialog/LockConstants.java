/*
 * Holds two fixed lists of package/class component names, one for fingerprint authentication
 * screens and one for password screens, plus a lookup that turns a state code into a short label.
 */
package app.fingerprint.dialog;

public abstract class LockConstants {
    /**
     * Each entry has the form package/class.
     */
    public static final String[] fingerprintActivities = {
            "com.android.settings/com.vivo.settings.biometric.fingerprint.optical.OpticalFingerprintAuthenticateActivity",
            "com.vivo.fingerprint/com.vivo.fingerprint.activity.fingerprintverify.FingerprintAuthActivity",
    };

    public static final String[] passwordActivities = {
            "com.android.settings/com.vivo.settings.secret.PasswordActivity",
            "com.android.settings/com.vivo.settings.secret.PasswordActivityMultiWindow",
            "com.android.settings/com.vivo.settings.secret.ChooseSecretLockGeneric",
    };

    /**
     * Codes 0 to 8 map to fixed labels; any other value, including a negative one, comes back as
     * its decimal string, so 12 gives "12".
     */
    public static String
    stateName(int newState) {
        String value;
        switch (newState) {
            default: {
                value = Integer.toString(newState);
                break;
            }
            case 0: {
                value = "none";
                break;
            }
            case 5: {
                value = "keyguard_custom_icon_entrance";
                break;
            }
            case 8: {
                value = "enroll";
                break;
            }
            case 2: {
                value = "pressed";
                break;
            }
            case 1: {
                value = "entrance";
                break;
            }
            case 3: {
                value = "face";
                break;
            }
            case 7: {
                value = "alpha_show";
                break;
            }
            case 6: {
                value = "alpha_hide";
                break;
            }
            case 4: {
                value = "disappear";
                break;
            }
        }

        return value;
    }

}
