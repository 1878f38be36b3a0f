/*
 * Turns face-authentication results from the platform FaceManager into state changes on the owning
 * FaceDetectHandle. A failure stops the attempt, records error code 3002 and reports
 * AUTH_STATE_FAIL_FACE to combineAuthFail. A success asks the unlock controller's monitor to
 * unlock, unless faceReady is set. Help messages overwrite faceErrorCode. Both failure and success
 * remove the pending face timeout message.
 */
package app.ixtabex;

import android.hardware.face.FaceManager;


import callback.FaceUnlockHelper;

// 人脸解锁认证回调
public final class FaceAuthCallback extends FaceManager.AuthenticationCallback {

    public final FaceDetectHandle detector;

    public FaceAuthCallback(FaceDetectHandle detector) {
        this.detector = detector;
    }

    @Override
    public void onAuthenticationAcquired(int acquireInfo) {
        FaceDetectHandle.log("onFaceAuthenticationAcquired(" + acquireInfo + ")");
    }

    @Override
    public void onAuthenticationError(int pErrMsgId, CharSequence pErrStr) {
        FaceDetectHandle.log("onFaceAuthenticationError(" + pErrMsgId + ", errString:" + pErrStr + ")");
    }

    @Override
    public void onAuthenticationFailed() {
        FaceDetectHandle.log("onFaceAuthenticationFailed");
        // Stopping first clears started, so the timeout branch of combineAuthFail sees no running
        // attempt.
        detector.stopFaceAuth();
        detector.faceErrorCode = 3002;
        detector.combineAuthFail(FaceDetectHandle.AUTH_STATE_FAIL_FACE);
        detector.handler.removeMessages(FaceDetectHandle.MSG_FACE_AUTH_TIMEOUT);
    }

    @Override
    public void onAuthenticationHelp(int pHelpMsgId, CharSequence pHelpStr) {
        FaceDetectHandle.log("onFaceAuthenticationHelp(" + pHelpMsgId + ", helpString:" + pHelpStr + ")");
        // Help id 11 is stored as 3003, which handleFingerFail reports as finger_fail_no_face; any
        // other id is stored unchanged.
        detector.faceErrorCode = pHelpMsgId == 11 ? 3003 : pHelpMsgId;
    }

    @Override
    public void onAuthenticationSucceeded(FaceManager.AuthenticationResult result) {
        FaceDetectHandle.log("onFaceAuthenticationSucceeded");
        FaceUnlockHelper helper = detector.controller;
        UnlockController.logDebug("FaceCallback::onFaceSuccess");
        UnlockController unlockController = (UnlockController) helper.unlockController;
        // Unlock with source 4 is requested only while faceReady is false; onFingerprintErrorStart
        // sets it when it gets 0 while the keyguard is visible.
        if (!unlockController.faceHandle.faceReady) {
            unlockController.monitor.handleUnlockedBy(4, true);
        }
        detector.handler.removeMessages(FaceDetectHandle.MSG_FACE_AUTH_TIMEOUT);
    }

}
