/*
 * Holds the mutable state of one authentication attempt in public fields that callers read and
 * write directly. reset returns the fields to a baseline, and toString formats a subset of them
 * for logging.
 */
package app.fingerprint.report;

import java.util.Locale;

public final class AuthState {

    public String authResult;
    public boolean screenOn;
    public boolean lockedOut;
    public boolean forbid;
    public boolean bypassed;
    public int acquireInfo;
    public int fingerType;
    public String keyguardType;
    public boolean verified;
    public int errorCode;
    public boolean finished;
    public boolean active;

    /**
     * Restores the baseline: nulls and false everywhere, except acquireInfo and errorCode, which
     * become -1, and fingerType, which becomes 1.
     */
    public final void reset() {
        authResult = null;
        screenOn = false;
        forbid = false;
        lockedOut = false;
        bypassed = false;
        acquireInfo = -1;
        fingerType = 1;
        keyguardType = null;
        verified = false;
        errorCode = -1;
        finished = false;
        active = false;
    }

    @Override
    public final String toString() {
        return java.lang.String.format(Locale.ENGLISH, "authResult:%s, screenOn:%s, forbid:%s, acquireInfo:%d, fingerType:%d, keyguardType:%s", new Object[]{authResult, screenOn, forbid, acquireInfo, fingerType, keyguardType});
    }
}
