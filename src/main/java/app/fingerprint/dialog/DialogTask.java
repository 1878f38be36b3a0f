/*
 * A kind-tagged task body where kind decides how target is cast and what execute does. Kind 0
 * reports the fold group to the HAL and updates a SmallDialogController on its handler thread.
 * Kind 1 refreshes MessengerService sensor properties. Kinds 2 and 3 reset and reconfigure an
 * unlock controller, then send the same fold-group HAL command. Any other kind refreshes
 * SceneUnlockController listening.
 */
package app.fingerprint.dialog;

import android.os.Handler;
import android.os.Message;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.export.MessengerService;
import com.vivo.fingerprintui.util.FingerprintHal;

import app.keyguard.ScreenOffUnlockController;
import app.keyguard.SideCapacitiveAntennaUnlockController;
import fingerprint.unlock.SceneUnlockController;

public final class DialogTask {
   /**
    * Must match the runtime class of target, or the cast in execute throws ClassCastException.
    */
   public final int kind;
   public final Object target;

   public DialogTask(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   public final void execute() {
      switch (this.kind) {
         case 0: {
            SmallDialogController controller = (SmallDialogController)this.target;
            Handler handler = controller.mainHandler;
            FingerprintHal hal = (FingerprintHal)Dependency.instance.getDependency(FingerprintHal.class);
            boolean groupB = controller.foldState.isGroupBState();
            // HAL command 32632 carries 1 for group B and 2 otherwise, always with string "1".
            if (groupB) {
               hal.sendCommand(32632, 1L, 0L, "1");
            } else {
               hal.sendCommand(32632, 2L, 0L, "1");
            }

            // onFoldStateChanged runs directly only on the controller's handler thread. From any
            // other thread, message 376 carries groupB as arg1 (1 or 0), which
            // SmallDialogController.handleMessage turns back into a boolean.
            if (handler.getLooper().isCurrentThread()) {
               controller.onFoldStateChanged(groupB);
            } else {
               Message.obtain(handler, 376, groupB ? 1 : 0, 0).sendToTarget();
            }
            break;
         }
         case 1: {
            MessengerService service = (MessengerService)this.target;
            boolean nonOwnerUser = MessengerService.isNonOwnerUser;
            service.refreshSensorProperties();
            break;
         }
         case 2: {
            // Order is reset, mode, touch enabled and touch update, then the HAL command.
            ScreenOffUnlockController controller = (ScreenOffUnlockController)this.target;
            controller.resetState();
            controller.updateFingerprintMode();
            controller.updateTouchEnabled(true);
            controller.updateFingerprintTouch();
            FingerprintHal hal = (FingerprintHal)Dependency.instance.getDependency(FingerprintHal.class);
            if (controller.deviceStateMonitor.isGroupBState()) {
               hal.sendCommand(32632, 1L, 0L, "1");
            } else {
               hal.sendCommand(32632, 2L, 0L, "1");
               // The listening state is refreshed only outside group B, after the HAL command has been
               // sent.
               controller.monitor.updateFingerprintListeningState();
            }
            break;
         }
         // Same sequence as kind 2, but without updateFingerprintTouch.
         case 3: {
            SideCapacitiveAntennaUnlockController controller = (SideCapacitiveAntennaUnlockController)this.target;
            controller.resetState();
            controller.updateFingerprintMode();
            controller.updateTouchEnabled(true);
            FingerprintHal hal = (FingerprintHal)Dependency.instance.getDependency(FingerprintHal.class);
            if (controller.deviceStateMonitor.isGroupBState()) {
               hal.sendCommand(32632, 1L, 0L, "1");
            } else {
               hal.sendCommand(32632, 2L, 0L, "1");
               controller.monitor.updateFingerprintListeningState();
            }
            break;
         }
         default:
            ((SceneUnlockController)this.target).updateFingerprintListening();
      }

   }
}
