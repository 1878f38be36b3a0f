/*
 * Serves an unlock callback as a Binder object. onTransact answers the interface-descriptor query
 * itself, turns transaction code 1 into an onUnlock call and passes any other code to Binder.
 * onUnlock hands a non-null Intent to a new QuickStartLauncher built on host.host cast to
 * KeyguardService, and ignores a null one.
 */
package com.vivo.fingerprintui.keyguard;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.keyguard.bridge.UnlockCallback;
import com.vivo.fingerprintui.KeyguardService;
import ui.fingerprint.quickstart.QuickStartLauncher;
import app.widget.ChildViewManager;

public final class UnlockCallbackStub extends Binder implements UnlockCallback {
    public final ChildViewManager host;

    public UnlockCallbackStub(ChildViewManager childViewManager) {
        this.host = childViewManager;
        // Registering the descriptor lets queryLocalInterface return this object to callers in the
        // same process.
        attachInterface(this, "com.vivo.fingerprintui.IUnlockCallback");
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes 1 to 16777215, the user transaction range, must begin with this interface's token;
        // enforceInterface throws if the token differs.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.vivo.fingerprintui.IUnlockCallback");
        }
        // 1598968902 is IBinder.INTERFACE_TRANSACTION, which is answered with the descriptor
        // string.
        if (code == 1598968902) {
            reply.writeString("com.vivo.fingerprintui.IUnlockCallback");
            return true;
        } else if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        } else {
            // A leading int of 0 marks a null Intent; any other value means a parcelled Intent
            // follows.
            Intent _arg0 = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
            onUnlock(_arg0);
            reply.writeNoException();
            return true;
        }
    }

    @Override // app.keyguard.bridge.UnlockCallback
    public final void onUnlock(Intent intent) {
        if (intent != null) {
            new QuickStartLauncher((KeyguardService) this.host.host).handleQuickStart(intent);
        }
    }
}
