/*
 * Receives transaction 1, reads a callback id and a Bundle, and posts them to ViewBridge's Handler
 * as a CallbackRunnable, so the registered helper runs on that handler's thread rather than the
 * binder thread.
 */
package app.color;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;

public final class ServiceBinder extends Binder {
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Other codes, including interface and ping transactions, fall back to Binder's default
        // handling.
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        AppContext.getInstance().getClass();
        // Unless requestCode is 3002 the call is acknowledged with true without reading the parcel
        // or writing a reply.
        if (AppContext.requestCode.get() != 3002) {
            return true;
        }
        // The id is read before the bundle, so a sender must write them in that order.
        int readInt = data.readInt();
        Bundle bundle = new Bundle();
        bundle.readFromParcel(data);
        // ViewBridge is created lazily with double-checked locking before its handler is used.
        if (ViewBridge.instance == null) {
            synchronized (ViewBridge.class) {
                if (ViewBridge.instance == null) {
                    ViewBridge.instance = new ViewBridge();
                }
            }
        }
        ((Handler) ViewBridge.instance.target).post(new CallbackRunnable(readInt, bundle));
        return true;
    }
}
