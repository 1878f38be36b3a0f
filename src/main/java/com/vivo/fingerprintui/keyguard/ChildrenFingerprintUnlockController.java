/*
 * Handles fingerprint unlock into a children mode and removes the fingerprints kept for it. The
 * constructor registers a receiver built around this controller for fully removed packages in
 * every user. removeAllChildrenFingerprints loads the current user's fingerprints for flag 2 into
 * childrenFingerprints and removes them one at a time, each success in ChildrenRemovalCallback
 * calling removeNextFingerprint again until the list is empty. launchChildrenMode acts only for
 * userId 2 with children-mode unlock enabled: it broadcasts the authorized action, and when the
 * children-mode setting is off it also makes the children-mode package the preferred home if
 * needed and starts its child home activity.
 */
package com.vivo.fingerprintui.keyguard;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.os.UserHandle;

import app.core.AppLog;
import app.fingerprint.report.DispatchingReceiver;
import app.monitor.SettingsMonitor;

import com.vivo.fingerprint.internal.wrapper.FingerprintManagerWrapper;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.KeyguardService;
import app.fingerprint.util.FingerprintUtils;

import java.util.List;

public final class ChildrenFingerprintUnlockController {

    public final KeyguardService keyguardService;
    /**
     * Fetched lazily from the fingerprint system service by removeAllChildrenFingerprints;
     * removeNextFingerprint does nothing while it is null.
     */
    public FingerprintManager fingerprintManager;

    public final SettingsMonitor settings;
    /**
     * One callback instance serves every removal, so each success drives the next step.
     */
    public final ChildrenRemovalCallback removalCallback = new
            ChildrenRemovalCallback(this);
    /**
     * Queue of fingerprints still to remove; the head is taken off before its remove request is
     * sent.
     */
    public List childrenFingerprints;

