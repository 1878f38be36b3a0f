/*
 * Adds nothing to FingerprintUtils; AccessibilityActionCompat names it as the arguments class for
 * id 131072.
 */
package accessibility;

import app.fingerprint.util.FingerprintUtils;

public abstract class SetTextActionType extends FingerprintUtils {
}
