package com.vivo.fingerprint.keyguard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Host stand-in for the vendor fingerprint framework's keyguard callback: the keyguard (SystemUI)
 * hands it to IFingerprintKeyguardService.setKeyguardCallback, and the app calls it to unlock, pass
 * messages and drive the display. Shape of a generated AIDL interface.
 */
public interface IFingerprintKeyguardCallback extends IInterface {
    void onMessageFromFingerprint(String message, int code) throws RemoteException;
    void setDisplayState(int state) throws RemoteException;
    void unlock(int reason) throws RemoteException;
    void setNodeBacklight(int type, int value, boolean extra) throws RemoteException;
    void prepareDisplay() throws RemoteException;
    void updateDisplay() throws RemoteException;
    void setNeedBlockBrightness(boolean block) throws RemoteException;
    void setFingerprintWakingUp(boolean wakingUp) throws RemoteException;
    void setIndicatorShown(boolean shown) throws RemoteException;
    void setTouchUnlockEnabled(boolean enabled) throws RemoteException;
    void setPendingLightUp(boolean pending) throws RemoteException;

    abstract class Stub extends Binder implements IFingerprintKeyguardCallback {
        public static final String DESCRIPTOR = "com.vivo.fingerprint.keyguard.IFingerprintKeyguardCallback";
        static final int TRANSACTION_onMessageFromFingerprint = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setDisplayState = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unlock = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setNodeBacklight = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_prepareDisplay = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_updateDisplay = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setNeedBlockBrightness = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setFingerprintWakingUp = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setIndicatorShown = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setTouchUnlockEnabled = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setPendingLightUp = IBinder.FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFingerprintKeyguardCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFingerprintKeyguardCallback) {
                return (IFingerprintKeyguardCallback) local;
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
                case TRANSACTION_onMessageFromFingerprint: {
                    String _message = data.readString();
                    int _code = data.readInt();
                    onMessageFromFingerprint(_message, _code);
                    return true;
                }
                case TRANSACTION_setDisplayState: {
                    int _state = data.readInt();
                    setDisplayState(_state);
                    return true;
                }
                case TRANSACTION_unlock: {
                    int _reason = data.readInt();
                    unlock(_reason);
                    return true;
                }
                case TRANSACTION_setNodeBacklight: {
                    int _type = data.readInt();
                    int _value = data.readInt();
                    boolean _extra = data.readBoolean();
                    setNodeBacklight(_type, _value, _extra);
                    return true;
                }
                case TRANSACTION_prepareDisplay: {
                    prepareDisplay();
                    return true;
                }
                case TRANSACTION_updateDisplay: {
                    updateDisplay();
                    return true;
                }
                case TRANSACTION_setNeedBlockBrightness: {
                    boolean _block = data.readBoolean();
                    setNeedBlockBrightness(_block);
                    return true;
                }
                case TRANSACTION_setFingerprintWakingUp: {
                    boolean _wakingUp = data.readBoolean();
                    setFingerprintWakingUp(_wakingUp);
                    return true;
                }
                case TRANSACTION_setIndicatorShown:
                    setIndicatorShown(data.readBoolean());
                    return true;
                case TRANSACTION_setTouchUnlockEnabled:
                    setTouchUnlockEnabled(data.readBoolean());
                    return true;
                case TRANSACTION_setPendingLightUp:
                    setPendingLightUp(data.readBoolean());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IFingerprintKeyguardCallback {
            final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onMessageFromFingerprint(String message, int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    _data.writeInt(code);
                    remote.transact(TRANSACTION_onMessageFromFingerprint, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setDisplayState(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    remote.transact(TRANSACTION_setDisplayState, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unlock(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    remote.transact(TRANSACTION_unlock, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setNodeBacklight(int type, int value, boolean extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(value);
                    _data.writeBoolean(extra);
                    remote.transact(TRANSACTION_setNodeBacklight, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void prepareDisplay() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_prepareDisplay, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void updateDisplay() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_updateDisplay, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setNeedBlockBrightness(boolean block) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeBoolean(block);
                    remote.transact(TRANSACTION_setNeedBlockBrightness, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setFingerprintWakingUp(boolean wakingUp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeBoolean(wakingUp);
                    remote.transact(TRANSACTION_setFingerprintWakingUp, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setIndicatorShown(boolean shown) throws RemoteException {
                sendBoolean(TRANSACTION_setIndicatorShown, shown);
            }

            @Override
            public void setTouchUnlockEnabled(boolean enabled) throws RemoteException {
                sendBoolean(TRANSACTION_setTouchUnlockEnabled, enabled);
            }

            @Override
            public void setPendingLightUp(boolean pending) throws RemoteException {
                sendBoolean(TRANSACTION_setPendingLightUp, pending);
            }

            private void sendBoolean(int code, boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeBoolean(value);
                    remote.transact(code, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
