/*
 * Writes the interface token and each argument in the order FingerprintHal.Stub reads them, sends
 * the transaction to remote, and rethrows any exception the reply carries.
 */
package vendor.vivo.hardware.biometrics.fingerprint;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Host stand-in for the proxy of the vendor fingerprint HAL's AIDL extension: marshals each call
 * to the remote HAL binder held in {@code remote}.
 */
public class FingerprintHalProxy implements FingerprintHal {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public int sendCommand(int command, long arg1, long arg2, String data) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken(DESCRIPTOR);
            request.writeInt(command);
            request.writeLong(arg1);
            request.writeLong(arg2);
            request.writeString(data);
            remote.transact(TRANSACTION_sendCommand, request, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public void setTouchCallback(FingerprintHalCallback callback) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken(DESCRIPTOR);
            request.writeStrongInterface(callback);
            remote.transact(TRANSACTION_setTouchCallback, request, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            request.recycle();
        }
    }
}
