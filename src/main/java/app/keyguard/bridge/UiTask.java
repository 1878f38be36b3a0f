/*
 * Runnable with three modes chosen by mode. Mode 0 forwards the flag to the bound UI service's
 * setEnabled, and mode 1 forwards it to onInteractiveChanged. Any other mode, built through the
 * controller constructor, handles a key down or up for an UnlockControllerUdfps. A repeat of the
 * previous state is logged and ignored. Otherwise, showing the icon adjusts the icon visibility
 * locks and the display state, while hiding holds a wake lock and schedules message 4 three
 * seconds later.
 */
package app.keyguard.bridge;

import android.os.Handler;
import android.os.RemoteException;

import app.core.AppLog;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.fingerprint.visibility.IconVisibleController;
import app.fingerprint.visibility.UnlockControllerUdfps;

import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.IconVisibleLock;
import com.vivo.fingerprintui.util.PowerUtils;

public final class UiTask implements Runnable {
   public final int mode;
   public final Object target;
   public final boolean flag;

   public UiTask(UiServiceBinder proxy, boolean enabled, int type) {
      this.mode = type;
      this.target = proxy;
      this.flag = enabled;
   }

   /**
    * Always builds a mode-2 key task for the controller.
    */
   public UiTask(UnlockControllerUdfps controller, boolean down, boolean keepAsIs) {
      this.mode = 2;
      this.target = controller;
      this.flag = down;
   }

   @Override
   public void run() {
      int type = this.mode;
      boolean status = this.flag;
      Object obj = this.target;
      switch(type) {
      case 0:
         UiServiceBinder proxy = (UiServiceBinder)obj;
         proxy.getClass();

         try {
            proxy.service.setEnabled(status);
         } catch (RemoteException e) {
         }

         return;
      case 1:
         UiServiceBinder proxy2 = (UiServiceBinder)obj;

         try {
            proxy2.service.onInteractiveChanged(status);
         } catch (RemoteException e) {
         }
         return;
      default:
         UnlockControllerUdfps controller = (UnlockControllerUdfps)obj;
         boolean down = status;
         // mWaitingTouch holds the last state handled, so of two downs in a row only the first is
         // processed.
         if (down == controller.mWaitingTouch) {
            AppLog.warn("UnlockController", "onKeyEvent ignore, down:%b, preDown:%b", status, controller.mWaitingTouch);
         } else {
            controller.mWaitingTouch = status;
            IconVisibleController iconController = controller.iconController;
            // The icon is shown only for a key down while the dialog is shown; a down with no
            // dialog takes the hide branch.
            int showIcon = status && controller.mDialogShown ? 1 : 0;
            IconVisibleLock lockOn = iconController.lockOn;
            UnlockControllerUdfps keyguardController = iconController.keyguardController;
            Handler handler = iconController.handler;
            // Every state change cancels a pending message 4, so a new down stops the delayed
            // message queued by an earlier hide branch.
            handler.removeMessages(4);
            if (showIcon != 0) {
               AnalysisManager.trace("icShow", String.valueOf(iconController.visible));
               FingerprintAnalysisReporter tracker = iconController.eventLogger;
               boolean visible = iconController.visible;
               keyguardController.isForegroundShowing();
               tracker.icShown = visible;
               tracker.errorCount = tracker.upCount;
               // This reads as foreground showing, or no AOD fade playing and not a limited model;
               // in that case the AOD hide lock is released if it is held, and otherwise the
               // unlocking lock is acquired.
               if (keyguardController.isForegroundShowing() || !iconController.isAodFadeIsPlaying() && !DeviceUtils.isLimitedModel()) {
                  if (lockOn.isLockedBy("hide_dialog_keyguard_aod")) {
                     lockOn.release(0, "hide_dialog_keyguard_aod", false);
                  }
               } else {
                  iconController.lockOff.acquire(0, "unlocking", false);
               }

               iconController.updateDisplayState2();
            } else {
               PowerUtils utils = (PowerUtils)Dependency.instance.getDependency(PowerUtils.class);
               // The wake lock is requested for 3040 ms, 40 ms longer than the 3000 ms delay of
               // message 4.
               utils.acquireWakeLock(3040L);
               handler.sendEmptyMessageDelayed(4, 3000L);
            }
         }

         return;
      }
   }
}
