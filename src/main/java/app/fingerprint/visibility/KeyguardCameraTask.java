/*
 * Deferred task bound to an IconVisibleController: when run, it clears the
 * keyguard_launch_camera_state window state through the controller's stateTracker. The kind given
 * at construction picks the switch case in run.
 */
package app.fingerprint.visibility;

public final class KeyguardCameraTask implements Runnable {

    public final IconVisibleController owner;
    /**
     * Fixed at construction; run reads it once.
     */
    public final int kind;

    public KeyguardCameraTask(IconVisibleController iconVisibleController, int kind) {
        this.kind = kind;
        this.owner = iconVisibleController;
    }

    @Override
    public final void run() {
        final int kind = this.kind;
        final IconVisibleController controller = this.owner;
        // Every kind, 0 or other, resets keyguard_launch_camera_state through the owner's
        // stateTracker unless a camera window still holds it.
        switch (kind) {
            case 0:
                controller.stateTracker.cleanReleasedWindow("keyguard_launch_camera_state");
                return;
            default:
                controller.stateTracker.cleanReleasedWindow("keyguard_launch_camera_state");
                return;
        }
    }
}
