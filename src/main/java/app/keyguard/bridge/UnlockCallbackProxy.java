package app.keyguard.bridge;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of UnlockCallback for a binder from another process. The intent is written as a
 * presence flag and then its parcel, as UnlockCallbackStub.onTransact reads it.
 */
public final class UnlockCallbackProxy implements UnlockCallback {
  /**
   * Must be set before any call is made. asBinder returns it as is.
   */
  public IBinder remote;

  @Override
  public IBinder asBinder() {
    return remote;
  }

  @Override
  public void onUnlock(Intent intent) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.vivo.fingerprintui.IUnlockCallback");
      if (intent != null) {
        data.writeInt(1);
        intent.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      remote.transact(1, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }
}
