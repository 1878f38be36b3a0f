/*
 * Receives strong-auth changes from LockPatternUtils on behalf of a LockStateHelper. The first
 * change sets the owner's strongAuthRequired to true, and each change is logged with the new flags
 * in hex. When a callback is registered, its target is cast to UnlockController and told of the
 * change, and then its monitor updates the fingerprint listening state.
 */
package com.vivo.fingerprintui.util;

import android.content.Context;

import app.resources.CallbackAdapter;

import com.android.internal.widget.LockPatternUtils;
import com.vivo.fingerprintui.keyguard.UnlockController;

public final class LockdownTracker extends LockPatternUtils.StrongAuthTracker {
    public final LockStateHelper owner;

    public LockdownTracker(LockStateHelper owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final void onStrongAuthRequiredChanged(int userId) {

        if (!owner.strongAuthRequired) {
            owner.strongAuthRequired = true;
        }

        LockStateHelper.logDebug("onStrongAuthRequiredChanged, userId:" + userId + ", current strongAuth:0x"
                + Integer.toHexString(getStrongAuthForUser(userId)));

        CallbackAdapter cb = owner.strongAuthCallback;
        if (cb != null) {
            // The cast throws ClassCastException if the callback's target is of any other type.
            UnlockController ctrl = (UnlockController)cb.target;
            ctrl.onStrongAuthRequiredChanged(userId);
            ctrl.monitor.updateFingerprintListeningState();
        }
    }
}
