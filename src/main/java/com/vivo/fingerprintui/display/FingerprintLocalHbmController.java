/*
 * Switches the panel's local high brightness mode for the fingerprint shooter and listens for
 * display uevents. The constructor builds a message handler on CommonUtils' looper, starts
 * observing a uevent path chosen by chip platform, then fetches the reporter from Dependency.
 * setShooterVisible writes "10" to the HBM sysfs node for state 1 and "11" for any other state.
 */
package com.vivo.fingerprintui.display;

import app.fingerprint.dialog.FingerprintMessageHandler;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.widget.ChildViewManager;

import android.os.Looper;
import android.os.UEventObserver;
import android.text.TextUtils;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.CommonUtils;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.PowerUtils;

public final class FingerprintLocalHbmController implements ShooterController {
    public final FingerprintAnalysisReporter renderHelper;
    public final FingerprintMessageHandler handler;
    public ChildViewManager listener;
    public final UEventObserver ueventObserver = new UEventObserver() {
        @Override
        public void onUEvent(UEventObserver.UEvent event) {
            // UEventObserver delivers events on its own thread, so each event is posted as message
            // 1 to move its handling onto the handler's looper.
            FingerprintLocalHbmController.this.handler.sendMessage(FingerprintLocalHbmController.this.handler.obtainMessage(1, event));
        }
    };

    @Override
    public final void setShooterVisible(int state) {
        // Only state 1 counts as visible; for example 0 and 2 both lead to writing "11".
        int visible = state != 1 ? 0 : 1;
        boolean support1Hz = PowerUtils.support1Hz;
        PowerUtils.writeHbmValue("/sys/lcm/oled_hbm", visible != 0 ? "10" : "11");
    }

    public FingerprintLocalHbmController() {
        Looper looper = CommonUtils.getHandlerLooper();
        this.handler = new FingerprintMessageHandler(this, looper, 2);
        // The uevent path of the display device depends on the platform's display driver
        String path;
        if (DeviceUtils.isSamsung()) {
            path = "graphics/fb0";
        } else if (DeviceUtils.isQcom()) {
            path = "mdss_mdp/drm/card";
        } else if (TextUtils.equals(DeviceUtils.solution, "mtk")) {
            // On MTK only mt6785 uses the platform framebuffer path; other MTK chips fall through
            // to drm/card0.
            if (DeviceUtils.isPlatformMatch("mt6785")) {
                path = "platform/mtkfb";
            } else {
                path = "drm/card0";
            }
        } else {
            path = "drm/card";
        }

        this.ueventObserver.startObserving(path);
        this.renderHelper = (FingerprintAnalysisReporter) Dependency.instance.getDependency(FingerprintAnalysisReporter.class);
    }
}
