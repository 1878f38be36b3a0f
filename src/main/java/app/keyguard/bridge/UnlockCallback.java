package app.keyguard.bridge;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface "com.vivo.fingerprintui.IUnlockCallback" that the keyguard hands to the UI
 * service with a hide request. Code 1 carries the quick-start intent (or null) to launch after
 * the unlock.
 */
public interface UnlockCallback extends IInterface {
  void onUnlock(Intent intent) throws RemoteException;
}
