/*
 * Keeps one connection to the vendor fingerprint HAL for a shared FingerprintHal, over either HIDL
 * or AIDL, behind the TouchHal interface. Each variant connects lazily: checkHalServiceInternal
 * caches the service proxy and registers the object as a death recipient, and calls such as
 * sendCommandToHalSync reuse that proxy or connect again. When a service dies, the cached proxy is
 * cleared so the next call reconnects, and the handler's recheck task is scheduled if a status
 * tracker exists. Touches reported by the HAL are logged and passed to hal.statusTracker only
 * while touch is enabled. Methods that read or replace the proxies lock on the instance, since
 * death callbacks can arrive on other threads.
 */
package com.vivo.fingerprintui.util;

import android.content.Intent;
import android.os.IBinder;
import android.os.IHwBinder;
import android.hardware.biometrics.fingerprint.IFingerprint;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.vivo.fingerprintui.Dependency;

import java.util.Arrays;
import java.util.Locale;
import java.util.NoSuchElementException;

import app.core.AppLog;
import app.fingerprint.report.BugreportCenter;
import app.monitor.SettingsMonitor;

import hal.HalService;

import touchhal.HalCallback;
import touchhal.TouchEvent;
import touchhal.TouchHalService;

import vendor.vivo.hardware.biometrics.fingerprint.FingerprintHalCallback;
import vendor.vivo.hardware.biometrics.fingerprint.FingerprintHalProxy;
import vendor.vivo.hardware.biometrics.fingerprint.TouchEventData;

/**
 * The two HAL variants behind FingerprintHal: AIDL when IFingerprint has declared instances and
 * HIDL otherwise. All work runs on FingerprintHal's handler; a lost connection is brought back by
 * its recheck task (RecheckRunnable kind 13).
 */
public final class HalBabun {

    /**
     * Forwards to AppLog.debug under the "HalBabun" tag; args fill the placeholders in message.
     */
    public static void log(final String message, Object... args) {
        AppLog.debug("HalBabun", message, args);
    }

    /**
     * Reports a HAL death, except while the device shuts down.
     */
    public static void reportHalDied(String message) {
        // The setting is read as a Boolean, and Boolean.TRUE.equals treats a missing (null) value
        // as not shutting down, so the death is still reported.
        Boolean shuttingDown = (Boolean) ((SettingsMonitor) Dependency.instance
                .getDependency(SettingsMonitor.class)).getSetting(Intent.ACTION_SHUTDOWN);
        if (!Boolean.TRUE.equals(shuttingDown)) {
            BugreportCenter.reportBugWithSub(0, "hal-died");
            AppLog.verbose("HalBabun", message);
        }
    }

    /**
     * hidl
     */
    @Keep
    public static class HalHidl extends HalCallback.Stub implements TouchHal, IHwBinder.DeathRecipient {
        public final FingerprintHal hal;

        /**
         * Fingerprint service proxy, linked to death with cookie 0 so serviceDied can tell it from
         * the touch service, which uses cookie 1.
         */
        private HalService mHalService;
        private TouchHalService mTouchHalService;
        private boolean mTouchEnabled = false;
        /**
         * While true, checkTouchHalServiceInternal skips the touch lookup even if no touch proxy
         * exists. It is set only once the fingerprint service is connected, and it is cleared on a
         * fingerprint connect failure, any service death, a failed setCallback and destroy.
         */
        private boolean mTouchHalCached = false;

        public HalHidl(FingerprintHal hal) {
            this.hal = hal;
            AppLog.info("HalBabun", "using hidl hal");
            // Posts a HalStatusTask for this connection to the handler right away, passing the
            // FingerprintHal handler's own arguments unchanged.
            hal.handler.sendNow(new HalStatusTask(1, this), 1112);
        }

        /**
         * Connects the fingerprint HAL and the touch HAL; true when the fingerprint HAL is there.
         */
        @Override
        public boolean checkHalService() {
            // The fingerprint service is connected first because the touch check sets
            // mTouchHalCached only when mHalService is already non-null; reversing the order would
            // leave a missing touch HAL being looked up again on every call.
            boolean valid = checkHalServiceInternal() != null;
            checkTouchHalServiceInternal();
            return valid;
        }

