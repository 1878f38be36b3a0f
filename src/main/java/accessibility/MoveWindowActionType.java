/*
 * Adds nothing to FingerprintUtils; AccessibilityActionCompat names it as the arguments class for
 * the move-window action.
 */
package accessibility;

import app.fingerprint.util.FingerprintUtils;

public abstract class MoveWindowActionType extends FingerprintUtils {
}
