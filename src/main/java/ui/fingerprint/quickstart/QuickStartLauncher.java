/*
 * Turns a stored quick-start slot into an action and carries it out for the current user.
 * buildIntent encodes a QuickStartInfo as an Intent whose quick_type extra names one of three
 * actions, and handleQuickStart later reads that extra to start a card service, open the
 * health-code app, or launch an app's main activity, possibly under the clone user. A health-code
 * launch either messages the app's launch service through healthMessenger, binds that service when
 * no messenger is held, or starts an activity instead when the app's metadata does not advertise
 * service support.
 */
package ui.fingerprint.quickstart;

import app.core.AppLog;

import app.keyguard.bridge.ServiceConnectionHandler;

import card.CardServiceNames;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.UserHandle;
import android.text.TextUtils;

import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.util.DeviceUtils;

public final class QuickStartLauncher {
    public final Context context;
    public Messenger healthMessenger;
    /**
     * Passed as the connection callback when binding the health-code launch service.
     */
    public final ServiceConnectionHandler serviceConnection = new ServiceConnectionHandler(2, this);

    public QuickStartLauncher(KeyguardService keyguardUnlockService) {
        this.context = keyguardUnlockService;
    }

    /**
     * Returns null for null input; a function name found in CardServiceNames wins over
     * health_code, and only the app branch copies the package and clone flag.
     */
    public static Intent buildIntent(QuickStartInfo quickStartInfo) {
        if (quickStartInfo == null) {
            AppLog.info("QuickStartUtils", "quickStartInfo is null");
            return null;
        }
        String str = quickStartInfo.functionName;
        Intent intent = new Intent();
        if (CardServiceNames.names.contains(str)) {
            intent.putExtra("name", str);
            intent.putExtra("quick_type", "card_service");
        } else {
            // The health branch needs no package, so it returns with quick_type as the only extra.
            if (TextUtils.equals("health_code", str)) {
                intent.putExtra("quick_type", "quick_health");
                return intent;
            }
            intent.putExtra("package_name", quickStartInfo.packageName);
            // Only an isClone of exactly 1 maps to true; 0 or any other value gives false.
            intent.putExtra("is_clone", quickStartInfo.isClone != 1 ? false : true);
            intent.putExtra("quick_type", "quick_app_activity");
        }
        return intent;
    }

    public static void log(String str, Object... objArr) {
        AppLog.debug("QuickStartUtils", str, objArr);
    }

    public final void sendLaunchMessage(Messenger messenger) {
        if (messenger == null) {
            AppLog.error("QuickStartUtils", "health null!");
            return;
        }
        Message message = Message.obtain();
        message.what = 1;
        Bundle bundle = new Bundle();
        // With side-fingerprint quick start, a health-code app below version 2020, including a
        // missing one for which getHealthCodeVersion returns 0, gets the incorrect source variant;
        // either way lock is sent as false.
        if (DeviceUtils.sideFpQuickStart) {
            if (getHealthCodeVersion(this.context) < 2020) {
                bundle.putString("source", "com.vivo.fingerprintui.incorrect");
            } else {
                bundle.putString("source", "com.vivo.fingerprintui");
            }
            bundle.putBoolean("lock", false);
        } else {
            bundle.putString("source", "com.vivo.fingerprintui");
        }
        message.setData(bundle);
        try {
            messenger.send(message);
            log("launch health");
        } catch (RemoteException e) {
            AppLog.error("QuickStartUtils", "send fail :" + e.getMessage());
        }
    }

    /**
     * Returns 0 when the package is not installed, which callers then treat as below 2020.
     */
    public static int getHealthCodeVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo("com.vivo.healthcode", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error("QuickStartUtils", "not found: " + e.getMessage());
            return 0;
        }
    }

    public final void launchApp(String packageName, boolean isClone) {
        Context context = this.context;
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Apps without a launchable activity are logged and skipped rather than raising an error.
        if (launchIntentForPackage == null) {
            AppLog.error("QuickStartUtils", "activity(%s) null!", packageName);
            return;
        }
        if (isClone) {
            // Clone launches target the double-app user; all others go to the current user.
            context.startActivityAsUser(launchIntentForPackage, UserHandle.of(InternalUtils.getDoubleAppUserId(context)));
        } else {
            context.startActivityAsUser(launchIntentForPackage, UserHandle.CURRENT);
        }
    }

    public final void launchHealthService() {
        ApplicationInfo applicationInfo;
        Context context = this.context;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo("com.vivo.healthcode", 128);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error("QuickStartUtils", "not found: " + e.getMessage());
            applicationInfo = null;
        }
        BaseBundle bundle;
        // Service support comes from a boolean metadata flag; a missing app, null metadata or an
        // absent key all yield false and take the activity path.
        boolean z = (applicationInfo == null || (bundle = applicationInfo.metaData) == null) ? false : bundle.getBoolean("com.vivo.healthcode.launch_service_support", false);
        if (z) {
            // A held messenger is reused; otherwise the service is bound and no launch message is
            // sent in this call.
            Messenger messenger = this.healthMessenger;
            if (messenger == null) {
                Intent intent = new Intent();
                intent.setClassName("com.vivo.healthcode", "com.vivo.healthcode.service.LaunchService");
                intent.setPackage("com.vivo.healthcode");
                intent.setAction("com.vivo.healthcode.launch.bind");
                log("bind health service");
                context.bindServiceAsUser(intent, this.serviceConnection, 1, UserHandle.CURRENT);
            } else {
                sendLaunchMessage(messenger);
            }
        } else {
            Intent intent2 = new Intent();
            intent2.setAction("com.vivo.healthcode.enter");
            intent2.setPackage("com.vivo.healthcode");
            intent2.addFlags(805306368);
            // Same source and lock rules as sendLaunchMessage, applied here as intent extras.
            if (DeviceUtils.sideFpQuickStart) {
                if (getHealthCodeVersion(context) < 2020) {
                    intent2.putExtra("source", "com.vivo.fingerprintui.incorrect");
                } else {
                    intent2.putExtra("source", "com.vivo.fingerprintui");
                }
                intent2.putExtra("lock", false);
            } else {
                intent2.putExtra("source", "com.vivo.fingerprintui");
            }
            log("launch health activity");
            context.startActivityAsUser(intent2, UserHandle.CURRENT);
        }
    }

    public final void handleQuickStart(Intent intent) {
        Context context = this.context;
        try {
            // An absent or unknown quick_type matches no branch, so nothing is started.
            String stringExtra = intent.getStringExtra("quick_type");
            log("start quick type:" + stringExtra);
            if (TextUtils.equals("card_service", stringExtra)) {
                Intent intent2 = new Intent();
                String stringExtra2 = intent.getStringExtra("name");
                log("start " + stringExtra2);
                intent2.setComponent(ComponentName.unflattenFromString("com.vivo.upslide/com.vivo.card.service.CardService"));
                intent2.putExtra("quick_start", stringExtra2);
                // Names this package to the card service as the requester.
                intent2.putExtra("source_appID", context.getPackageName());
                context.startServiceAsUser(intent2, UserHandle.CURRENT);
            } else if (TextUtils.equals("quick_health", stringExtra)) {
                launchHealthService();
            } else if (TextUtils.equals("quick_app_activity", stringExtra)) {
                launchApp(intent.getStringExtra("package_name"), intent.getBooleanExtra("is_clone", false));
            }
        } catch (IllegalStateException | ActivityNotFoundException | SecurityException e) {
            AppLog.errorWithTrace("QuickStartUtils", "quick start failed!!!", e);
        }
    }
}
