/*
 * Declares the callbacks a fingerprint UI client receives across processes: show, dismiss, hide
 * and refresh, plus LCM brightness, brightness and alpha updates that each carry a display, a
 * float value and an int fromUser.
 */
package app.keyguard.bridge;

import android.os.IInterface;
import android.os.RemoteException;

public interface FingerprintUiCallback extends IInterface {
  void onShow() throws RemoteException;

  void onDismiss() throws RemoteException;

  void onHide() throws RemoteException;

  void onRefresh() throws RemoteException;

  void onLcmBrightness(final int display, final float brightness, final int fromUser) throws RemoteException;

  void onBrightnessChanged(final int display, final float brightness, final int fromUser) throws RemoteException;

  void onAlphaChanged(final int display, final float alpha, final int fromUser) throws RemoteException;
}
