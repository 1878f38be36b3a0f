/*
 * Implements the callback interface on the caller's side of a Binder link by packing each call
 * into a Parcel and sending it through mRemote. Each method writes the interface token and then
 * its arguments, and transacts with its own code, 1 to 7 in declaration order, waiting for the
 * reply. The reply is checked for a remote exception, and both parcels are recycled in every case.
 * mRemote must be set before any call, and asBinder returns it.
 */
package app.keyguard.bridge;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class FingerprintUiCallbackProxy implements FingerprintUiCallback {
  /**
   * Every method dereferences this field, so it must hold a binder before the first call.
   */
  public IBinder mRemote;

  @Override
  public IBinder asBinder() {
    return mRemote;
  }

  @Override
  public void onShow() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      // The receiving side checks this token before reading arguments, so it must match the
      // descriptor that side expects.
      data.writeInterfaceToken("com.vivo.fingerprintui.IFingerprintUiCallback");
      // Flag 0 makes a two-way call that waits for the reply. Code 1 must match the receiver's
      // code for onShow.
      mRemote.transact(1, data, reply, 0);
      // Rethrows an exception that the remote side wrote into the reply.
      reply.readException();
    } finally {
      // Recycled in finally so both parcels return to the pool even when transact throws.
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public void onDismiss() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.vivo.fingerprintui.IFingerprintUiCallback");
      mRemote.transact(2, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public void onHide() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.vivo.fingerprintui.IFingerprintUiCallback");
      mRemote.transact(3, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public void onRefresh() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.vivo.fingerprintui.IFingerprintUiCallback");
      mRemote.transact(4, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public void onLcmBrightness(final int display, final float brightness, final int fromUser) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.vivo.fingerprintui.IFingerprintUiCallback");
      // The other side reads the arguments in this order: display, brightness, fromUser.
      data.writeInt(display);
      data.writeFloat(brightness);
      data.writeInt(fromUser);
      mRemote.transact(5, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public void onBrightnessChanged(final int display, final float brightness, final int fromUser) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.vivo.fingerprintui.IFingerprintUiCallback");
      data.writeInt(display);
      data.writeFloat(brightness);
      data.writeInt(fromUser);
      mRemote.transact(6, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public void onAlphaChanged(final int display, final float alpha, final int fromUser) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.vivo.fingerprintui.IFingerprintUiCallback");
      data.writeInt(display);
      data.writeFloat(alpha);
      data.writeInt(fromUser);
      mRemote.transact(7, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }
}
