/*
 * Adds nothing to FingerprintUtils; AccessibilityActionCompat names it as the arguments class for
 * ids 256 and 512.
 */
package accessibility;

import app.fingerprint.util.FingerprintUtils;

public abstract class FocusActionType extends FingerprintUtils {
}