        private synchronized HalService checkHalServiceInternal() {
            if (mHalService == null) {
                try {
                    mHalService = HalService.getService();
                    if (mHalService != null) {
                        mHalService.linkToDeath(this, 0L);
                        AppLog.info("HalBabun", "hidl hal connected.");
                        // Runs only when a new connection is made, not when a cached proxy is
                        // returned.
                        FingerprintHal.reportIxtaBexState(hal);
                    }
                } catch (RemoteException | NoSuchElementException e) {
                    // Also resets the touch cache flag so the touch lookup is retried. If
                    // getService succeeded but linkToDeath threw, the proxy is dropped here, so a
                    // half-linked service is never kept.
                    mHalService = null;
                    mTouchHalCached = false;
                    AppLog.errorWithTrace("HalBabun", "hal not connected!!!", e);
                }
            }
            if (mHalService == null) {
                AppLog.warn("HalBabun", "hidl hal connect failed!");
            }
            return mHalService;
        }

        private synchronized TouchHalService checkTouchHalServiceInternal() {
            // Example: with the fingerprint HAL up and no touch HAL, the first call fails the
            // lookup and sets the flag, and later calls return null without a lookup. With the
            // fingerprint HAL also down, the flag stays false and each call tries again.
            if (mTouchHalService == null && !mTouchHalCached) {
                try {
                    mTouchHalService = TouchHalService.getService();
                    if (mTouchHalService != null) {
                        mTouchHalService.linkToDeath(this, 1L);
                        // Applies the current touch-enabled state, so an enable made before the
                        // touch HAL appeared takes effect as soon as it connects.
                        mTouchHalService.setCallback(mTouchEnabled ? this : null);
                        AppLog.info("HalBabun", "touch hal connected.");
                        // 移除 RetryConnectTask
                        hal.handler.removeCallbacks(hal.recheckTask);
                    }
                } catch (RemoteException | NoSuchElementException e) {
                    AppLog.errorWithTrace("HalBabun", "touch hal not connected!!!", e);
                }
                // FingerprintHal 已连接时才停止重复查询 TouchHal
                if (mHalService != null) {
                    mTouchHalCached = true;
                }
            }

            if (mTouchHalService == null) {
                AppLog.warn("HalBabun", "hidl touch hal connect failed!");
            }
            return mTouchHalService;
        }

        @Override
        public boolean isTouchHalValid() {
            // Can trigger a touch HAL connection attempt as a side effect.
            return checkTouchHalServiceInternal() != null;
        }

        @Override
        public boolean sendCommandToHalSync(final int cmdId, final long p1, final long p2, final String p3) {
            final HalService halService = checkHalServiceInternal();
            if (halService != null) {
                try {
                    // A null p3 is sent as an empty string. True means only that the call went
                    // through without a RemoteException.
                    halService.sendCommand(cmdId, p1, p2, p3 == null ? "" : p3);
                    return true;
                } catch (RemoteException e) {
                    // The proxy is kept after a failed call; clearing it and reconnecting happen
                    // through serviceDied.
                    AppLog.warn("HalBabun", "failed to send command %d to hal since remote exception.", cmdId);
                }
            } else {
                AppLog.debug("HalBabun", "service disconnected, discard command %d!", cmdId);
            }
            return false;
        }

        @Override
        public void onCommandResponseWithBundle(final long commandId, final int ret,
                                                final int param1, final int param2,
                                                final String data) {
        }

        @Override
        public boolean isTouchEnabled() {
            return mTouchEnabled;
        }

        @Override
        public void setTouchEnabled(final boolean enable) {
            // The flag is set before the connection check, so a service that connects inside
            // checkTouchHalServiceInternal already gets the right callback. The explicit
            // setCallback below covers a service that was connected earlier.
            mTouchEnabled = enable;
            checkTouchHalServiceInternal();

            synchronized (this) {
                try {
                    if (mTouchHalService != null) {
                        mTouchHalService.setCallback(enable ? this : null);
                    }
                } catch (RemoteException e) {
                    mTouchHalCached = false;
                    AppLog.errorWithTrace("HalBabun", "setTouch failed!", e);
                }
            }
        }

        @Override
        public void onTouchEvent(final long requestId, final TouchEvent touchEvent) {
            // Every event is logged before the enable check, so touches that arrive while touch is
            // disabled still show up in the log but go no further.
            final String msg = String.format(Locale.ENGLISH,
                    "onHalTouchEvent display:%d fid:%d type:%d x:%d y:%d",
                    touchEvent.display,
                    touchEvent.fid,
                    touchEvent.type,
                    touchEvent.x,
                    touchEvent.y);
            log(msg);
            AppLog.verbose("HalBabun", msg);
            if (!mTouchEnabled) {
                return;
            }
            // statusTracker is read once into a local, so the null check and the call see the same
            // value.
            final TouchListener touchListener = hal.statusTracker;
            if (touchListener != null) {
                touchListener.relayKeyguardEvent(touchEvent.type, touchEvent.x, touchEvent.y);
            }
        }

