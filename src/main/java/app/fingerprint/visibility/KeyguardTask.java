/*
 * Runs one of several keyguard actions chosen by a task id fixed at construction, so a single
 * Runnable class can be posted for each. Ids 0 to 3 turn off touch tracking, register the running
 * thread with ixtaBexBridge, or cancel the bound UI service; any other id opens the single-tap
 * window on IconVisibleController.
 */
package app.fingerprint.visibility;

import android.os.Handler;
import android.os.Process;
import android.os.RemoteException;

import app.keyguard.bridge.FingerprintUiService2;
import app.keyguard.bridge.UiServiceBinder;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.util.PowerUtils;

public final class KeyguardTask implements Runnable {
    public final int taskId;
    public final UnlockControllerUdfps controller;

    public KeyguardTask(UnlockControllerUdfps controller, int taskId) {
        this.taskId = taskId;
        this.controller = controller;
    }

    @Override
    public final void run() {
        UnlockControllerUdfps controller = this.controller;
        switch (this.taskId) {
            case 0: {
                controller.setTouchTracking(false);
                break;
            }

            case 1:
                // Process.myTid() records the thread the task runs on, so the task must be posted
                // to the thread meant to be registered under that tag.
                controller.ixtaBexBridge.registerThreadId(Process.myTid(), "main_threadTid");
                break;
            case 2:
                controller.ixtaBexBridge.registerThreadId(Process.myTid(), "dialog_threadTid");
                break;
            case 3: {
                KeyguardService service = controller.keyguardService;
                UiServiceBinder uiServiceBinder = service.uiConnection;
                // Both the connection and its service are checked for null and either skips the
                // cancel; a RemoteException from the cancel call is swallowed.
                if (uiServiceBinder == null) {
                    break;
                }

                FingerprintUiService2 uiService2 = uiServiceBinder.service;
                if (uiService2 == null) {
                    KeyguardService.logDebug("service not connected");
                    break;
                }

                try {
                    uiService2.cancel2();
                } catch (RemoteException ignored) {
                    // ignored
                }
                break;
            }
            default: {
                IconVisibleController controller2 = controller.iconController;
                ((PowerUtils) Dependency.instance.getDependency(PowerUtils.class)).acquireWakeLock(2840L);
                controller2.lockOff.acquire(0, "single_tap", false);
                Handler handler = controller2.handler;
                // Removing message 6 (MSG_ANIM_SINGLE_TAP) first restarts the 2800 ms timer on
                // repeated taps instead of queueing several; when it fires, handleMessage releases
                // single_tap, and the 2840 ms wake lock is longer than that delay.
                handler.removeMessages(6);
                handler.sendEmptyMessageDelayed(6, 2800L);
                break;
            }
        }
    }
}
