package overlay;

import app.core.AppLog;

/**
 * The display side of the overlay path, one per process (Dependency): on optical sensors without
 * HBM the presenter enables it while its dialog is up and disables it once the dialog is gone with
 * no owner. With alpha sync on, SurfaceFlingerUtils records here the dim-layer alpha it last sent.
 */
public final class DisplayController {
    public boolean enabled;
    public float overlayAlpha;

    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            AppLog.debug("DisplayController", "setEnabled(%b)", enabled);
            this.enabled = enabled;
        }
    }
}
