package com.vivo.fingerprintui.util;

import android.content.Intent;
import android.os.IBinder;
import android.os.IHwBinder;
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

import biometrics.FingerprintProxy;
import biometrics.IFingerprint;

import common.Logger;
import common.LooperHandler;

import hal.HalService;

import settings.FingerprintConfig;
import settings.UnlockSettings;

import stats.EventReporter;

import touch.TouchDispatcher;

import touchhal.HalCallback;
import touchhal.TouchEvent;
import touchhal.TouchHalService;

import vendor.vivo.hardware.biometrics.fingerprint.FingerprintHal;
import vendor.vivo.hardware.biometrics.fingerprint.FingerprintHalCallback;
import vendor.vivo.hardware.biometrics.fingerprint.FingerprintHalProxy;
import vendor.vivo.hardware.biometrics.fingerprint.TouchEventData;

/**
 * Uses the AIDL backend when IFingerprint has declared instances and HIDL otherwise. All work is
 * posted to the shared looper from the registry.
 */
public final class HalBabun {
    public final HalBackend halBackend;
    public TouchListener touchListener;

    public final LooperHandler handler;

    public int retryCount = 0;
    public final RetryConnectTask retryTask = new RetryConnectTask();

    public HalBabun() {
        final Looper looper = Dependency.registry.get(Dependency.looperKey);
        handler = new LooperHandler(looper);
        synchronized (this) {
            // A null or empty result selects the HIDL backend.
            final String[] instances = ServiceManager.getDeclaredInstances(IFingerprint.DESCRIPTOR);
            if (instances != null && instances.length > 0) {
                log("IFingerprint instances:" + Arrays.toString(instances));
                this.halBackend = new HalAidl();
            } else {
                log("no IFingerprint aidl service!");
                this.halBackend = new HalHidl();
            }
        }
    }

    public static void log(final String message, Object... args) {
        Logger.debug("HalBabun", message, args);
    }

    public void sendCommand(final int opCode, final long arg1, final long arg2, final String data) {
        // Taken before the post, so it records when the command was requested, not when it runs.
        final long pendingTime = SystemClock.uptimeMillis();
        handler.post(new SendCommandTask(this, opCode, arg1, arg2, data, pendingTime), 1111);
    }

    public void disableTouch() {
        halBackend.setTouchEnabled(false);
        // Cancels any pending reconnect so touch is not brought back after being disabled.
        handler.removeCallbacks(retryTask);
    }

    /**
     * Reschedules itself up to 20 times, and a successful check resets the count. After 20
     * failures the count stays at 20, so a later death posting runs one check and stops until a
     * success resets it.
     */
    private final class RetryConnectTask implements Runnable {
        @Override
        public void run() {
            log("Retrying connect hal after HW unavailable, attempt " + retryCount);
            synchronized (HalBabun.this) {
                if (halBackend.checkTouchHalService()) {
                    retryCount = 0;
                    return;
                }

                if (retryCount < 20) {
                    retryCount++;
                    handler.postDelayed(retryTask, 1110, 500);
                }
            }
        }
    }

    public static void sendInitialConfig(final HalBabun ref) {
        final String config = ((FingerprintConfig) Dependency.registry.get(FingerprintConfig.class)).getConfigValue();
        // Null or empty config sends nothing.
        if (!TextUtils.isEmpty(config)) {
            ref.sendCommand(32539, 0, 0, config);
        }
    }

    /**
     * hidl
     */
    @Keep
    public class HalHidl extends HalCallback.Stub implements HalBackend, IHwBinder.DeathRecipient {

        private HalService mHalService;
        private TouchHalService mTouchHalService;
        private boolean mTouchEnabled = false;
        /**
         * Once true, the touch HAL lookup is skipped until a death, a failed setCallback or
         * destroy clears it.
         */
        private boolean mTouchHalCached = false;

        public HalHidl() {
            Logger.info("HalBabun", "using hidl hal");
            handler.post(new AuthRunnable(this, 1), 1112);
        }

        public static void initLater(final HalHidl ref) {
            ref.initHal();
        }

