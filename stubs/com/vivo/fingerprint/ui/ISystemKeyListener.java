/*
 * Declares a single binder call, onKey. Proxy writes the interface token, the action int and the
 * KeyEvent, then sends them one-way, so the caller gets no reply; Stub checks the token, reads
 * both back in that order and calls onKey.
 */
package com.vivo.fingerprint.ui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

/**
 * Host stand-in for the vendor fingerprint framework's system-key callback: FingerprintUiManager
 * forwards key events (action 0 down, 1 up) to it. Shape of a generated AIDL interface.
 */
public interface ISystemKeyListener extends IInterface {
    void onKey(int action, KeyEvent event) throws RemoteException;

    abstract class Stub extends Binder implements ISystemKeyListener {
        public static final String DESCRIPTOR = "com.vivo.fingerprint.ui.ISystemKeyListener";
        static final int TRANSACTION_onKey = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISystemKeyListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISystemKeyListener) {
                return (ISystemKeyListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_onKey: {
                    int _action = data.readInt();
                    KeyEvent _event = data.readTypedObject(KeyEvent.CREATOR);
                    onKey(_action, _event);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements ISystemKeyListener {
            final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onKey(int action, KeyEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(action);
                    _data.writeTypedObject(event, 0);
                    remote.transact(TRANSACTION_onKey, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
