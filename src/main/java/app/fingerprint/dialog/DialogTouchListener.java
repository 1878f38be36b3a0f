/*
 * Touch listener that DialogController2.onEventReported installs on the dialog while the icon is
 * paused. It tracks whether a finger is inside the stored icon bounds and reports each change to
 * the HAL.
 */
package app.fingerprint.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.FingerprintHal;

public final class DialogTouchListener implements View.OnTouchListener {
   public final DialogController2 controller;

   public DialogTouchListener(DialogController2 controller) {
      this.controller = controller;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      DialogController2 controller = this.controller;
      int action = event.getAction();
      int rawX = (int)event.getRawX();
      int rawY = (int)event.getRawY();
      // Up (1) and cancel (3) reset touchInside and return with no HAL report, and up also
      // performs a click. Down (0) resets touchInside first, so a down inside always reports. Move
      // (2) goes straight to the hit test, and other actions are not consumed.
      if(action != 0) {
         if(action != 1) {
            if(action != 2) {
               if(action != 3) {
                  return false;
               }

               controller.touchInside = false;
               return true;
            }
         } else {
            controller.touchInside = false;
            view.performClick();
            return true;
         }
      } else {
         controller.touchInside = false;
      }

      FingerprintHal hal = (FingerprintHal)Dependency.instance.getDependency(FingerprintHal.class);
      boolean inside = controller.animController.bounds.contains(rawX, rawY);
      // Command 32534 is sent only on a transition, with 4 on entering and 5 on leaving. For
      // example, a move from inside to outside sends 5 once.
      if(inside != controller.touchInside) {
         controller.touchInside = inside;
         hal.sendCommand(32534, inside ? 4L : 5L, 0L, null);
      }

      return true;
   }
}