        @Override
        public void serviceDied(final long cookie) {
            AppLog.warn("HalBabun", "hal(%d) died!", cookie);
            synchronized (this) {
                // A fingerprint death only drops the proxy, and the next call reconnects. A touch
                // death also schedules the recheck after 500 ms, replacing any pending one, but
                // only while a status tracker is set.
                if (cookie == 0L) {
                    mHalService = null;
                } else if (cookie == 1L) {
                    mTouchHalService = null;
                    if (hal.statusTracker != null) {
                        hal.handler.replaceDelayed(hal.recheckTask, 1110, 500L);
                    }
                }
                // Cleared for either cookie so the next check looks up the touch HAL again.
                mTouchHalCached = false;
            }

            // Reported after leaving the lock, so the settings read and the bug report do not run
            // while the instance is locked.
            reportHalDied("hal died!!!");
        }

        /**
         * Unlinks both services and detaches the touch callback so the HAL stops calling in.
         * Exceptions are only logged, and the references are dropped anyway so a later check
         * starts from nothing.
         */
        public void destroy() {
            synchronized (this) {
                if (mHalService != null) {
                    try {
                        mHalService.unlinkToDeath(this);
                    } catch (RemoteException e) {
                        AppLog.warn("HalBabun", "ignore exception in destroy");
                    }
                    mHalService = null;
                }
                if (mTouchHalService != null) {
                    try {
                        mTouchHalService.setCallback(null);
                        mTouchHalService.unlinkToDeath(this);
                    } catch (RemoteException e) {
                        AppLog.warn("HalBabun", "ignore exception in destroy");
                    }
                    mTouchHalService = null;
                }
                mTouchHalCached = false;
                // 移除 RetryConnectTask
                hal.handler.removeCallbacks(hal.recheckTask);
            }
        }
    }

    /**
     * aidl
     */
    @Keep
    public static class HalAidl extends FingerprintHalCallback.Stub implements TouchHal, IBinder.DeathRecipient {
        public final FingerprintHal hal;
        /**
         * "<descriptor>/<instance>" of the first declared IFingerprint instance.
         */
        public final String serviceName;
        /**
         * Vendor extension interface taken from the IFingerprint binder's extension, not
         * IFingerprint itself. It carries commands and the touch callback, so AIDL has no separate
         * touch service.
         */
        private vendor.vivo.hardware.biometrics.fingerprint.FingerprintHal mHalService;
        /**
         * Starts false, so no touch callback is registered until setTouchEnabled(true).
         */
        private boolean mTouchEnabled;

        public HalAidl(FingerprintHal hal, String serviceName) {
            this.hal = hal;
            this.serviceName = serviceName;
            AppLog.info("HalBabun", "using aidl hal");
            hal.handler.sendNow(new HalStatusTask(0, this), 1112);
        }

        @Override
        public boolean checkHalService() {
            return checkHalServiceInternal() != null;
        }

        private synchronized vendor.vivo.hardware.biometrics.fingerprint.FingerprintHal checkHalServiceInternal() {
            if (mHalService == null) {
                try {
                    // ServiceManager.checkService returns null at once when the instance is not
                    // registered, and asInterface(null) then yields null, which leads to the "not
                    // ready" branch.
                    final IFingerprint fingerprint = IFingerprint.Stub.asInterface(ServiceManager.checkService(serviceName));
                    if (fingerprint != null) {
                        final IBinder extension = fingerprint.asBinder().getExtension();
                        if (extension != null) {
                            mHalService = vendor.vivo.hardware.biometrics.fingerprint.FingerprintHal.Stub.asInterface(extension);
                            // Linked before the touch callback is set. If setTouchCallback throws,
                            // the catch below unlinks and drops the proxy so the next call starts
                            // over.
                            mHalService.asBinder().linkToDeath(this, 0);
                            // Re-applies the stored touch-enabled state, so it survives reconnects
                            // after a death.
                            mHalService.setTouchCallback(mTouchEnabled ? this : null);
                            AppLog.info("HalBabun", "aidl hal connected!");
                            // 移除 RetryConnectTask
                            hal.handler.removeCallbacks(hal.recheckTask);
                        } else {
                            AppLog.warn("HalBabun", "aidl hal get extension failed!");
                        }
                    } else {
                        AppLog.warn("HalBabun", "aidl hal not ready!!!");
                    }
                } catch (RemoteException e) {
                    if (mHalService != null) {
                        mHalService.asBinder().unlinkToDeath(this, 0);
                        mHalService = null;
                    }
                    AppLog.errorWithTrace("HalBabun", "connect hal failed!", e);
                }
            }

            if (mHalService == null) {
                AppLog.warn("HalBabun", "aidl hal connect failed!");
            }
            return mHalService;
        }

