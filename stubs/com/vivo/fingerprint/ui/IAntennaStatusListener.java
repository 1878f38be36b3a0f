/*
 * A one-way binder callback carrying an int antenna status: the Proxy writes the interface token
 * and the status and sends them with FLAG_ONEWAY, and Stub.onTransact checks the token, reads the
 * int back and calls notifyFpClientAntennaStatus.
 */
package com.vivo.fingerprint.ui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Host stand-in for the vendor fingerprint framework's antenna-status callback (side sensors
 * sharing an antenna): FingerprintUiManager passes each status to it. Shape of a generated AIDL
 * interface.
 */
public interface IAntennaStatusListener extends IInterface {
    void notifyFpClientAntennaStatus(int status) throws RemoteException;

    abstract class Stub extends Binder implements IAntennaStatusListener {
        public static final String DESCRIPTOR = "com.vivo.fingerprint.ui.IAntennaStatusListener";
        static final int TRANSACTION_notifyFpClientAntennaStatus = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAntennaStatusListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAntennaStatusListener) {
                return (IAntennaStatusListener) local;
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
                case TRANSACTION_notifyFpClientAntennaStatus: {
                    int _status = data.readInt();
                    notifyFpClientAntennaStatus(_status);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IAntennaStatusListener {
            final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void notifyFpClientAntennaStatus(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    remote.transact(TRANSACTION_notifyFpClientAntennaStatus, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
