/*
 * Adds nothing to FingerprintUtils; AccessibilityActionCompat names it as the arguments class for
 * id 2097152.
 */
package accessibility;

import app.fingerprint.util.FingerprintUtils;

public abstract class CustomActionType extends FingerprintUtils {
}
