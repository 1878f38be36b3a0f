/*
 * Receives SurfaceFlinger's calls on the binder that OverlayController.sendTransaction registers
 * and turns each one into a message on the controller's handler, so the work runs on that looper
 * rather than on the binder thread. Every code returns true, known or not.
 */
package com.vivo.fingerprintui.display;

import android.os.Binder;
import android.os.Parcel;

import app.text.StringUtils;

import com.vivo.fingerprintui.util.DeviceUtils;

public final class SurfaceFlingerCallback extends Binder {
    public final OverlayController overlay;

    public SurfaceFlingerCallback(OverlayController controller) {
        overlay = controller;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        final OverlayController controller = overlay;
        switch (code) {
            case 1000:
            case 30001:
                // With smartAod, only display id 1 is forwarded, as message 5 with arg1 1, and
                // other ids are dropped; without smartAod every id goes to message 6.
                final int displayId = data.readInt();
                if (DeviceUtils.smartAod && displayId == 1) {
                    controller.handler.obtainMessage(5, 1, 0).sendToTarget();
                } else if (!DeviceUtils.smartAod) {
                    controller.handler.obtainMessage(6, displayId, 0).sendToTarget();
                }
                OverlayController.logDebug("on s 2");
                return true;
            case 30002:
                // Only the low four bits carry the visibility, so 0x12 becomes 2, a hide.
                final int visible = data.readInt() & 0xf;
                controller.handler.obtainMessage(1, visible, 0).sendToTarget();
                OverlayController.logDebug("on s 1");
                return true;
            default:
                OverlayController.logDebug(StringUtils.concat(code, "unknown response "));
                return true;
        }
    }
}
