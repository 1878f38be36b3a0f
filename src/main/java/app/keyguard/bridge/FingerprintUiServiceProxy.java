/*
 * Turns each interface call into a parcel that starts with the descriptor token. It sends the
 * parcel over remote with a fixed transaction code from 1 to 21 and checks the reply for an
 * exception raised on the remote side. Most calls go through call, or through callInt when the
 * only argument is one int. isAvailable runs its own transact because it must read its result from
 * the reply before the parcels are recycled.
 */
package app.keyguard.bridge;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of FingerprintUiService2 for a binder from another process. Each call writes the
 * interface token and its arguments in the order FingerprintUiBinder.onTransact reads them, then
 * waits for the reply.
 */
public final class FingerprintUiServiceProxy implements FingerprintUiService2 {
  /**
   * Interface token that begin writes at the head of every request parcel.
   */
  private static final String DESCRIPTOR = "com.vivo.fingerprintui.IFingerprintUiService";

  /**
   * Must be set before any call is made. asBinder returns it as is.
   */
  public IBinder remote;

  @Override
  public IBinder asBinder() {
    return remote;
  }

  /**
   * Returns a pooled parcel with the token already written. The caller owns it until it passes it
   * to call, which recycles it.
   */
  private static Parcel begin() {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken(DESCRIPTOR);
    return data;
  }

  // Sends the call and rethrows any exception the remote side reported. Both parcels are recycled.
  private void call(int code, Parcel data) throws RemoteException {
    // A new reply parcel for each call. readException throws the exception the reply carries, if
    // any, so a failure in the service reaches the caller here.
    Parcel reply = Parcel.obtain();
    try {
      // Flag 0 makes this a blocking two-way call. transact can itself throw a RemoteException,
      // for example for a dead binder, and the finally block still recycles both parcels.
      remote.transact(code, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Used by calls whose only argument is one int. Booleans arrive already mapped to 1 or 0; for
   * example, setVisible(true) sends code 6 with the value 1.
   */
  private void callInt(int code, int value) throws RemoteException {
    Parcel data = begin();
    data.writeInt(value);
    call(code, data);
  }

  @Override
  public void setRegion(int x, int y, int w) throws RemoteException {
    Parcel data = begin();
    data.writeInt(x);
    data.writeInt(y);
    data.writeInt(w);
    call(1, data);
  }

  @Override
  public boolean isAvailable(int x, int y, int w) throws RemoteException {
    Parcel data = begin();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInt(x);
      data.writeInt(y);
      data.writeInt(w);
      // The reply holds the exception header and then the int result. Both are read inside the
      // try, so they are taken before the finally block recycles the reply.
      remote.transact(2, data, reply, 0);
      reply.readException();
      return reply.readInt() != 0;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public void startAuth(String pkg, int mode, boolean skipIntro, boolean immediately, boolean withUdfps, long timeout) throws RemoteException {
    Parcel data = begin();
    data.writeString(pkg);
    data.writeInt(mode);
    data.writeInt(skipIntro ? 1 : 0);
    data.writeInt(immediately ? 1 : 0);
    data.writeInt(withUdfps ? 1 : 0);
    data.writeLong(timeout);
    call(3, data);
  }

  @Override
  public void registerCallback(String key, int reason, boolean immediately, boolean promptOnFailure, UnlockCallback callback) throws RemoteException {
    Parcel data = begin();
    data.writeString(key);
    data.writeInt(reason);
    data.writeInt(immediately ? 1 : 0);
    data.writeInt(promptOnFailure ? 1 : 0);
    // A null callback is sent as a null binder. Otherwise its binder object is sent, so the
    // service can call it back.
    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
    call(4, data);
  }

  @Override
  public void hide() throws RemoteException {
    // Calls with no arguments send only the token.
    call(5, begin());
  }

  @Override
  public void setVisible(boolean visible) throws RemoteException {
    callInt(6, visible ? 1 : 0);
  }

  @Override
  public void showAt(int x, int y, boolean show) throws RemoteException {
    // The show flag goes first, as onTransact reads it before x and y.
    Parcel data = begin();
    data.writeInt(show ? 1 : 0);
    data.writeInt(x);
    data.writeInt(y);
    call(7, data);
  }

  @Override
  public void setTouchEnabled(boolean enabled) throws RemoteException {
    callInt(8, enabled ? 1 : 0);
  }

  @Override
  public void release() throws RemoteException {
    call(9, begin());
  }

  @Override
  public void setMode(int mode) throws RemoteException {
    callInt(10, mode);
  }

  @Override
  public void dismiss() throws RemoteException {
    call(11, begin());
  }

  @Override
  public void onInteractiveChanged(boolean interactive) throws RemoteException {
    callInt(12, interactive ? 1 : 0);
  }

  @Override
  public void setEnabled(boolean enabled) throws RemoteException {
    callInt(13, enabled ? 1 : 0);
  }

  @Override
  public void setDebug(boolean enabled) throws RemoteException {
    callInt(14, enabled ? 1 : 0);
  }

  @Override
  public void stop() throws RemoteException {
    call(15, begin());
  }

  @Override
  public void reset() throws RemoteException {
    call(16, begin());
  }

  @Override
  public void pause() throws RemoteException {
    call(17, begin());
  }

  @Override
  public void cancel2() throws RemoteException {
    call(18, begin());
  }

  @Override
  public void setAlwaysOn(boolean alwaysOn) throws RemoteException {
    callInt(19, alwaysOn ? 1 : 0);
  }

  @Override
  public void setListener(FingerprintUiCallback callback) throws RemoteException {
    Parcel data = begin();
    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
    call(20, data);
  }

  @Override
  public void onFingerprintCanBeTouch(boolean enabled) throws RemoteException {
    callInt(21, enabled ? 1 : 0);
  }
}
