/*
 * Receives device-state changes and records them on the shared DeviceStateMonitor2: its
 * pendingChange, lastState, currentState and ready fields. When the state crosses between group A
 * and group B, or on the first change, it runs every registered DialogTask. It then walks the
 * owner holders in the monitor's controllers list. For each SmallDialogController it triggers
 * calendar-mode handling when that controller's fold state has a pending change. On foldable
 * devices it also registers or unregisters the fold-angle sensor.
 */
package com.vivo.fingerprintui.util;

import android.os.Message;

import app.core.AppLog;
import app.fingerprint.dialog.DialogTask;
import app.fingerprint.dialog.OwnerHolder;
import app.fingerprint.dialog.SmallDialogController;
import app.monitor.SensorMonitor;
import com.vivo.fingerprint.DeviceStateMonitor;
import com.vivo.fingerprintui.Dependency;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class DeviceStateCallback
        extends DeviceStateMonitor.MyDeviceStateCallback {
    /**
     * Held weakly, so this registered callback does not by itself keep the monitor reachable.
     */
    public final WeakReference holderRef;

    public DeviceStateCallback(DeviceStateMonitor2 holder) {
        this.holderRef = new WeakReference<>(holder);
    }

    @Override
    public void onDeviceStateChanged(int state) {
        String TAG = "DeviceStateMonitor";
        DeviceStateMonitor2 holder = (DeviceStateMonitor2) holderRef.get();
        AppLog.info(TAG, "onStateChanged %d change to %d", holder.currentState, state);

        // True when either the new state or the previous lastState is in group C (104 or 105). For
        // example, 104 then 0 sets it, while 0 then 1 clears it. lastState must be read here
        // before the next line overwrites it.
        holder.pendingChange = DeviceStateMonitor2.contains(DeviceStateMonitor2.stateGroupC, state)
                || DeviceStateMonitor2.contains(DeviceStateMonitor2.stateGroupC, holder.lastState);
        holder.lastState = state;
        // Crossings are judged against currentState, not lastState. Starting from currentState 1
        // (group B), a new state 0 (group A) fires the listeners. A move from 101 to 104 stays
        // inside group A and fires nothing, so currentState is left as it was. While ready is
        // false, any state fires once.
        if (DeviceStateMonitor2.contains(DeviceStateMonitor2.stateGroupA, state) && holder.isGroupBState()
                || DeviceStateMonitor2.contains(DeviceStateMonitor2.stateGroupB, state) && holder.isGroupAState()
                || !holder.ready) {
            holder.ready = true;
            holder.currentState = state;

            ArrayList listeners = holder.listeners;
            int listSize = listeners.size();
            for (int i = 0; i < listSize; i++) {
                DialogTask listener = (DialogTask) listeners.get(i);
                listener.execute();
            }
        }

        ArrayList controllers = holder.controllers;
        for (int i = 0, size = controllers.size(); i < size; i++) {
            SmallDialogController smallDialogController = ((OwnerHolder) controllers.get(i)).owner;

            // Runs the handler directly when already on the controller's main-handler thread;
            // otherwise it posts message 375 so the same work runs on that thread.
            if (smallDialogController.foldState.pendingChange) {
                if (smallDialogController.mainHandler.getLooper().isCurrentThread()) {
                    smallDialogController.onCalendarModeChanged();

                } else {
                    Message.obtain(smallDialogController.mainHandler, 375).sendToTarget();
                }
            }

            if (DeviceUtils.isFoldableDevice()) {
                SensorMonitor sensorMonitor =
                        (SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class);

                // The fold-angle sensor stays registered only while foldState.lastState is 1 and
                // finger unlock is open.
                if (smallDialogController.foldState.lastState == 1
                        && smallDialogController.settings.isFingerUnlockOpen()) {
                    // Registration is synchronized on the SensorMonitor instance itself.
                    synchronized (sensorMonitor) {
                        sensorMonitor.registerSensor(sensorMonitor.foldAngleSensorType);
                    }
                } else {
                    sensorMonitor.unregisterFoldAngle();
                }
            }
        }
    }
}
