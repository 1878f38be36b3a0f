/*
 * Adds nothing to FingerprintUtils; AccessibilityActionCompat names it as the arguments class for
 * the set-progress action.
 */
package accessibility;

import app.fingerprint.util.FingerprintUtils;

public abstract class SetProgressActionType extends FingerprintUtils {
}