        private void initHal() {
            checkHalServiceInternal();
            checkTouchHalServiceInternal();
        }

        private synchronized HalService checkHalServiceInternal() {
            if (mHalService == null) {
                try {
                    mHalService = HalService.getService();
                    if (mHalService != null) {
                        // Cookie 0 marks this service in serviceDied; the touch HAL uses 1.
                        mHalService.linkToDeath(this, 0L);
                        Logger.info("HalBabun", "hidl hal connected.");
                        // Sent on every fresh connection, including reconnects after a death,
                        // because serviceDied clears mHalService.
                        sendInitialConfig(HalBabun.this);
                    }
                } catch (RemoteException | NoSuchElementException e) {
                    // Clears the cache so the next check retries the touch HAL lookup.
                    mTouchHalCached = false;
                    Logger.error("HalBabun", "hal not connected!!!", e);
                }
            }
            if (mHalService == null) {
                Logger.warn("HalBabun", "hidl hal connect failed!");
            }
            return mHalService;
        }

        public boolean isValid() {
            return checkHalServiceInternal() != null;
        }

        private synchronized TouchHalService checkTouchHalServiceInternal() {
            if (mTouchHalService == null && !mTouchHalCached) {
                try {
                    mTouchHalService = TouchHalService.getService();
                    if (mTouchHalService != null) {
                        mTouchHalService.linkToDeath(this, 1L);
                        // Registration follows the current flag, so a reconnect restores the
                        // callback state set earlier.
                        mTouchHalService.setCallback(mTouchEnabled ? this : null);
                        Logger.info("HalBabun", "touch hal connected.");
                        // 移除 RetryConnectTask
                        handler.removeCallbacks(retryTask);
                    }
                } catch (RemoteException | NoSuchElementException e) {
                    Logger.error("HalBabun", "touch hal not connected!!!", e);
                }
                // FingerprintHal 已连接时才停止重复查询 TouchHal
                if (mHalService != null) {
                    mTouchHalCached = true;
                }
            }

            if (mTouchHalService == null) {
                Logger.warn("HalBabun", "hidl touch hal connect failed!");
            }
            return mTouchHalService;
        }

        @Override
        public boolean checkTouchHalService() {
            return isTouchHalValid();
        }

        @Override
        public boolean isTouchHalValid() {
            return checkTouchHalServiceInternal() != null;
        }

