/*
 * Declares the extension's two calls and a Stub that reads each incoming transaction's arguments
 * and passes them to those calls. asInterface returns the local object when the binder is in this
 * process, and otherwise a FingerprintHalProxy wrapping the binder.
 */
package vendor.vivo.hardware.biometrics.fingerprint;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Host stand-in for the vendor fingerprint HAL's AIDL extension interface (reached as the
 * extension of the platform IFingerprint HAL binder): private commands and the touch callback.
 * Shape of a generated AIDL interface; its proxy is FingerprintHalProxy.
 */
public interface FingerprintHal extends IInterface {
    String DESCRIPTOR = "vendor.vivo.hardware.biometrics.fingerprint.FingerprintHal";
    int TRANSACTION_sendCommand = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_setTouchCallback = IBinder.FIRST_CALL_TRANSACTION + 1;

    int sendCommand(int command, long arg1, long arg2, String data) throws RemoteException;

    void setTouchCallback(FingerprintHalCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements FingerprintHal {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static FingerprintHal asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof FingerprintHal) {
                return (FingerprintHal) local;
            }
            FingerprintHalProxy proxy = new FingerprintHalProxy();
            proxy.remote = obj;
            return proxy;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendCommand: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = sendCommand(data.readInt(), data.readLong(), data.readLong(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setTouchCallback:
                    data.enforceInterface(DESCRIPTOR);
                    setTouchCallback(FingerprintHalCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
