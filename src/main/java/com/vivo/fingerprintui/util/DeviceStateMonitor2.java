/*
 * A lazily created singleton that registers one device-state callback, delivered on the main
 * looper, and holds the state that DeviceStateCallback updates: current and last state, the ready
 * flag, DialogTask listeners and controller holders. State codes are sorted into three fixed
 * groups, and the group C codes also belong to group A. addListener runs a task at once if a state
 * has already arrived; otherwise the task waits for the first callback.
 */
package com.vivo.fingerprintui.util;

import android.content.Context;
import android.hardware.devicestate.DeviceStateManager;
import android.os.HandlerExecutor;
import android.os.Looper;

import app.core.AppLog;
import app.core.ThreadHandler;
import app.fingerprint.dialog.DialogTask;

import java.util.ArrayList;
import java.util.stream.IntStream;

public final class DeviceStateMonitor2 {
    public static final int[] stateGroupA;
    public static final int[] stateGroupB;
    public static final int[] stateGroupC;
    public static volatile DeviceStateMonitor2 instance;
    public boolean pendingChange;

    public int currentState = 1;
    /**
     * Both start at 1, a group B code, so before any callback the device counts as being in group
     * B.
     */
    public int lastState = 1; // initial state is in stateGroupB

    public final ArrayList listeners;
    public final ArrayList controllers;
    public boolean registered;
    public boolean ready;

    static {
        stateGroupA = new int[] {0, 101, 102, 103, 104, 105, 106};
        stateGroupB = new int[] {1, 100};
        stateGroupC = new int[] {104, 105};
    }

    public DeviceStateMonitor2(Context context) {
        listeners = new ArrayList<>();
        controllers = new ArrayList<>();
        ThreadHandler handler = new ThreadHandler(Looper.getMainLooper(), null);
        DeviceStateManager stateManager = context.getSystemService(
                DeviceStateManager.class);
        if (!registered) {
            // The HandlerExecutor wraps a main-looper handler, so state changes reach
            // DeviceStateCallback on the main thread.
            stateManager.registerCallback(new HandlerExecutor(handler),
                    new DeviceStateCallback(this));
            registered = true;
            AppLog.info("DeviceStateMonitor", "registerDeviceListener");
        }
    }

    public static boolean contains(int[] iArr, int i) {
        // Linear scan of the array; with the group sizes here (at most 7), an allocation per call
        // is the main cost.
        return IntStream.of(iArr).anyMatch(new IntEqualsPredicate(i));
    }

    /**
     * Double-checked locking on the volatile field. The first Context passed creates the instance,
     * and later contexts are ignored.
     */
    public static DeviceStateMonitor2 getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceStateMonitor2.class) {
                if (instance == null) {
                    instance = new DeviceStateMonitor2(context);
                    return instance;
                }
            }
        }
        return instance;
    }

    public boolean isGroupBState() {
        return contains(stateGroupB, currentState);
    }

    public boolean isGroupAState() {
        return contains(stateGroupA, currentState);
    }

    public void addListener(DialogTask dialogTask) {
        listeners.add(dialogTask);
        // A task added after the first state event runs immediately, and it runs again on each
        // later A/B crossing.
        if (ready) {
            dialogTask.execute();
        }
    }
}
