/*
 * Declares the callback's four calls, with a Stub that reads each transaction's arguments in the
 * order the nested Proxy writes them and passes them to the implementing method. The nested Proxy
 * marshals the same calls to a remote binder. asInterface returns the local object when the binder
 * lives in this process, and otherwise a Proxy.
 */
package vendor.vivo.hardware.biometrics.fingerprint;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Host stand-in for the vendor fingerprint HAL's AIDL callback: the HAL reports touches on the
 * sensor and command responses through it (the app's HalBabun.HalAidl extends Stub). Shape of a
 * generated AIDL interface.
 */
public interface FingerprintHalCallback extends IInterface {
    void onTouchEvent(long requestId, TouchEventData event) throws RemoteException;
    void onCommandResponseWithBundle(long commandId, int ret, int param1, int param2, String data) throws RemoteException;
    int getInterfaceVersion() throws RemoteException;
    String getInterfaceHash() throws RemoteException;

    abstract class Stub extends Binder implements FingerprintHalCallback {
        public static final String DESCRIPTOR = "vendor.vivo.hardware.biometrics.fingerprint.FingerprintHalCallback";
        static final int TRANSACTION_onTouchEvent = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onCommandResponseWithBundle = IBinder.FIRST_CALL_TRANSACTION + 1;
        /**
         * In this stub, getInterfaceVersion and getInterfaceHash take the next two call codes
         * after the callback methods. Generated AIDL code gives them fixed codes at the top of the
         * call range instead.
         */
        static final int TRANSACTION_getInterfaceVersion = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getInterfaceHash = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static FingerprintHalCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof FingerprintHalCallback) {
                return (FingerprintHalCallback) local;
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
                case TRANSACTION_onTouchEvent: {
                    long _requestId = data.readLong();
                    TouchEventData _event = data.readTypedObject(TouchEventData.CREATOR);
                    onTouchEvent(_requestId, _event);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCommandResponseWithBundle: {
                    long _commandId = data.readLong();
                    int _ret = data.readInt();
                    int _param1 = data.readInt();
                    int _param2 = data.readInt();
                    String _data = data.readString();
                    onCommandResponseWithBundle(_commandId, _ret, _param1, _param2, _data);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getInterfaceVersion: {
                    int _result = getInterfaceVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getInterfaceHash: {
                    String _result = getInterfaceHash();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements FingerprintHalCallback {
            final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onTouchEvent(long requestId, TouchEventData event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(requestId);
                    _data.writeTypedObject(event, 0);
                    remote.transact(TRANSACTION_onTouchEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCommandResponseWithBundle(long commandId, int ret, int param1, int param2, String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(commandId);
                    _data.writeInt(ret);
                    _data.writeInt(param1);
                    _data.writeInt(param2);
                    _data.writeString(data);
                    remote.transact(TRANSACTION_onCommandResponseWithBundle, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getInterfaceVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getInterfaceVersion, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getInterfaceHash() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getInterfaceHash, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
