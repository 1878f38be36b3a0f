/*
 * A binder interface for ten one-way calls, each with its own transaction code, counting up from
 * FIRST_CALL_TRANSACTION in the order the methods are declared. Proxy marshals each call as the
 * interface token followed by its arguments, then sends it with FLAG_ONEWAY and no reply parcel,
 * so the caller never waits for the other side and gets nothing back from it. Stub.onTransact
 * answers INTERFACE_TRANSACTION with the descriptor, checks the token on every call code, reads
 * the arguments back in the order Proxy wrote them and calls the matching method. Codes it does
 * not know go to Binder.onTransact. asInterface gives the local object when one is attached in
 * this process and a Proxy otherwise.
 */
package com.vivo.fingerprint.ui;

import android.graphics.Rect;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.IUdfpsOverlayControllerCallback;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Host stand-in for the vendor fingerprint framework's binder interface through which the system
 * server drives the fingerprint UI (the overlay, acquisition and enrollment progress, window and IME
 * status, auto brightness). The app implements Stub (FingerprintUiImpl) and hands it to
 * FingerprintUiManager.registerFingerprintUi. Shape of a generated AIDL interface.
 */
public interface IFingerprintUi extends IInterface {
    void showUdfpsOverlay(String packageName, int sensorId, int reason, int overlayFlag, IUdfpsOverlayControllerCallback callback) throws RemoteException;
    void showUdfpsOverlayAndRequestId(String packageName, int sensorId, int reason, int overlayFlag, IUdfpsOverlayControllerCallback callback, long requestId) throws RemoteException;
    void hideUdfpsOverlay(int reason, int overlayFlag) throws RemoteException;
    void onAcquired(int reason, int curView, int resetType) throws RemoteException;
    void onEnrollmentProgress(int reason, int curView) throws RemoteException;
    void onFingerprintSensorPropertiesChanged() throws RemoteException;
    void onAuthenticated(Fingerprint fingerprint, boolean hasError) throws RemoteException;
    void setWindowStatus(String packageName, String ownerPackage, String activityName, int userId, int mode, Rect bounds, boolean visible, int layer, int flags, boolean fullscreen) throws RemoteException;
    void setImeWindowStatus(IBinder token, int flags, int mode, boolean showing) throws RemoteException;
    void onAutoBrightness(int brightness, boolean value) throws RemoteException;

