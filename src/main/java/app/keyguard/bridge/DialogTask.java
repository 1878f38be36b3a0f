/*
 * Runnable that runs one of three deferred actions, chosen by mode, on an untyped target. Mode 0
 * asks the bound UI service to show or hide its dialog. Mode 1 reports a nav up or nav down event
 * to the fingerprint analysis tracker. Any other mode treats the target as an
 * UnlockControllerUdfps and builds a mode-0 task for that controller's UI connection, which runs
 * at once when the remote service is bound and is otherwise stored in the keyguard's shared cache
 * under key 2. The target's class must match the mode, or the cast in run throws
 * ClassCastException.
 */
package app.keyguard.bridge;

import android.os.RemoteException;

import app.fingerprint.report.FingerprintAnalysisReporter;
import app.fingerprint.report.FingerprintAnalysisTracker;
import app.fingerprint.visibility.UnlockControllerUdfps;

import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.keyguard.UnlockController;

import java.util.HashMap;

public final class DialogTask implements Runnable {
   public final Object target;
   public final int mode;
   public final boolean flag;
   public final int value;

   /**
    * General constructor; mode selects the branch in run and must agree with the type of target.
    */
   public DialogTask(Object target, boolean flag, int value, int mode) {
      this.mode = mode;
      this.target = target;
      this.flag = flag;
      this.value = value;
   }

   /**
    * Always builds a mode-1 analysis task, so value is read as the event code and flag as the
    * condition for reporting it.
    */
   public DialogTask(FingerprintAnalysisTracker target, int value, boolean flag) {
      this.mode = 1;
      this.target = target;
      this.value = value;
      this.flag = flag;
   }

   @Override
   public void run() {
      int mode = this.mode;
      boolean enabled = this.flag;
      int value = this.value;
      Object obj = this.target;
      switch(mode) {
      case 0:
         UiServiceBinder proxy = (UiServiceBinder)obj;
         Object[] args = new Object[2];
         boolean visible = enabled;
         int anim = value;
         // The result is unused; the call only throws NullPointerException when the target is
         // null.
         proxy.getClass();

         try {
            args[0] = visible;
            args[1] = anim;
            KeyguardService.logDebug("setDialogVisible(%b, anim:%d)", args);
            // A RemoteException from the bound service is caught and dropped, so a failed call
            // leaves only the debug log line.
            proxy.service.showAt(Integer.MIN_VALUE, anim, visible);
         } catch (RemoteException e) {
         }
         break;
      case 1:
         FingerprintAnalysisReporter tracker = (FingerprintAnalysisTracker)obj;
         tracker.getClass();
         HashMap data = new HashMap<String, String>();
         // Only codes 280 and 281 with the flag set report anything: value 281 with flag true
         // sends the event with nav=down, while 280 with flag false sends nothing.
         if (value == 280 && enabled) {
            data.put("nav", "up");
            tracker.reportEvent("107320", data);
         } else if (value == 281 && enabled) {
            data.put("nav", "down");
            tracker.reportEvent("107320", data);
         }
         break;
      default:
         UnlockController controller = (UnlockControllerUdfps)obj;
         UiServiceBinder uiServiceBinder = controller.keyguardService.uiConnection;
         if (uiServiceBinder != null) {
            Integer key = 2;
            DialogTask task = new DialogTask(uiServiceBinder, enabled, value, 0);
            // While the remote service is not bound, the task is stored instead of run, and only
            // the newest dialog request for key 2 is kept.
            if (uiServiceBinder.service == null) {
               KeyguardService.logDebug("UiService not connected");
               synchronized(uiServiceBinder.keyguard.cache) {
                  uiServiceBinder.keyguard.cache.remove(key);
                  uiServiceBinder.keyguard.cache.put(key, task);
                  return;
               }
            } else {
               task.run();
            }
         }
         break;
      }
   }
}
