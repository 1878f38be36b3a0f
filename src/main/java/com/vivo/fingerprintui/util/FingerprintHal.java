package com.vivo.fingerprintui.util;

import android.hardware.biometrics.fingerprint.IFingerprint;
import android.hidl.manager.V1_0.IServiceManager;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.fingerprintui.Dependency;

import app.core.AppLog;
import app.core.ThreadHandler;
import app.monitor.IxtaBexBridge;
import hal.HalService;
import tasks.RecheckRunnable;

import java.util.Arrays;

/**
 * HAL interaction manager for fingerprint operations.
 * Handles command dispatching, registration listeners, and recheck scheduling.
 */
public final class FingerprintHal {

    public final TouchHal halImpl;
    public final ThreadHandler handler;
    public final RecheckRunnable recheckTask;
    public int restartCount;
    /**
     * Receives the HAL's touches; the keyguard service sets it.
     */
    public HalBabun.TouchListener statusTracker;

    /**
     * Uses AIDL, with the first declared instance, when the service manager lists any instance.
     * Otherwise it uses HIDL. Commands run on the bgLooper thread.
     */
    public FingerprintHal() {
        this.restartCount = 0;
        this.recheckTask = new RecheckRunnable(13, this);

        Looper looper = (Looper) Dependency.instance.getDependency(Dependency.bgLooper);
        this.handler = new ThreadHandler(looper, null);

        String aidlServiceName = null;
        String serviceKey = IFingerprint.DESCRIPTOR;
        String[] instances = ServiceManager.getDeclaredInstances(serviceKey);

        if (instances != null && instances.length > 0) {
            logHal("IFingerprint instances:" + Arrays.toString(instances));
            aidlServiceName = serviceKey + "/" + instances[0];
        } else {
            logHal("no IFingerprint aidl service!");
        }

        this.halImpl = (aidlServiceName != null) ? new HalBabun.HalAidl(this, aidlServiceName) : new HalBabun.HalHidl(this);
        // A HAL that registers again after a restart is reconnected through scheduleRecheck.
        try {
            if (aidlServiceName != null) {
                ServiceManager.registerForNotifications(aidlServiceName, new AidlRegistrationListener(this));
            } else {
                IServiceManager hidlManager = IServiceManager.getService();
                if (hidlManager != null) {
                    hidlManager.registerForNotifications(HalService.kInterfaceName, "default",
                            new HidlRegistrationListener(this));
                }
            }
        } catch (RemoteException e) {
            logHal("register hal notification failed: " + e);
        }
    }

    /**
     * Schedules a recheck of the HAL service after a delay.
     * Resets the restart counter.
     *
     * @param hal The FingerprintHal instance to schedule recheck for
     */
    public static void scheduleRecheck(FingerprintHal hal) {
        // Locked so the counter reset and the rescheduling cannot interleave with other code
        // holding this lock.
        synchronized (hal) {
            hal.restartCount = 0;
            hal.handler.replaceDelayed(hal.recheckTask, 1110, 500L);
        }
    }

    /**
     * Reports the current face unlock state to the HAL via command 32539.
     * Retrieves state from IxtaBexBridge and sends it if not empty.
     *
     * @param hal The FingerprintHal instance to send command through
     */
    public static void reportIxtaBexState(FingerprintHal hal) {
        IxtaBexBridge fub = (IxtaBexBridge) Dependency.instance.getDependency(IxtaBexBridge.class);
        String state = fub.getStateString();
        if (!TextUtils.isEmpty(state)) {
            hal.sendCommand(32539, 0, 0, state);
        }
    }

    public static void logHal(String msg, Object... objs) {
        AppLog.debug("HalBabun", msg, objs);
    }

    /**
     * Sends a command to the HAL with the current timestamp.
     * Creates a HalCommandTask and sends it via the handler's sendNow method.
     *
     * @param command The command code to send
     * @param param1 First parameter
     * @param param2 Second parameter
     * @param param3 String parameter
     */
    public void sendCommand(int command, long param1, long param2, String param3) {
        // Taken here so HalCommandTask can report queue wait apart from HAL time.
        long timestamp = SystemClock.uptimeMillis();
        HalCommandTask task = new HalCommandTask(this, command, param1, param2, param3, timestamp);
        this.handler.sendNow(task, 1111);
    }
}
