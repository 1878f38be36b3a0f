/*
 * One runnable for three background jobs, chosen by type. Type 0 and type 1 recheck the AIDL or
 * HIDL fingerprint HAL. Any other type handles an antenna status change on an AntennaDetector. The
 * target must match the type, or the cast in run throws.
 */
package com.vivo.fingerprintui.util;

import android.os.Message;

import com.vivo.fingerprintui.Dependency;

import app.keyguard.AntennaTarget;
import app.core.AppLog;

public final class HalStatusTask implements Runnable {


    public final int type;
    public final Object target;


    public HalStatusTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                HalBabun.HalAidl aidlHal = (HalBabun.HalAidl) target;
                aidlHal.checkHalService();
                break;
            case 1:
                HalBabun.HalHidl hidlHal = (HalBabun.HalHidl) target;
                hidlHal.checkHalService();
                break;
            default:
                AntennaDetector alt = (AntennaDetector) target;
                int count = alt.status.get();
                // Only a status that differs from the last one processed does any work, so
                // repeated posts of the same value are ignored.
                if (count != alt.lastStatus) {
                        alt.lastStatus = count;
                        // Boxed once, so removeMessages below matches the very object that the
                        // timeout message carries.
                        Long taskId = alt.taskIdCounter.incrementAndGet();
                        alt.pendingTasks.put(taskId, Boolean.FALSE);
                        Message timeoutMsg = alt.handler.obtainMessage(1, taskId);
                        // A timeout message fires after 2 s unless the HAL call returns first. The
                        // finally block removes it, and the pending entry, whether the call
                        // succeeds or throws.
                        alt.handler.sendMessageDelayed(timeoutMsg, 2_000L);
                        AppLog.debug("AntennaSwitcher", "Processing AntennaStatus: " + count + ", taskId: " + taskId);
                        // -1 means no usable direction was returned
                        int direction = -1;
                        try {
                            direction = alt.hal.setFingerPrintStatus(count);
                        } catch (Exception e) {
                            AppLog.errorWithTrace("AntennaSwitcher", "Error processing status", e);
                        } finally {
                            alt.handler.removeMessages(1, taskId);
                            alt.pendingTasks.remove(taskId);
                            // The direction is forwarded only if the status did not change during
                            // the call, the status is not 1, the callback target is still alive,
                            // and the HAL returned a direction. For example, status 2 and
                            // direction 3 send command 32638 with bundle "3".
                            if (alt.status.get() == count && count != 1) {
                                AntennaTarget target = alt.callbackRef.get();
                                if (target != null && direction != -1) {
                                    FingerprintHal fingerprintHal = (FingerprintHal) Dependency.instance.getDependency(FingerprintHal.class);
                                    fingerprintHal.sendCommand(32638, 0L, 0L, String.valueOf(direction));
                                }
                            }
                        }
                    }
                break;
        }
    }
}
