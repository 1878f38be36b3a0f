/*
 * Routes each broadcast by the kind fixed at construction, and casts target to the type that
 * branch expects. Kind 0 queues two log-collecting tasks when the log-copy action arrives. Kind 1
 * sets a plugged flag from battery broadcasts, and kind 2 posts a maintenance task to a service
 * handler on user-present. Kind 3 removes all children fingerprints when one package is fully
 * removed for the current user, kind 4 enables a component for an added user, and kind 5 calls
 * dispatch. Any other kind forwards phone-state changes as a handler message.
 */
package app.fingerprint.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.core.AppLog;
import app.core.ListenerRegistry;
import app.fingerprint.visibility.UnlockControllerUdfps;
import app.keyguard.bridge.Label;
import app.monitor.PhoneStateMonitor;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.export.MessengerService;
import com.vivo.fingerprintui.keyguard.ChildrenFingerprintUnlockController;
import com.vivo.fingerprintui.keyguard.UnlockController;
import com.vivo.fingerprintui.util.UserIdProvider;
import fingerprint.test.TestComponentBase;

public final class DispatchingReceiver extends BroadcastReceiver {

    /**
     * Chooses the branch in onReceive; any value outside 0 to 5 takes the phone-state branch, and
     * a target of the wrong type for its branch fails with ClassCastException. Kind 0 never reads
     * target.
     */
    public final int kind;
    public final Object target;

    public DispatchingReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0: {
                // Stays null if getAction throws; TextUtils.equals then returns false, so nothing
                // is queued.
                String action = null;

                try {
                    action = intent.getAction();
                } catch (Exception e) {
                    AppLog.errorWithTrace("BugreportCenter", "onReceive error : ", e);
                }

                if (TextUtils.equals(action, "vivo.intent.action.copy.fingerprintlog")) {
                    Dependency dependency = Dependency.instance;

                    Label label = Dependency.backgroundExecutor;

                    ListenerRegistry registry = (ListenerRegistry) dependency.getDependency(label);
                    // Both tasks get this receiver, with indices 0 and 1, and are queued in that
                    // order on the registry Dependency returns for the backgroundExecutor label.
                    registry.execute(new LogCollectorTask(this, 0));
                    registry.execute(new LogCollectorTask(this, 1));
                }

                break;
            }

            case 1: {
                // This branch has no catch, so a null intent or null action throws out of
                // onReceive, since a string switch dereferences its value.
                switch (intent.getAction()) {
                    // Any nonzero plugged extra counts as plugged; a missing extra defaults to 0
                    // and sets false.
                    case Intent.ACTION_BATTERY_CHANGED:
                        ((LeaseRegistry) target).setPlugged(intent.getIntExtra("plugged", 0) != 0);
                }

                break;
            }

            case 2: {
                try {
                    // A null intent or any action other than user-present leaves the switch before
                    // the post; the posted task runs on the service's handler thread.
                    if (intent == null || !TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT))
                        break;

                    ((MessengerService) target).handler.post(new MaintenanceTask(2));
                } catch (Exception e) {
                    AppLog.errorWithTrace("MessengerService", "onReceive error : ", e);
                }

                break;
            }

            case 3: {
                try {
                    String action = intent.getAction();

                    if (action != null && action.equals("android.intent.action.PACKAGE_FULLY_REMOVED")) {
                        // A missing user extra yields -10000, which goes on only if it equals the
                        // current user id.
                        int userId = intent.getIntExtra("android.intent.extra.user_handle", -10000);
                        AppLog.info("ChildrenFingerprintUnlockController", "onReceive userId:%s, action:%s ", userId, action);

                        int curUserId = UserIdProvider.getCurrentUserId();
                        if (userId == curUserId) {
                            Uri uri = intent.getData();
                            // For a package broadcast the scheme-specific part of the data URI is
                            // the package name; a null URI or any other package is ignored.
                            if (uri != null && "com.vivo.childrenmode".equals(uri.getSchemeSpecificPart())) {
                                ChildrenFingerprintUnlockController.removeAllChildrenFingerprints((ChildrenFingerprintUnlockController) target);
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.errorWithTrace("ChildrenFingerprintUnlockController", "onReceive error : ", e);
                }

                break;
            }

            case 4: {
                try {
                    if (TextUtils.equals("android.intent.action.USER_ADDED", intent.getAction())) {
                        // A missing extra gives -1, which is still logged and passed on.
                        int userId = intent.getIntExtra("android.intent.extra.user_handle", -1);
                        UnlockController.logDebug("add user:%d", userId);
                        ((UnlockControllerUdfps) target).setComponentEnabled(userId);
                    }
                } catch (Exception e) {
                    AppLog.errorWithTrace("UnlockControllerUdfps", "onReceive error : ", e);
                }

                break;
            }

            case 5: {
                ((TestComponentBase) target).dispatch();
                break;
            }

            default: {
                try {
                    if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                        // The state extra may be null; it travels as the obj of message 306 for
                        // the monitor's handler to read.
                        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                        Handler handler = ((PhoneStateMonitor) target).handler;
                        handler.sendMessage(handler.obtainMessage(306, state));
                    }
                } catch (Exception e) {
                    AppLog.errorWithTrace("PhoneCallingMonitor", "onReceive error : ", e);
                }
            }
        }
    }
}
