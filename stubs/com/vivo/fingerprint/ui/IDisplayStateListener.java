/*
 * A one-way binder callback for display state changes, each call carrying state, brightness and
 * from. The Proxy writes the interface token and then an int, a float and an int under code
 * FIRST_CALL_TRANSACTION plus 0 for a start or plus 1 for a finish. Stub.onTransact checks the
 * token and reads the values back in that same order, so the two sides must change together.
 */
package com.vivo.fingerprint.ui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Host stand-in for the vendor fingerprint framework's display-state callback: FingerprintUiManager
 * calls it when the display starts and finishes a state change. Shape of a generated AIDL interface.
 */
public interface IDisplayStateListener extends IInterface {
    void onDisplayStateChangeStart(int state, float brightness, int from) throws RemoteException;
    void onDisplayStateChangeFinished(int state, float brightness, int from) throws RemoteException;

    abstract class Stub extends Binder implements IDisplayStateListener {
        public static final String DESCRIPTOR = "com.vivo.fingerprint.ui.IDisplayStateListener";
        static final int TRANSACTION_onDisplayStateChangeStart = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onDisplayStateChangeFinished = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDisplayStateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDisplayStateListener) {
                return (IDisplayStateListener) local;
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
                case TRANSACTION_onDisplayStateChangeStart: {
                    int _state = data.readInt();
                    float _brightness = data.readFloat();
                    int _from = data.readInt();
                    onDisplayStateChangeStart(_state, _brightness, _from);
                    return true;
                }
                case TRANSACTION_onDisplayStateChangeFinished: {
                    int _state = data.readInt();
                    float _brightness = data.readFloat();
                    int _from = data.readInt();
                    onDisplayStateChangeFinished(_state, _brightness, _from);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IDisplayStateListener {
            final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onDisplayStateChangeStart(int state, float brightness, int from) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeFloat(brightness);
                    _data.writeInt(from);
                    remote.transact(TRANSACTION_onDisplayStateChangeStart, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDisplayStateChangeFinished(int state, float brightness, int from) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeFloat(brightness);
                    _data.writeInt(from);
                    remote.transact(TRANSACTION_onDisplayStateChangeFinished, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
