package com.vivo.fingerprintui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintAuthenticateOptions;
import android.hardware.fingerprint.FingerprintManager;
import android.hardware.fingerprint.IFingerprintServiceReceiver;
import android.net.Uri;
import android.os.Binder;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.os.ServiceManager;
import android.os.UEventObserver;
import android.os.UserHandle;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import com.android.internal.util.ArrayUtils;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import biometrics.FingerprintService;

import locksettings.LockSettingsService;

import surfaceflinger.PanelDriver;
import surfaceflinger.SurfaceFlinger;

/**
 * Test host: what a phone's system gives the app where Robolectric lacks it, for the README's start and every
 * test. {@link #boot()} runs before each test's application is made (from {@link PhoneProcess}); the shadows
 * below are registered for every test in robolectric.properties.
 */
public final class PhoneSystem {
    /** The app's running services: a bind to one gets that service's binder, as the system's records give it. */
    public static final Map<ComponentName, IBinder> runningServices = new ConcurrentHashMap<>();
    /** The system's fingerprint service, which the fingerprint manager's authentication reports to. */
    public static FingerprintService fingerprintService;

    private PhoneSystem() {
    }

    /**
     * The phone as the app's process finds it: the system services that add themselves at boot (lock settings,
     * SurfaceFlinger, fingerprint), no running service of the app and no uevent observer yet, the phone's storage
     * and the ROM's settings defaults that the app reads. The app's process is this one, with its real pid.
     */
    static void boot() {
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        Services.added.clear();
        runningServices.clear();
        Object ueventThread = ReflectionHelpers.getStaticField(UEventObserver.class, "sThread");
        if (ueventThread != null) {
            List<?> observers = ReflectionHelpers.getField(ueventThread, "mKeysAndObservers");
            synchronized (observers) {
                observers.clear();
            }
        }
        LockSettingsService.start();
        SurfaceFlinger.start();
        fingerprintService = FingerprintService.start();
        // 256 GiB in 4 KiB blocks, half of it free.
        ShadowStatFs.registerStats("/", 64 << 20, 32 << 20, 32 << 20);
        Settings.System.putIntForUser(null, "udfp_fingerprint_icon_style", 1, UserHandle.USER_SYSTEM);
    }

    /**
     * The service registry, with the services that add themselves, and no declared AIDL instance: the device's
     * fingerprint HAL is the HIDL one, the in-process stand-in in stubs/hal.
     */
    @Implements(ServiceManager.class)
    public static class Services extends ShadowServiceManager {
        static final Map<String, IBinder> added = new ConcurrentHashMap<>();

        @Implementation
        protected static void addService(String name, IBinder service) {
            added.put(name, service);
        }

        @Implementation
        protected static IBinder getService(String name) {
            IBinder service = added.get(name);
            return service != null ? service : ShadowServiceManager.getService(name);
        }

        @Implementation
        protected static IBinder checkService(String name) {
            IBinder service = added.get(name);
            return service != null ? service : ShadowServiceManager.checkService(name);
        }

        @Implementation
        protected static String[] getDeclaredInstances(String iface) {
            return new String[0];
        }
    }

