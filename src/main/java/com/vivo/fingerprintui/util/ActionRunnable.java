/*
 * Runs one of two BackgroundLoadCallback steps: action 0 calls the static handleStart with the
 * target, and any other action value calls handleFinish on the target.
 */
package com.vivo.fingerprintui.util;

public final class ActionRunnable implements Runnable {
    public final int action;
    public final BackgroundLoadCallback target;

    public ActionRunnable(BackgroundLoadCallback backgroundLoadCallback, int i) {
        this.action = i;
        this.target = backgroundLoadCallback;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                BackgroundLoadCallback.handleStart(this.target);
                return;
            default:
                this.target.handleFinish();
                return;
        }
    }
}
