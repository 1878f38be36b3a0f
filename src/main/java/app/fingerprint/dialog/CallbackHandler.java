/*
 * Handler callback that dispatches each message according to a fixed mode. Mode 0 passes it to a
 * BaseAnimView's onMessage, and mode 1 to a FingerprintDialogBase's handleDialogMessage. Any other
 * mode treats the target as an UnlockController and handles the high-brightness messages itself.
 * Every path returns false, so the Handler's own handleMessage still runs afterwards.
 */
package app.fingerprint.dialog;

import android.os.Handler;
import android.os.Message;

import app.keyguard.bridge.Dumpable;
import app.ixtabex.UnlockController;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.PowerUtils;

public final class CallbackHandler implements Handler.Callback {
   public final Dumpable target;
   /**
    * Chooses how target is cast; a target of the wrong type for its mode throws ClassCastException
    * when the first message arrives.
    */
   public final int mode;

   public CallbackHandler(Dumpable target, int mode) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final boolean handleMessage(Message msg) {
       switch (this.mode) {
           case 0 :
               ((BaseAnimView) this.target).onMessage(msg);
               return false;
           case 1 :
               ((FingerprintDialogBase) this.target).handleDialogMessage(msg);
               return false;
           default :
               // high brightness mode control messages
               UnlockController controller = (UnlockController) target;
               // Message codes other than 600 and 601 are ignored.
               switch (msg.what) {
                   // Turns high brightness on through the video-AOD path or the OLED path,
                   // depending on the device flag, then sends a touch event through the keyguard
                   // service.
                   case 600 :
                       if (DeviceUtils.videoAod) {
                           PowerUtils.setHbm(true);
                       } else {
                           PowerUtils.setOledHbm(true);
                       }
                       controller.keyguardService
                               .dispatchTouchEvent(0, 0, 0);
                       break;
                   case 601 :
                       // msg.obj must be a non-null Boolean, since unboxing null throws. True
                       // enables HBM mode; false turns OLED high brightness off.
                       boolean conditionRun = (Boolean) msg.obj;
                       if (conditionRun) {
                           PowerUtils.setHbmMode(true);
                       } else {
                           UnlockController.logInfo("close hbm due to finger up");
                           PowerUtils.setOledHbm(false);
                       }
                       break;
               }
               return false;
       }
   }
}
