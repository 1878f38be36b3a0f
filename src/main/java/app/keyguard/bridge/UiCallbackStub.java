/*
 * Local Binder that receives fingerprint UI callbacks and maps each one to the keyguard service's
 * controllers and update monitor. onTransact checks the interface token for call codes, reads the
 * arguments from the parcel, dispatches by code to the handler methods and writes a reply with no
 * exception. Brightness and alpha changes feed the monitor callback and a KeyguardUpdateTask on
 * the monitor's handler. An alpha change outside waking up also replays the screen-off steps.
 */
package app.keyguard.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.keyguard.KeyguardUpdateMonitor;
import com.vivo.fingerprintui.keyguard.KeyguardUpdateTask;
import com.vivo.fingerprintui.keyguard.WakeUpController;

public final class UiCallbackStub extends Binder implements FingerprintUiCallback {
   public final KeyguardService service;

   public UiCallbackStub(KeyguardService service) {
      this.service = service;
      // Attaching itself under the callback descriptor lets queryLocalInterface return this object
      // to callers in the same process.
      this.attachInterface(this, "com.vivo.fingerprintui.IFingerprintUiCallback");
   }

   @Override
   public final void onRefresh() {
      WakeUpController controller = this.service.fingerprintController.wakeController;
      controller.getClass();
      WakeUpController.logWakeUp("remove MSG_WAKEUP_TIMEOUT");
      // Cancels the pending message 91 on the wake controller's handler, which the log names as
      // the wake-up timeout.
      controller.handler.removeMessages(91);
   }

   @Override
   public final IBinder asBinder() {
      return this;
   }

   @Override
   public final void onBrightnessChanged(int state, float level, int lcm) {
      KeyguardUpdateMonitor kum = this.service.keyguardManager;
      kum.callback.onScaleChanged(state, level, lcm);
      // The monitor callback gets all three values, while the update task gets only state, with
      // selector 1 and handler code 1101.
      kum.handler.sendNow(new KeyguardUpdateTask(kum, state, 1), 1101);
   }

   @Override
   public final void onLcmBrightness(int state, float level, int lcm) {
      KeyguardUpdateMonitor kum = this.service.keyguardManager;
      kum.callback.onAnimationProgress(state, level, lcm);
   }

   @Override
   public final void onShow() {
      KeyguardService.logDebug("requestDisplayOn...");
      this.service.uiCallback.setDisplayState(2);
   }

   @Override
   public final void onAlphaChanged(int mode, float value, int alpha) {
      // Nothing happens when mode is 2, or while the monitor is between onStartedWakingUp and
      // onFinishedWakingUp.
      if (mode == 2 || this.service.keyguardManager.wakingUp) {
         return;
      }

      KeyguardService.logDebug("onDisplayStateRegistered, trigger screen off messages");
      KeyguardService keyguard = this.service;
      // Otherwise it repeats the stub's onFinishedGoingToSleep monitor steps with reason 3, then
      // the onBrightnessChanged steps with state 1 and the given value and alpha.
      keyguard.keyguardManager.onFingerprintError(3);
      KeyguardUpdateMonitor kum = keyguard.keyguardManager;
      synchronized(kum) {
         kum.goingToSleep = false;
      }

      kum.handler.obtainMessage(122, 3, 0).sendToTarget();
      KeyguardUpdateMonitor kum2 = keyguard.keyguardManager;
      kum2.callback.onScaleChanged(1, value, alpha);
      kum2.handler.sendNow(new KeyguardUpdateTask(kum2, 1, 1), 1101);
   }

   @Override
   public final void onDismiss() {
      KeyguardService.logDebug("firstAuthenticatedMsg...");
      // Unlocking with code 8 and resuming fingerprint unlock are both skipped while goingToSleep
      // is set.
      if (!this.service.keyguardManager.goingToSleep) {
         service.uiCallback.unlockKeyguard(8);
         service.fingerprintController.resumeFingerprintUnlock();
      }
   }

   @Override
   public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Codes from 1 to 16777215, IBinder's first and last call transaction values, must carry the
      // interface token; enforceInterface throws SecurityException on a mismatch.
      if (code >= 1 && code <= 16777215) {
         data.enforceInterface("com.vivo.fingerprintui.IFingerprintUiCallback");
      }

      switch(code) {
      case 1:
         this.onShow();
         reply.writeNoException();
         return true;
      case 2:
         this.onDismiss();
         reply.writeNoException();
         return true;
      case 3:
         this.onHide();
         reply.writeNoException();
         return true;
      case 4:
         this.onRefresh();
         reply.writeNoException();
         return true;
      case 5:
         // Arguments are read in the order int, float, int, and the sending side must write them
         // in that order.
         this.onLcmBrightness(data.readInt(), data.readFloat(), data.readInt());
         reply.writeNoException();
         return true;
      case 6:
         this.onBrightnessChanged(data.readInt(), data.readFloat(), data.readInt());
         reply.writeNoException();
         return true;
      case 7:
         this.onAlphaChanged(data.readInt(), data.readFloat(), data.readInt());
         reply.writeNoException();
         return true;
      // This is IBinder.INTERFACE_TRANSACTION; the reply holds the descriptor string without a
      // no-exception header.
      case 1598968902:
         reply.writeString("com.vivo.fingerprintui.IFingerprintUiCallback");
         return true;
      default:
         // Unknown codes fall through to Binder's default handling.
         return super.onTransact(code, data, reply, flags);
      }
   }

   @Override
   public final void onHide() {
      KeyguardService.logDebug("notifySnapshotKeyDown...");
      this.service.fingerprintController.snapshotKeyDown(true);
   }
}