    public ChildrenFingerprintUnlockController(KeyguardService context) {
        DispatchingReceiver receiver = new DispatchingReceiver(3, this);
        this.keyguardService = context;
        this.settings = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor
                .class);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_FULLY_REMOVED");
        packageFilter.addDataScheme("package");
        // Registered for UserHandle.ALL so package removals in any user reach the receiver.
        context.registerReceiverAsUser(receiver, UserHandle.ALL,
                packageFilter, null, null, 2);
    }

    // Removes one fingerprint; the removal callback continues with the next one.
    public final void removeNextFingerprint() {
        // The chain ends when the list is null or empty, which also makes a call with nothing
        // enrolled a no-op.
        if (fingerprintManager != null && !(childrenFingerprints == null
                || childrenFingerprints.isEmpty())) {
            Fingerprint fp = (Fingerprint) childrenFingerprints.get(0);
            // Taking the head off before calling remove means the next success callback finds the
            // following fingerprint at index 0; only onRemovalSucceeded continues the chain.
            childrenFingerprints.remove(0);

            fingerprintManager.remove(fp, FingerprintUtils.getCurrentUserId(),
                    removalCallback);
        }
    }

    /**
     * Reloads the list on each call, so a second call restarts from the current enrollment rather
     * than from the old remainder.
     */
    public static void removeAllChildrenFingerprints(ChildrenFingerprintUnlockController controller) {
        if (controller.fingerprintManager == null) {
            controller.fingerprintManager = ((FingerprintManager) controller.keyguardService.getSystemService(
                    "fingerprint"));
        }

        // Replaces any remaining queue with the fingerprints returned for the current user and
        // flag 2.
        controller.childrenFingerprints = FingerprintManagerWrapper.getEnrolledFingerprints(
                controller.fingerprintManager, FingerprintUtils.getCurrentUserId(), 2);
        AppLog.info("ChildrenFingerprintUnlockController", "remove all children fingerprints.");
        controller.removeNextFingerprint();
    }

    public final void launchChildrenMode(int userId) {
        // Both settings are read before the userId check, even when the id is not 2 and nothing
        // else happens.
        boolean z = userId == 2;
        SettingsMonitor settingsController = this.settings;
        boolean unlockEnable = settingsController.isFingerprintChildrenMode();
        boolean isChildrenModeEnabled = (Boolean) settingsController.getSetting("vivo_children_mode_enable");
        if (z) {
            AppLog.info("ChildrenFingerprintUnlockController", "launchChildrenMode(unlockEnable: "
                    + unlockEnable + ", isChildrenModeEnabled: " + isChildrenModeEnabled + ")");
            if (unlockEnable) {
                if (isChildrenModeEnabled) {
                    // With the children-mode setting already on, only the broadcast is sent and no
                    // activity is started.
                    Intent intent = new Intent("com.vivo"
                            + ".fingerprint.intent.action.AUTHORIZED_CHILDREN");
                    this.keyguardService.sendBroadcastAsUser(intent, UserHandle.CURRENT);

                } else {
                    PackageInfo pkgInfo = null;
                    Context context = this.keyguardService;

                    // A missing package is logged and leaves pkgInfo null, which falls through to
                    // the not-installed warning below.
                    try {
                        pkgInfo = context.getPackageManager().getPackageInfoAsUser("com.vivo"
                                + ".childrenmode", 0, FingerprintUtils.getCurrentUserId());

                    } catch (PackageManager.NameNotFoundException e) {
                        AppLog.warnWithTrace("ChildrenFingerprintUnlockController", "children "
                                + "mode app not found", e);
                    }
                    if (pkgInfo != null) {
                        Intent intent2 = new Intent("com.vivo"
                                + ".fingerprint.intent.action.AUTHORIZED_CHILDREN");
                        this.keyguardService.sendBroadcastAsUser(intent2, UserHandle.CURRENT);
                        ComponentName settingComponent = new ComponentName("com.vivo.childrenmode",
                                "com.vivo.childrenmode.activity.MainActivity");
                        Intent hmieIntent = new Intent("android.intent.action.MAIN");
                        hmieIntent.addCategory("android.intent.category.HOME");

                        // Resolves the current home activity for the current user; its package
                        // decides whether the preferred home has to change.
                        ActivityInfo homeActivityAsUser = context.getPackageManager()
                                .resolveActivityAsUser(hmieIntent, 0, FingerprintUtils.getCurrentUserId())
                                .activityInfo;
                        ComponentName homeComponent = new ComponentName(homeActivityAsUser.packageName,
                                homeActivityAsUser.name);

                        // The preferred home is replaced only when the children-mode package is
                        // not already home, with every resolved home candidate passed as the set
                        // it is preferred over.
                        if (!settingComponent.getPackageName().equals(homeComponent.getPackageName())) {

                            PackageManager pm = context.getPackageManager();
                            IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
                            filter.addCategory("android.intent.category.DEFAULT");
                            filter.addCategory("android.intent.category.HOME");
                            Intent homeQueryIntent = new Intent("android.intent.action.MAIN");
                            homeQueryIntent.addCategory("android.intent.category.DEFAULT");
                            homeQueryIntent.addCategory("android.intent.category.HOME");
                            List<ResolveInfo> homeApps = pm.queryIntentActivitiesAsUser(homeQueryIntent, 64,
                                            FingerprintUtils.getCurrentUserId());

                            // Builds one ComponentName per resolved home activity, in query order.
                            ComponentName[] componentNames = new ComponentName[homeApps.size()];
                            for (int i2 = 0; i2 < homeApps.size(); i2++) {
                                ActivityInfo activityInfo = (homeApps.get(i2)).activityInfo;
                                componentNames[i2] = new ComponentName(activityInfo.packageName,
                                        activityInfo.name);
                            }
                            pm.replacePreferredActivityAsUser(filter, 1048576, componentNames,
                                    settingComponent, FingerprintUtils.getCurrentUserId());
                        }
                        // The home resolved before any replacement is passed to the child home
                        // activity as a flattened string under currentHome, together with
                        // kidsfinger set to true.
                        String currentHome = homeComponent.flattenToString();
                        Intent intent3 = new Intent("android.intent.action.MAIN");
                        intent3.addCategory("android.intent.category.LAUNCHER");
                        intent3.setFlags(268435456);
                        intent3.setComponent(new ComponentName("com.vivo.childrenmode",
                                "com.vivo.childrenmode.activity.ChildHomeActivity"));
                        intent3.putExtra("kidsfinger", true);
                        intent3.putExtra("currentHome", currentHome);
                        // A missing activity is logged rather than thrown, after the broadcast and
                        // any home change have already happened.
                        try {
                            context.startActivityAsUser(intent3, UserHandle.CURRENT);

                        } catch (ActivityNotFoundException e2) {
                            String error = "launchChildrenMode error: " + e2;
                            AppLog.error("ChildrenFingerprintUnlockController", error);
                        }

                    } else {
                        AppLog.warn("ChildrenFingerprintUnlockController", "ChildrenMode not install" + ".");
                    }
                }
            }
        }
    }
}
