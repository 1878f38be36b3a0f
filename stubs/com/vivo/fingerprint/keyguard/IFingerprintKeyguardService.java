package com.vivo.fingerprint.keyguard;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

/**
 * Host stand-in for the vendor fingerprint framework's keyguard binder: SystemUI's keyguard binds
 * KeyguardService and calls this interface (the app's KeyguardServiceStub) with the keyguard, screen
 * and wake events. Shape of a generated AIDL interface.
 */
public interface IFingerprintKeyguardService extends IInterface {
    void onBootCompleted(Bundle extra) throws RemoteException;
    void onBootMessageDialogShown(boolean shown) throws RemoteException;
    void onCredentialVerified(int type) throws RemoteException;
    void onFaceAuthenticated(int userId) throws RemoteException;
    void onFingerprintCanBeTouch(boolean show) throws RemoteException;
    void onFingerprintRemoved(int fingerId) throws RemoteException;
    void onFingerprintWakeUpFinished() throws RemoteException;
    void onFinishedGoingToSleep(int why, boolean occluded) throws RemoteException;
    void onFinishedWakingUp() throws RemoteException;
    void onInteractiveChanged(boolean interactive) throws RemoteException;
    void onKeyguardMsgChanged(String info, String failed, String remaining) throws RemoteException;
    void onKeyguardOccluded(boolean occluded) throws RemoteException;
    void onKeyguardShown(boolean visible) throws RemoteException;
    void onMotionEventAction(boolean value) throws RemoteException;
    void onScreenTurnedOff() throws RemoteException;
    void onScreenTurnedOn() throws RemoteException;
    void onScreenTurningOff() throws RemoteException;
    void onScreenTurningOn() throws RemoteException;
    void onSoftKeyboardShown(boolean shown) throws RemoteException;
    void onStartedGoingToSleep(int why) throws RemoteException;
    void onStartedWakingUp(int why) throws RemoteException;
    void onSystemKey(KeyEvent event, boolean down) throws RemoteException;
    void onSystemReady() throws RemoteException;
    void onTakeScreenshot() throws RemoteException;
    void setCurrentUser(int userId) throws RemoteException;
    void setKeyguardCallback(IFingerprintKeyguardCallback callback, boolean present) throws RemoteException;