    abstract class Stub extends Binder implements IFingerprintUi {
        public static final String DESCRIPTOR = "com.vivo.fingerprint.ui.IFingerprintUi";
        static final int TRANSACTION_showUdfpsOverlay = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_showUdfpsOverlayAndRequestId = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_hideUdfpsOverlay = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onAcquired = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onEnrollmentProgress = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onFingerprintSensorPropertiesChanged = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onAuthenticated = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setWindowStatus = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setImeWindowStatus = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onAutoBrightness = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFingerprintUi asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFingerprintUi) {
                return (IFingerprintUi) local;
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
                case TRANSACTION_showUdfpsOverlay: {
                    String _packageName = data.readString();
                    int _sensorId = data.readInt();
                    int _reason = data.readInt();
                    int _overlayFlag = data.readInt();
                    IUdfpsOverlayControllerCallback _callback = IUdfpsOverlayControllerCallback.Stub.asInterface(data.readStrongBinder());
                    showUdfpsOverlay(_packageName, _sensorId, _reason, _overlayFlag, _callback);
                    return true;
                }
                case TRANSACTION_showUdfpsOverlayAndRequestId: {
                    String _packageName = data.readString();
                    int _sensorId = data.readInt();
                    int _reason = data.readInt();
                    int _overlayFlag = data.readInt();
                    IUdfpsOverlayControllerCallback _callback = IUdfpsOverlayControllerCallback.Stub.asInterface(data.readStrongBinder());
                    long _requestId = data.readLong();
                    showUdfpsOverlayAndRequestId(_packageName, _sensorId, _reason, _overlayFlag, _callback, _requestId);
                    return true;
                }
                case TRANSACTION_hideUdfpsOverlay: {
                    int _reason = data.readInt();
                    int _overlayFlag = data.readInt();
                    hideUdfpsOverlay(_reason, _overlayFlag);
                    return true;
                }
                case TRANSACTION_onAcquired: {
                    int _reason = data.readInt();
                    int _curView = data.readInt();
                    int _resetType = data.readInt();
                    onAcquired(_reason, _curView, _resetType);
                    return true;
                }
                case TRANSACTION_onEnrollmentProgress: {
                    int _reason = data.readInt();
                    int _curView = data.readInt();
                    onEnrollmentProgress(_reason, _curView);
                    return true;
                }
                case TRANSACTION_onFingerprintSensorPropertiesChanged: {
                    onFingerprintSensorPropertiesChanged();
                    return true;
                }
                case TRANSACTION_onAuthenticated: {
                    Fingerprint _fingerprint = data.readTypedObject(Fingerprint.CREATOR);
                    boolean _hasError = data.readBoolean();
                    onAuthenticated(_fingerprint, _hasError);
                    return true;
                }
                case TRANSACTION_setWindowStatus: {
                    String _packageName = data.readString();
                    String _ownerPackage = data.readString();
                    String _activityName = data.readString();
                    int _userId = data.readInt();
                    int _mode = data.readInt();
                    Rect _bounds = data.readTypedObject(Rect.CREATOR);
                    boolean _visible = data.readBoolean();
                    int _layer = data.readInt();
                    int _flags = data.readInt();
                    boolean _fullscreen = data.readBoolean();
                    setWindowStatus(_packageName, _ownerPackage, _activityName, _userId, _mode, _bounds, _visible, _layer, _flags, _fullscreen);
                    return true;
                }
                case TRANSACTION_setImeWindowStatus: {
                    IBinder _token = data.readStrongBinder();
                    int _flags = data.readInt();
                    int _mode = data.readInt();
                    boolean _showing = data.readBoolean();
                    setImeWindowStatus(_token, _flags, _mode, _showing);
                    return true;
                }
                case TRANSACTION_onAutoBrightness: {
                    int _brightness = data.readInt();
                    boolean _value = data.readBoolean();
                    onAutoBrightness(_brightness, _value);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IFingerprintUi {
            final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void showUdfpsOverlay(String packageName, int sensorId, int reason, int overlayFlag, IUdfpsOverlayControllerCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(sensorId);
                    _data.writeInt(reason);
                    _data.writeInt(overlayFlag);
                    _data.writeStrongInterface(callback);
                    remote.transact(TRANSACTION_showUdfpsOverlay, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void showUdfpsOverlayAndRequestId(String packageName, int sensorId, int reason, int overlayFlag, IUdfpsOverlayControllerCallback callback, long requestId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(sensorId);
                    _data.writeInt(reason);
                    _data.writeInt(overlayFlag);
                    _data.writeStrongInterface(callback);
                    _data.writeLong(requestId);
                    remote.transact(TRANSACTION_showUdfpsOverlayAndRequestId, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void hideUdfpsOverlay(int reason, int overlayFlag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    _data.writeInt(overlayFlag);
                    remote.transact(TRANSACTION_hideUdfpsOverlay, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAcquired(int reason, int curView, int resetType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    _data.writeInt(curView);
                    _data.writeInt(resetType);
                    remote.transact(TRANSACTION_onAcquired, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onEnrollmentProgress(int reason, int curView) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    _data.writeInt(curView);
                    remote.transact(TRANSACTION_onEnrollmentProgress, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFingerprintSensorPropertiesChanged() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onFingerprintSensorPropertiesChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAuthenticated(Fingerprint fingerprint, boolean hasError) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedObject(fingerprint, 0);
                    _data.writeBoolean(hasError);
                    remote.transact(TRANSACTION_onAuthenticated, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setWindowStatus(String packageName, String ownerPackage, String activityName, int userId, int mode, Rect bounds, boolean visible, int layer, int flags, boolean fullscreen) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(ownerPackage);
                    _data.writeString(activityName);
                    _data.writeInt(userId);
                    _data.writeInt(mode);
                    _data.writeTypedObject(bounds, 0);
                    _data.writeBoolean(visible);
                    _data.writeInt(layer);
                    _data.writeInt(flags);
                    _data.writeBoolean(fullscreen);
                    remote.transact(TRANSACTION_setWindowStatus, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setImeWindowStatus(IBinder token, int flags, int mode, boolean showing) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeInt(flags);
                    _data.writeInt(mode);
                    _data.writeBoolean(showing);
                    remote.transact(TRANSACTION_setImeWindowStatus, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAutoBrightness(int brightness, boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(brightness);
                    _data.writeBoolean(value);
                    remote.transact(TRANSACTION_onAutoBrightness, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
