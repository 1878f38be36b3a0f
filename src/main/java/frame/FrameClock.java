package frame;

import com.vivo.fingerprintui.keyguard.UnlockController;

/**
 * Hands one owner to the callers that share it, by kind: 6 an unlock controller (the analyzers
 * ask it for the current user), 7 the process-priority queue of PriorityBoost, 8 the
 * physics.AnimationScheduler whose springs a frame callback steps (FrameCallbackTask kind 1).
 */
public final class FrameClock {
    public final int kind;
    public final Object controller;

    public FrameClock(int kind, Object controller) {
        this.kind = kind;
        this.controller = controller;
    }

    /** For kind 6: the keyguard's current user. */
    public final int getCurrentUser() {
        return ((UnlockController) controller).monitor.currentUser;
    }
}