        @Override
        public boolean sendCommandToHalSync(final int cmdId, final long p1, final long p2, final String p3) {
            final HalService halService = checkHalServiceInternal();
            if (halService != null) {
                try {
                    // Null data is sent as an empty string, so the HAL never receives null.
                    halService.sendCommand(cmdId, p1, p2, p3 == null ? "" : p3);
                    return true;
                } catch (RemoteException e) {
                    Logger.warn("HalBabun", "failed to send command %d to hal since remote exception.", cmdId);
                }
            } else {
                Logger.debug("HalBabun", "service disconnected, discard command %d!", cmdId);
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
            // The flag is set before connecting, so a connection made inside the check already
            // registers the callback for the new value.
            mTouchEnabled = enable;
            checkTouchHalServiceInternal();

            synchronized (this) {
                try {
                    if (mTouchHalService != null) {
                        mTouchHalService.setCallback(enable ? this : null);
                    }
                } catch (RemoteException e) {
                    mTouchHalCached = false;
                    Logger.error("HalBabun", "setTouch failed!", e);
                }
            }
        }

        @Override
        public void onTouchEvent(final long requestId, final TouchEvent touchEvent) {
            final String msg = String.format(Locale.ENGLISH,
                    "onHalTouchEvent display:%d fid:%d type:%d x:%d y:%d",
                    touchEvent.display,
                    touchEvent.fid,
                    touchEvent.type,
                    touchEvent.x,
                    touchEvent.y);
            log(msg);
            Logger.verbose("HalBabun", msg);
            // Events are always logged but dispatched only while touch is enabled.
            if (!mTouchEnabled) {
                return;
            }
            final TouchListener touchListener = HalBabun.this.touchListener;
            if (touchListener != null) {
                ((TouchDispatcher) touchListener).onTouch(touchEvent.type, touchEvent.x, touchEvent.y);
            }
        }

        @Override
        public void serviceDied(final long cookie) {
            Logger.warn("HalBabun", "hal(%d) died!", cookie);
            synchronized (this) {
                // Cookies match those passed to linkToDeath. Only a touch HAL death schedules a
                // retry, and only while a touch listener is set.
                if (cookie == 0L) {
                    mHalService = null;
                } else if (cookie == 1L) {
                    mTouchHalService = null;
                    if (touchListener != null) {
                        handler.removeCallbacks(retryTask);
                        handler.postDelayed(retryTask, 1110, 500);
                    }
                }
                // Either death clears the cache so the touch HAL can be looked up again.
                mTouchHalCached = false;
            }

            // No hal-died report is sent while the shutdown flag is set.
            if (!(Boolean) Dependency.registry.get(UnlockSettings.class)
                    .getBooleanFlag(Intent.ACTION_SHUTDOWN)) {
                EventReporter.report("hal-died", true);
                Logger.verbose("HalBabun", "hal died!!!");
            }
        }

        public void destroy() {
            synchronized (this) {
                if (mHalService != null) {
                    try {
                        mHalService.unlinkToDeath(this);
                    } catch (RemoteException e) {
                        Logger.warn("HalBabun", "ignore exception in destroy");
                    }
                    mHalService = null;
                }
                if (mTouchHalService != null) {
                    try {
                        mTouchHalService.setCallback(null);
                        mTouchHalService.unlinkToDeath(this);
                    } catch (RemoteException e) {
                        Logger.warn("HalBabun", "ignore exception in destroy");
                    }
                    mTouchHalService = null;
                }
                // Clearing the cache lets a later check look up the touch HAL again.
                mTouchHalCached = false;
                // 移除 RetryConnectTask
                handler.removeCallbacks(retryTask);
            }
        }
    }

    /**
     * aidl
     */
    @Keep
    public class HalAidl extends FingerprintHalCallback.Stub implements HalBackend, IBinder.DeathRecipient {

        private FingerprintHal mHalService;
        private boolean mTouchEnabled;

        public HalAidl() {
            Logger.info("HalBabun", "using aidl hal");
            handler.post(new AuthRunnable(this, 0), 1112);
        }

        public static void connectOnStart(final HalAidl ref) {
            ref.checkHalService();
        }

        private synchronized FingerprintHal checkHalService() {
            if (mHalService == null) {
                final String instance = IFingerprint.DESCRIPTOR;
                final String[] instances = ServiceManager.getDeclaredInstances(instance);
                // Returns null without caching anything, so the next call tries again.
                if (instances == null || instances.length <= 0) {
                    log("get instance failed!");
                    return null;
                }
                log("IFingerprint instances:" + Arrays.toString(instances));

                try {
                    final IFingerprint fingerprint;
                    // Only the first declared instance is used; the name is
                    // "<descriptor>/<instance>".
                    final IBinder binder = ServiceManager.checkService(instance + "/" + instances[0]);
                    if (binder == null) {
                        fingerprint = null;
                    } else {
                        // An in-process interface is used directly; otherwise a proxy wraps the
                        // remote binder.
                        IInterface localInterface = binder.queryLocalInterface(instance);
                        if (localInterface != null && localInterface instanceof IFingerprint) {
                            fingerprint = (IFingerprint) localInterface;
                        } else {
                            fingerprint = new FingerprintProxy();
                            ((FingerprintProxy) fingerprint).remote = binder;
                        }
                    }
                    if (fingerprint != null) {
                        // FingerprintHal is reached through the IFingerprint binder's extension,
                        // not looked up by name.
                        final IBinder extension = fingerprint.asBinder().getExtension();
                        if (extension != null) {
                            IInterface localInterface = extension.queryLocalInterface(FingerprintHal.DESCRIPTOR);
                            if (localInterface != null && localInterface instanceof FingerprintHal) {
                                mHalService = (FingerprintHal) localInterface;
                            } else {
                                final FingerprintHalProxy proxy = new FingerprintHalProxy();
                                proxy.remote = extension;
                                mHalService = proxy;
                            }
                            mHalService.asBinder().linkToDeath(this, 0);
                            // Registration follows the current flag, so a reconnect restores the
                            // touch callback.
                            mHalService.setTouchCallback(mTouchEnabled ? this : null);
                            Logger.info("HalBabun", "aidl hal connected!");
                            // 移除 RetryConnectTask
                            handler.removeCallbacks(retryTask);
                        } else {
                            Logger.warn("HalBabun", "aidl hal get extension failed!");
                        }
                    } else {
                        Logger.warn("HalBabun", "aidl hal not ready!!!");
                    }
                } catch (RemoteException e) {
                    Logger.error("HalBabun", "connect hal failed!", e);
                }
            }

            if (mHalService == null) {
                Logger.warn("HalBabun", "aidl hal connect failed!");
            }
            return mHalService;
        }

