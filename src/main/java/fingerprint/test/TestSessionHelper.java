/*
 * Wraps a biometric test session for scripted fingerprint flows. The session is created lazily for
 * sensor 0 when authentication or enrollment starts, and authId is passed to every call.
 * fingerprintManager must be set before the first use.
 */
package fingerprint.test;

import android.hardware.biometrics.BiometricTestSession;
import android.hardware.fingerprint.FingerprintManager;

public final class TestSessionHelper {

    public BiometricTestSession testSession;
    public FingerprintManager fingerprintManager;
    public int authId;

    public void acceptAuthentication() {
        int fingerId = this.authId;
        if (this.testSession == null) {
            this.testSession = fingerprintManager.createTestSession(0);
        }

        this.testSession.acceptAuthentication(fingerId);
    }

    /**
     * closeSession and finishEnroll need an open session. Closing drops it, so the next accept or
     * start creates a fresh one.
     */
    public void closeSession() {
        this.testSession.close();
        this.testSession = null;
    }

    public void finishEnroll() {
        this.testSession.finishEnroll(this.authId);
    }

    public void startEnroll() {
        if (this.testSession == null) {
            this.testSession = this.fingerprintManager.createTestSession(0);
        }

        this.testSession.startEnroll(this.authId);
    }
}
