/*
 * Runnable that makes one remote call on the bound UI service: action 0 calls dismiss, and any
 * other action calls release, with a RemoteException caught and dropped. The keyguard stub uses 0
 * after going to sleep and 1 when waking up starts.
 */
package app.keyguard.bridge;

import android.os.RemoteException;

public final class UiActionTask implements Runnable {
   public final int action;
   public final UiServiceBinder proxy;

   public UiActionTask(UiServiceBinder proxy, int action) {
      this.action = action;
      this.proxy = proxy;
   }

   @Override
   public void run() {
      int action = this.action;
      UiServiceBinder proxy = this.proxy;
      proxy.getClass();
      switch(action) {
      case 0:
         try {
            proxy.service.dismiss();
         } catch (RemoteException e) {
         }
         break;
      default:
         try {
            proxy.service.release();
         } catch (RemoteException e) {
         }
      }
   }
}