        public boolean isValid() {
            return checkHalService() != null;
        }

        @Override
        public boolean checkTouchHalService() {
            // Touch shares the main HAL here, so checking touch means reconnecting that HAL.
            return isValid();
        }

        @Override
        public boolean isTouchHalValid() {
            // Always true, because touch goes through the same AIDL HAL.
            return true;
        }

        @Override
        public boolean sendCommandToHalSync(final int cmdId, final long p1, final long p2, final String p3) {
            final FingerprintHal halService = checkHalService();
            if (halService != null) {
                try {
                    halService.sendCommand(cmdId, p1, p2, p3 == null ? "" : p3);
                    return true;
                } catch (RemoteException ignored) {
                    Logger.warn("HalBabun", "failed to send %d to hal", cmdId);
                }
            } else {
                Logger.warn("HalBabun", "service disconnected, discard command %d!", cmdId);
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
            mTouchEnabled = enable;
            // The flag is set outside the lock. The callback is only updated when the HAL is
            // connected; otherwise checkHalService applies the flag on connect.
            synchronized (this) {
                try {
                    if (mHalService != null) {
                        mHalService.setTouchCallback(enable ? this : null);
                    }
                } catch (RemoteException e) {
                    Logger.error("HalBabun", "register touch callback failed", e);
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
            Logger.verbose("HalBabun", msg);
            if (!mTouchEnabled) {
                return;
            }
            final TouchListener touchListener = HalBabun.this.touchListener;
            if (touchListener != null) {
                ((TouchDispatcher) touchListener).onTouch(touchEvent.type, touchEvent.x, touchEvent.y);
            }
        }

        @Override
        public void binderDied() {
            log("aidl hal died!!!");

            synchronized (this) {
                // Cleared so the next checkHalService reconnects, and the pending retry is
                // replaced rather than duplicated.
                mHalService = null;
                if (touchListener != null) {
                    handler.removeCallbacks(retryTask);
                    handler.postDelayed(retryTask, 1110, 500);
                }
            }

            if (!(Boolean) Dependency.registry.get(UnlockSettings.class)
                    .getBooleanFlag(Intent.ACTION_SHUTDOWN)) {
                EventReporter.report("hal-died", true);
                Logger.verbose("HalBabun", "aidl hal died!!!");
            }
        }

        public void destroy() {
            synchronized (this) {
                if (mHalService != null) {
                    try {
                        mHalService.setTouchCallback(null);
                    } catch (RemoteException e) {
                        Logger.warn("HalBabun", "clear touch event callback failed!");
                    }
                    // The callback is cleared before unlinking, and the unlink uses the same flags
                    // (0) as linkToDeath.
                    mHalService.asBinder().unlinkToDeath(this, 0);
                    mHalService = null;
                    handler.removeCallbacks(retryTask);
                }
            }
        }

        @Override
        public int getInterfaceVersion() {
            return 1;
        }

        @Override
        public String getInterfaceHash() {
            return toString();
        }
    }

    public interface HalBackend {
        boolean sendCommandToHalSync(final int cmdId, final long p1, final long p2, final String p3);

        boolean checkTouchHalService();

        boolean isTouchHalValid();

        boolean isTouchEnabled();

        void setTouchEnabled(final boolean enabled);
    }

    public interface TouchListener {
    }
}
