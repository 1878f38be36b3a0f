/*
 * Declares the calls the keyguard makes on the fingerprint UI service. Each is a two-way binder
 * transaction whose code is its position here counting from 1, as the proxy sends them. The two
 * calls that take a callback pass that callback's binder, so the service can call back into the
 * caller.
 */
package app.keyguard.bridge;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface "com.vivo.fingerprintui.IFingerprintUiService" that the keyguard calls on the
 * UI service. FingerprintUiBinder serves it; FingerprintUiServiceProxy calls it from another
 * process. The transaction codes follow FingerprintUiBinder.onTransact.
 */
public interface FingerprintUiService2 extends IInterface {
  /**
   * Code 1; x, y and w are written in this order.
   */
  void setRegion(int x, int y, int w) throws RemoteException;

  /**
   * Code 2, the only call whose reply carries a value: an int that reads as true when nonzero.
   */
  boolean isAvailable(int x, int y, int w) throws RemoteException;

  /**
   * Code 3; each boolean is sent as an int 1 or 0, and timeout last as a long.
   */
  void startAuth(String pkg, int mode, boolean skipIntro, boolean immediately, boolean withUdfps, long timeout) throws RemoteException;

  void registerCallback(String key, int reason, boolean immediately, boolean promptOnFailure, UnlockCallback callback) throws RemoteException;

  void hide() throws RemoteException;

  void setVisible(boolean visible) throws RemoteException;

  void showAt(int x, int y, boolean show) throws RemoteException;

  void setTouchEnabled(boolean enabled) throws RemoteException;

  void release() throws RemoteException;

  void setMode(int mode) throws RemoteException;

  void dismiss() throws RemoteException;

  void onInteractiveChanged(boolean interactive) throws RemoteException;

  void setEnabled(boolean enabled) throws RemoteException;

  void setDebug(boolean enabled) throws RemoteException;

  void stop() throws RemoteException;

  void reset() throws RemoteException;

  void pause() throws RemoteException;

  void cancel2() throws RemoteException;

  void setAlwaysOn(boolean alwaysOn) throws RemoteException;

  void setListener(FingerprintUiCallback callback) throws RemoteException;

  void onFingerprintCanBeTouch(boolean enabled) throws RemoteException;
}
