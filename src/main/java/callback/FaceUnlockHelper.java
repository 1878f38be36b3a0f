package callback;

import com.vivo.fingerprintui.keyguard.UnlockController;

/**
 * Hands the face-detect callbacks the unlock controller that owns them.
 */
public final class FaceUnlockHelper {
    public final UnlockController unlockController;

    public FaceUnlockHelper(UnlockController unlockController) {
        this.unlockController = unlockController;
    }
}
