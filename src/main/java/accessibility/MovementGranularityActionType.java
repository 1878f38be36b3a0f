/*
 * Adds nothing to FingerprintUtils; AccessibilityActionCompat names it as the arguments class for
 * ids 1024 and 2048.
 */
package accessibility;

import app.fingerprint.util.FingerprintUtils;

public abstract class MovementGranularityActionType extends FingerprintUtils {
}
