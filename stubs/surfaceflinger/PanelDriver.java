package surfaceflinger;

import android.os.SystemProperties;

import java.util.ArrayDeque;

/**
 * Host stand-in for the display panel's kernel driver: when the panel's high-brightness mode turns on or off for the
 * finger shooter, the driver reports FINGERSHOOTER_SHOW=1 or 0 as a uevent of the display device. Uevents go out on
 * the kernel's uevent socket, here a queue that the process's uevent thread reads (the host opens it when the first
 * observer starts); a report with no socket open reaches no one.
 */
public final class PanelDriver {
    /** The uevent socket: the messages not yet read, in order; null until opened. */
    public static volatile ArrayDeque<String> uevents;

    private PanelDriver() {
    }

    public static void reportFingerShooter(boolean shown) {
        // The display device: the framebuffer on Samsung platforms, else the display controller's DRM card.
        String device = "samsung".equals(SystemProperties.get("ro.vivo.product.solution"))
                ? "/devices/virtual/graphics/fb0" : "/devices/platform/soc/soc:qcom,mdss_mdp/drm/card0";
        String message = "change@" + device + "\0ACTION=change\0DEVPATH=" + device + "\0FINGERSHOOTER_SHOW="
                + (shown ? 1 : 0) + "\0";
        ArrayDeque<String> socket = uevents;
        if (socket != null) {
            synchronized (socket) {
                socket.add(message);
                socket.notifyAll();
            }
        }
    }
}
