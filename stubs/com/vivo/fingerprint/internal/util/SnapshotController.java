package com.vivo.fingerprint.internal.util;

/**
 * Host stand-in for the vendor framework's keyguard snapshot controller (the layer the keyguard
 * shows while a fingerprint unlock completes). It records what it is told; the snapshot state is
 * bit 1 once created and bit 2 while visible, so 3 means a snapshot is ready on screen. Forcing
 * the platform unlock way drops the created snapshot.
 */
public class SnapshotController {
    public boolean created;
    public boolean visible;
    public boolean dialogInKeyguard;
    public boolean forcePlatformUnlock;
    public boolean nightClockHidden;
    public int unlockFlags;

    public void create() {
        created = true;
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
    }

    public void setUnlockWay(boolean forcePlatformUnlock) {
        this.forcePlatformUnlock = forcePlatformUnlock;
        if (forcePlatformUnlock) {
            created = false;
        }
    }

    public int useSnapshotState() {
        return (created ? 1 : 0) | (visible ? 2 : 0);
    }

    public void setUnlockFlags(int flags) {
        unlockFlags = flags;
    }

    /** Flag 1 asks for the unlock animator. */
    public boolean useUnlockAnimator() {
        return (unlockFlags & 1) != 0;
    }

    public void setDialogInKeyguard(boolean inKeyguard) {
        dialogInKeyguard = inKeyguard;
    }

    public void hideNightClock(boolean hide) {
        nightClockHidden = hide;
    }
}
