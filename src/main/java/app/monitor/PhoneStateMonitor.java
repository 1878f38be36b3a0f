/*
 * Tracks the phone call state. The constructor reads the current state from TelephonyManager, then
 * registers a receiver for phone-state broadcasts from all users, delivered through a handler on
 * the main looper.
 */
package app.monitor;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.UserHandle;
import android.telephony.TelephonyManager;

import app.fingerprint.dialog.FingerprintMessageHandler;
import app.fingerprint.report.DispatchingReceiver;

public final class PhoneStateMonitor {
    public int callState;
    public final FingerprintMessageHandler handler;

    public PhoneStateMonitor(Context context) {
        DispatchingReceiver receiver = new DispatchingReceiver(6, this);
        handler = new FingerprintMessageHandler(this, Looper.getMainLooper(), 7);
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        callState = telephonyManager.getCallState();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        context.registerReceiverAsUser(receiver, UserHandle.ALL, filter, null, handler, 2);
    }

    public final boolean isInCall() {
        // Zero is TelephonyManager's idle state, so a ringing phone and an active call both count
        // as in a call.
        return this.callState != 0;
    }
}