    abstract class Stub extends Binder implements IFingerprintKeyguardService {
        public static final String DESCRIPTOR = "com.vivo.fingerprint.keyguard.IFingerprintKeyguardService";
        static final int TRANSACTION_onBootCompleted = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onBootMessageDialogShown = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onCredentialVerified = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onFaceAuthenticated = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onFingerprintCanBeTouch = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onFingerprintRemoved = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onFingerprintWakeUpFinished = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onFinishedGoingToSleep = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onFinishedWakingUp = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onInteractiveChanged = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onKeyguardMsgChanged = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onKeyguardOccluded = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onKeyguardShown = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onMotionEventAction = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_onScreenTurnedOff = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_onScreenTurnedOn = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_onScreenTurningOff = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_onScreenTurningOn = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_onSoftKeyboardShown = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_onStartedGoingToSleep = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_onStartedWakingUp = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_onSystemKey = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_onSystemReady = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_onTakeScreenshot = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_setCurrentUser = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_setKeyguardCallback = IBinder.FIRST_CALL_TRANSACTION + 25;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFingerprintKeyguardService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFingerprintKeyguardService) {
                return (IFingerprintKeyguardService) local;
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
                case TRANSACTION_onBootCompleted: {
                    Bundle _extra = data.readTypedObject(Bundle.CREATOR);
                    onBootCompleted(_extra);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBootMessageDialogShown: {
                    boolean _shown = data.readBoolean();
                    onBootMessageDialogShown(_shown);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCredentialVerified: {
                    int _type = data.readInt();
                    onCredentialVerified(_type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFaceAuthenticated: {
                    int _userId = data.readInt();
                    onFaceAuthenticated(_userId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFingerprintCanBeTouch: {
                    boolean _show = data.readBoolean();
                    onFingerprintCanBeTouch(_show);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFingerprintRemoved: {
                    int _fingerId = data.readInt();
                    onFingerprintRemoved(_fingerId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFingerprintWakeUpFinished: {
                    onFingerprintWakeUpFinished();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFinishedGoingToSleep: {
                    int _why = data.readInt();
                    boolean _occluded = data.readBoolean();
                    onFinishedGoingToSleep(_why, _occluded);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFinishedWakingUp: {
                    onFinishedWakingUp();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInteractiveChanged: {
                    boolean _interactive = data.readBoolean();
                    onInteractiveChanged(_interactive);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onKeyguardMsgChanged: {
                    String _info = data.readString();
                    String _failed = data.readString();
                    String _remaining = data.readString();
                    onKeyguardMsgChanged(_info, _failed, _remaining);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onKeyguardOccluded: {
                    boolean _occluded = data.readBoolean();
                    onKeyguardOccluded(_occluded);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onKeyguardShown: {
                    boolean _visible = data.readBoolean();
                    onKeyguardShown(_visible);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onMotionEventAction: {
                    boolean _value = data.readBoolean();
                    onMotionEventAction(_value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onScreenTurnedOff: {
                    onScreenTurnedOff();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onScreenTurnedOn: {
                    onScreenTurnedOn();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onScreenTurningOff: {
                    onScreenTurningOff();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onScreenTurningOn: {
                    onScreenTurningOn();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSoftKeyboardShown: {
                    boolean _shown = data.readBoolean();
                    onSoftKeyboardShown(_shown);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStartedGoingToSleep: {
                    int _why = data.readInt();
                    onStartedGoingToSleep(_why);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStartedWakingUp: {
                    int _why = data.readInt();
                    onStartedWakingUp(_why);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSystemKey: {
                    KeyEvent _event = data.readTypedObject(KeyEvent.CREATOR);
                    boolean _down = data.readBoolean();
                    onSystemKey(_event, _down);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSystemReady: {
                    onSystemReady();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTakeScreenshot: {
                    onTakeScreenshot();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCurrentUser: {
                    int _userId = data.readInt();
                    setCurrentUser(_userId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setKeyguardCallback: {
                    IFingerprintKeyguardCallback _callback = IFingerprintKeyguardCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _present = data.readBoolean();
                    setKeyguardCallback(_callback, _present);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IFingerprintKeyguardService {
            final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onBootCompleted(Bundle extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedObject(extra, 0);
                    remote.transact(TRANSACTION_onBootCompleted, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBootMessageDialogShown(boolean shown) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeBoolean(shown);
                    remote.transact(TRANSACTION_onBootMessageDialogShown, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCredentialVerified(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    remote.transact(TRANSACTION_onCredentialVerified, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFaceAuthenticated(int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    remote.transact(TRANSACTION_onFaceAuthenticated, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFingerprintCanBeTouch(boolean show) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeBoolean(show);
                    remote.transact(TRANSACTION_onFingerprintCanBeTouch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFingerprintRemoved(int fingerId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(fingerId);
                    remote.transact(TRANSACTION_onFingerprintRemoved, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFingerprintWakeUpFinished() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onFingerprintWakeUpFinished, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFinishedGoingToSleep(int why, boolean occluded) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(why);
                    _data.writeBoolean(occluded);
                    remote.transact(TRANSACTION_onFinishedGoingToSleep, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFinishedWakingUp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onFinishedWakingUp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onInteractiveChanged(boolean interactive) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeBoolean(interactive);
                    remote.transact(TRANSACTION_onInteractiveChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onKeyguardMsgChanged(String info, String failed, String remaining) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(info);
                    _data.writeString(failed);
                    _data.writeString(remaining);
                    remote.transact(TRANSACTION_onKeyguardMsgChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onKeyguardOccluded(boolean occluded) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeBoolean(occluded);
                    remote.transact(TRANSACTION_onKeyguardOccluded, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onKeyguardShown(boolean visible) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeBoolean(visible);
                    remote.transact(TRANSACTION_onKeyguardShown, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onMotionEventAction(boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeBoolean(value);
                    remote.transact(TRANSACTION_onMotionEventAction, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onScreenTurnedOff() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onScreenTurnedOff, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onScreenTurnedOn() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onScreenTurnedOn, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onScreenTurningOff() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onScreenTurningOff, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onScreenTurningOn() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onScreenTurningOn, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSoftKeyboardShown(boolean shown) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeBoolean(shown);
                    remote.transact(TRANSACTION_onSoftKeyboardShown, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStartedGoingToSleep(int why) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(why);
                    remote.transact(TRANSACTION_onStartedGoingToSleep, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStartedWakingUp(int why) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(why);
                    remote.transact(TRANSACTION_onStartedWakingUp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSystemKey(KeyEvent event, boolean down) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedObject(event, 0);
                    _data.writeBoolean(down);
                    remote.transact(TRANSACTION_onSystemKey, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSystemReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onSystemReady, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTakeScreenshot() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onTakeScreenshot, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setCurrentUser(int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    remote.transact(TRANSACTION_setCurrentUser, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setKeyguardCallback(IFingerprintKeyguardCallback callback, boolean present) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    _data.writeBoolean(present);
                    remote.transact(TRANSACTION_setKeyguardCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