        @Override
        public boolean isTouchHalValid() {
            // Always true, because touch callbacks go through the same extension service and no
            // separate touch connection is tracked.
            return true;
        }

        @Override
        public boolean sendCommandToHalSync(final int cmdId, final long p1, final long p2, final String p3) {
            final vendor.vivo.hardware.biometrics.fingerprint.FingerprintHal halService = checkHalServiceInternal();
            if (halService != null) {
                try {
                    halService.sendCommand(cmdId, p1, p2, p3 == null ? "" : p3);
                    return true;
                } catch (RemoteException ignored) {
                    AppLog.warn("HalBabun", "failed to send %d to hal", cmdId);
                }
            } else {
                AppLog.warn("HalBabun", "service disconnected, discard command %d!", cmdId);
            }
            return false;
        }

        @Override
        public void onCommandResponseWithBundle(final long commandId, final int ret,
                                                final int param1, final int param2,
                                                final String data) {
        }

        @Override
        public boolean isTouchEnabled() {
            return mTouchEnabled;
        }

        @Override
        public void setTouchEnabled(final boolean enable) {
            // Unlike the HIDL variant, this does not connect. While disconnected only the flag
            // changes, and checkHalServiceInternal applies it on the next connection.
            mTouchEnabled = enable;
            synchronized (this) {
                try {
                    if (mHalService != null) {
                        mHalService.setTouchCallback(enable ? this : null);
                    }
                } catch (RemoteException e) {
                    AppLog.errorWithTrace("HalBabun", "register touch callback failed", e);
                }
            }
        }

        @Override
        public void onTouchEvent(final long requestId, final TouchEventData touchEvent) {
            final String msg = String.format(Locale.ENGLISH,
                    "onHalTouchEvent display:%d fid:%d type:%d x:%d y:%d",
                    touchEvent.display,
                    touchEvent.fid,
                    touchEvent.type,
                    touchEvent.x,
                    touchEvent.y);
            log(msg);
            AppLog.verbose("HalBabun", msg);
            // As in the HIDL variant, events that arrive while touch is disabled are logged and
            // then dropped.
            if (!mTouchEnabled) {
                return;
            }
            final TouchListener touchListener = hal.statusTracker;
            if (touchListener != null) {
                touchListener.relayKeyguardEvent(touchEvent.type, touchEvent.x, touchEvent.y);
            }
        }

        @Override
        public void binderDied() {
            log("aidl hal died!!!");

            synchronized (this) {
                mHalService = null;
                if (hal.statusTracker != null) {
                    hal.handler.replaceDelayed(hal.recheckTask, 1110, 500L);
                }
            }

            reportHalDied("aidl hal died!!!");
        }

        /**
         * Clears the touch callback, unlinks the death recipient and cancels the pending recheck.
         * All of this happens only when a proxy is held; a failed callback clear is logged and
         * teardown continues.
         */
        public void destroy() {
            synchronized (this) {
                if (mHalService != null) {
                    try {
                        mHalService.setTouchCallback(null);
                    } catch (RemoteException e) {
                        AppLog.warn("HalBabun", "clear touch event callback failed!");
                    }
                    mHalService.asBinder().unlinkToDeath(this, 0);
                    mHalService = null;
                    hal.handler.removeCallbacks(hal.recheckTask);
                }
            }
        }

        @Override
        public int getInterfaceVersion() {
            // Interface version that this callback object reports to the HAL.
            return 1;
        }

        @Override
        public String getInterfaceHash() {
            return toString();
        }
    }

    /**
     * Receives the touches that the HAL reports while touch is enabled (FingerprintHal.statusTracker).
     */
    public interface TouchListener {
        /**
         * Receives the event type and coordinates from either HAL variant. The display and fid
         * fields are only logged and not passed on.
         */
        void relayKeyguardEvent(int type, int x, int y);
    }
}