    /**
     * Contexts: a receiver registered for a user with flags registers as without a user (the phone's one user
     * here), and a bind to one of the app's running services gets that service's own binder. A calling
     * permission is checked for the binder caller's pid and uid (those the calling thread carries), and the app
     * holds the permissions its manifest asks for.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class Contexts extends ShadowContextImpl {
        @RealObject
        private Context context;

        @Implementation
        @Override
        protected int checkCallingPermission(String permission) {
            int pid = Binder.getCallingPid();
            return pid == Process.myPid() ? PackageManager.PERMISSION_DENIED
                    : checkPermission(permission, pid, Binder.getCallingUid());
        }

        @Implementation
        @Override
        protected int checkCallingOrSelfPermission(String permission) {
            return checkPermission(permission, Binder.getCallingPid(), Binder.getCallingUid());
        }

        @Implementation
        @Override
        protected int checkPermission(String permission, int pid, int uid) {
            try {
                if (uid == Process.myUid() && ArrayUtils.contains(context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions, permission)) {
                    return PackageManager.PERMISSION_GRANTED;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // not the app's context
            }
            return super.checkPermission(permission, pid, uid);
        }

        @Implementation
        protected Intent registerReceiverAsUser(BroadcastReceiver receiver, UserHandle user, IntentFilter filter,
                String permission, Handler scheduler, int flags) {
            return registerReceiver(receiver, filter, permission, scheduler, flags);
        }

        @Implementation
        @Override
        protected boolean bindService(Intent service, ServiceConnection connection, int flags) {
            toRunningService(service);
            return super.bindService(service, connection, flags);
        }

        @Implementation
        @Override
        protected boolean bindServiceAsUser(Intent service, ServiceConnection connection, int flags,
                UserHandle user) {
            toRunningService(service);
            return super.bindServiceAsUser(service, connection, flags, user);
        }

        private void toRunningService(Intent service) {
            ComponentName component = service.getComponent();
            IBinder binder = component == null ? null : runningServices.get(component);
            if (binder != null) {
                Shadows.shadowOf(RuntimeEnvironment.getApplication())
                        .setComponentNameAndServiceForBindServiceForIntent(service, component, binder);
            }
        }
    }

    /** Going to sleep turns the screen off, as the system does: not interactive, then ACTION_SCREEN_OFF. */
    @Implements(PowerManager.class)
    public static class Power extends ShadowPowerManager {
        @Implementation
        protected void goToSleep(long time, int reason, int flags) {
            if (isInteractive()) {
                setIsInteractive(false);
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF)
                        .addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY | Intent.FLAG_RECEIVER_FOREGROUND));
            }
        }
    }

    /**
     * The fingerprint manager as Robolectric's shadow keeps it (the pending authentication that a test's match or
     * failure answers), also through the per-user calls the app makes, with the system's fingerprint service
     * answering for the hardware and the enrolled fingers (a test's fingers are the phone's user's there) and
     * counting: each failure counts there, and the one that locks the user out ends the authentication with the
     * lockout error; a match clears the count and is the user's first finger. Each authentication is also the
     * service's pending one: a cancel asks the service, which ends it with the cancel error, and a match that the
     * service reports (its test session) is the test's match; both reach the callback on the authentication's handler.
     */
    @Implements(FingerprintManager.class)
    public static class Fingerprints extends ShadowFingerprintManager {
        private static int authenticatingUser;

        @Implementation
        protected void authenticate(FingerprintManager.CryptoObject crypto, CancellationSignal cancel,
                FingerprintManager.AuthenticationCallback callback, Handler handler,
                FingerprintAuthenticateOptions options) {
            authenticatingUser = options.getUserId();
            authenticate(crypto, cancel, 0, callback, handler);
            if (pendingCallback() != callback) {
                return;
            }
            Handler replies = handler != null ? handler : new Handler(Looper.getMainLooper());
            long request = fingerprintService.authenticate(null, 0, new IFingerprintServiceReceiver.Default() {
                @Override
                public void onAuthenticationSucceeded(Fingerprint fingerprint, int userId, boolean strong) {
                    replies.post(() -> {
                        if (pendingCallback() == callback) {
                            authenticationSucceeds();
                        }
                    });
                }

                @Override
                public void onError(int error, int vendorCode) {
                    replies.post(() -> callback.onAuthenticationError(error,
                            FingerprintManager.getErrorString(RuntimeEnvironment.getApplication(), error, vendorCode)));
                }
            }, options);
            if (cancel != null) {
                cancel.setOnCancelListener(() -> {
                    if (pendingCallback() == callback) {
                        ReflectionHelpers.setStaticField(ShadowFingerprintManager.class, "pendingCallback", null);
                        pendingCryptoObject = null;
                    }
                    fingerprintService.cancelAuthentication(null, null, null, request);
                });
            }
        }

        private static FingerprintManager.AuthenticationCallback pendingCallback() {
            return ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        }

        @Implementation
        protected boolean isHardwareDetected() {
            return fingerprintService.isHardwareDetectedDeprecated(null, null);
        }

        @Implementation
        protected List<Fingerprint> getEnrolledFingerprints(int userId) {
            return fingerprintService.getEnrolledFingerprints(userId, null, null);
        }

        @Override
        public void setDefaultFingerprints(int num) {
            super.setDefaultFingerprints(num);
            fingerprintService.enrolled.put(UserHandle.myUserId(), super.getEnrolledFingerprints());
        }

        @Override
        public void authenticationFails() {
            FingerprintManager.AuthenticationCallback callback = pendingCallback();
            int error = callback == null ? 0 : fingerprintService.authenticationFailed(authenticatingUser);
            super.authenticationFails();
            if (error != 0) {
                ReflectionHelpers.setStaticField(ShadowFingerprintManager.class, "pendingCallback", null);
                callback.onAuthenticationError(error,
                        FingerprintManager.getErrorString(RuntimeEnvironment.getApplication(), error, 0));
            }
        }

        @Override
        public void authenticationSucceeds() {
            super.authenticationSucceeds();
            fingerprintService.authenticationSucceeded(authenticatingUser);
        }

        @Override
        protected FingerprintManager.AuthenticationResult createAuthenticationResult() {
            return new FingerprintManager.AuthenticationResult(pendingCryptoObject,
                    getEnrolledFingerprints(authenticatingUser).get(0), authenticatingUser, true);
        }
    }

    /**
     * The resolver takes the user out of a user-prefixed authority ({@code content://0@authority/...}) before it
     * finds the provider or matches observers, as a phone's does; the phone's one user has the provider here.
     */
    @Implements(ContentResolver.class)
    public static class Resolver extends ShadowContentResolver {
        @Implementation
        @Override
        protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            return super.query(ContentProvider.getUriWithoutUserId(uri), projection, selection, selectionArgs,
                    sortOrder);
        }

        @Implementation
        @Override
        protected Uri insert(Uri uri, ContentValues values) {
            return super.insert(ContentProvider.getUriWithoutUserId(uri), values);
        }

        @Implementation
        @Override
        protected int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
            return super.update(ContentProvider.getUriWithoutUserId(uri), values, where, selectionArgs);
        }

        @Implementation
        @Override
        protected int delete(Uri uri, String where, String[] selectionArgs) {
            return super.delete(ContentProvider.getUriWithoutUserId(uri), where, selectionArgs);
        }

        @Implementation
        @Override
        protected void registerContentObserver(Uri uri, boolean notifyForDescendents, ContentObserver observer) {
            super.registerContentObserver(ContentProvider.getUriWithoutUserId(uri), notifyForDescendents, observer);
        }
    }

    /**
     * The uevent thread's native side: the first observer (or the thread, whichever comes first) opens the
     * kernel's uevent socket, to which the panel driver's stand-in reports, and the thread reads it. A message
     * stays at the socket's head until the thread, done handing it to the observers, reads again.
     */
    @Implements(UEventObserver.class)
    public static class UEvents {
        private static boolean handing;

        @Implementation
        protected static synchronized void nativeSetup() {
            if (PanelDriver.uevents == null) {
                PanelDriver.uevents = new ArrayDeque<>();
            }
        }

        @Implementation
        protected static void nativeAddMatch(String match) {
            nativeSetup();
        }

        @Implementation
        protected static String nativeWaitForNextEvent() {
            ArrayDeque<String> socket = PanelDriver.uevents;
            synchronized (socket) {
                if (handing) {
                    socket.remove();
                    socket.notifyAll();
                }
                handing = false;
                try {
                    while (socket.isEmpty()) {
                        socket.wait();
                    }
                } catch (InterruptedException e) {
                    return null;
                }
                handing = true;
                return socket.peek();
            }
        }

        /** Waits (5 s at most) until the uevent thread has handed each reported uevent to the observers. */
        public static void await() throws InterruptedException {
            ArrayDeque<String> socket = PanelDriver.uevents;
            if (socket != null) {
                synchronized (socket) {
                    for (int i = 0; i < 50 && !socket.isEmpty(); i++) {
                        socket.wait(100);
                    }
                }
            }
        }
    }
}
