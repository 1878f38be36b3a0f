/*
 * Adds nothing to FingerprintUtils; AccessibilityActionCompat names it as the arguments class for
 * the scroll-to-position action.
 */
package accessibility;

import app.fingerprint.util.FingerprintUtils;

public abstract class ScrollToPositionActionType extends FingerprintUtils {
}
