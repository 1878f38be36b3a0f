/*
 * Fold-aware variant of DialogController2. The DeviceStateMonitor2 in foldState classifies the
 * device as group A or group B. That choice picks the HAL stage string and the auth-hint
 * brightness, and group A also marks backlight changes as suppressed. Fold changes arrive as
 * message 376, sent by DialogTask kind 0 from other threads, and calendar-mode changes arrive as
 * 375. Both are handled before the superclass sees the message, and foldState must be set before
 * any of these methods run.
 */
package app.fingerprint.dialog;

import android.os.Message;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.FingerprintUiService;
import com.vivo.fingerprintui.util.BacklightController;
import com.vivo.fingerprintui.util.DeviceStateMonitor2;
import com.vivo.fingerprintui.util.PowerUtils;

import app.monitor.SettingsMonitor;

public final class SmallDialogController extends DialogController2 {
   public DeviceStateMonitor2 foldState;

   /**
    * In group B, a lock-screen theme or default UDFP icon stops the animation with code 5;
    * otherwise the code is 1. Leaving group B recreates the dialog only when the owner's package
    * is an animation package. The owner's major and minor, the allowance and the forbidden flag
    * are captured first, the dialog is dismissed, and the event is replayed with delay -1 under
    * this service's package name.
    */
   public final void onFoldStateChanged(boolean groupB) {
      if (groupB) {
         SettingsMonitor settings = super.settings;
         if (settings.isLockScreenThemeActive() || settings.isUdfpIconDefault()) {
            if (super.dialog != null) {
               super.dialog.stopAnimation(5, false);
            }
            return;
         }

         if (super.dialog != null) {
            super.dialog.stopAnimation(1, false);
         }
      } else {
         if (super.owner == null || !AuthAnimFlags.isAnimPackage(super.owner.packageName)) {
            return;
         }

         if (super.owner == null) {
            DialogController.logInfo("there is no dialog to recreate it!");
            return;
         }

         DialogController.logInfo("recreate dialog...");
         AuthAnimFlags current = super.owner;
         int major = current.major;
         int minor = current.minor;
         boolean allowed = super.isDialogAllowed(false);
         boolean forbidden = super.animController.forbidden;
         String packageName = super.service.getPackageName();
         super.dismissDialog(super.owner.packageName, 0, null);
         super.onEventReported(major, minor, -1L, packageName, allowed, false, forbidden);
      }

   }

   /**
    * Uses the same code 5 or 1 rule as group B, then refreshes the touch gesture state from source
    * 1. If an owner exists, it also updates visibility with reason fold_status.
    */
   public final void onCalendarModeChanged() {
      SettingsMonitor settings = super.settings;
      DialogController.logInfo("CalendarModeChanged:" + settings.isExternalScreenDisplayOn());
      if (!settings.isLockScreenThemeActive() && !settings.isUdfpIconDefault()) {
         if (super.dialog != null) {
            super.dialog.stopAnimation(1, false);
         }
      } else if (super.dialog != null) {
         super.dialog.stopAnimation(5, false);
      }

      super.refreshTouchGestureState(1, false);
      if (super.owner != null) {
         super.updateDialogVisible(0, "fold_status");
      }

   }

   @Override
   public final boolean handleMessage(Message message) {
      int what = message.what;
      if (what != 375) {
         if (what == 376) {
            boolean groupB;
            if (message.arg1 != 0) {
               groupB = true;
            } else {
               groupB = false;
            }

            this.onFoldStateChanged(groupB);
         }
      } else {
         this.onCalendarModeChanged();
      }

      super.handleMessage(message);
      return false;
   }

   /**
    * Group A counts as suppressed; this flag travels with the parent class's backlight calls.
    */
   @Override
   public final boolean isDialogSuppressed() {
      return this.foldState.isGroupAState();
   }

   /**
    * The stage string is "1" in group B and "2" otherwise.
    */
   @Override
   public final void onStageChanged(int stage) {
      if (this.foldState.isGroupBState()) {
         this.sendHalCommand(stage, "1");
      } else {
         this.sendHalCommand(stage, "2");
      }

   }

   /**
    * Unlike the parent, this always uses node 1. Group A uses aodBrightnessFold and passes
    * suppression true.
    */
   @Override
   public final void sendAuthHint() {
      DeviceStateMonitor2 foldState = this.foldState;
      int brightness;
      if (foldState.isGroupAState()) {
         brightness = PowerUtils.aodBrightnessFold;
      } else {
         brightness = PowerUtils.aodBrightness;
      }

      ((BacklightController)Dependency.instance.getDependency(BacklightController.class)).setNodeBacklight(1, brightness, foldState.isGroupAState());
   }

   public SmallDialogController(FingerprintUiService service) {
      super(service);
   }
}
