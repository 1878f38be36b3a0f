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

    /**
     * Face and fingerprint have both failed (or face gave up): the combined failure tips are
     * shown once, as for a fingerprint failure after face.
     */
    public final void onFaceFail(boolean timedOut) {
        UnlockController.logDebug("onFaceFail(timeout:%b)", timedOut);
        app.ixtabex.UnlockController.handleFingerFail((app.ixtabex.UnlockController) unlockController);
    }
}
