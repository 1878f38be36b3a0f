/*
 * Extends the base controller with lock-screen unlock handling. Touch and animation callbacks
 * drive a touch phase in touchState (0, 1 or 2). The main handler carries two delayed messages:
 * 370 dismisses the dialog and 371 sends the auth backlight hint. Match results drive the
 * backlight and dialog restore. pendingUnlock is set when an animation enters state 2 during touch
 * phase 1 with the screen non-interactive, and it is cleared on finger lift or on a keyguard-owned
 * match. The icon bounds that onRefresh stores are read by DialogTouchListener, which keeps
 * touchInside up to date.
 */
package app.fingerprint.dialog;

import android.graphics.Rect;
import android.hardware.fingerprint.Fingerprint;
import android.os.Message;
import android.os.RemoteException;

import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.FingerprintUiService;
import com.vivo.fingerprintui.event.SensorEvent;
import com.vivo.fingerprintui.util.BacklightController;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.FingerprintHal;
import com.vivo.fingerprintui.util.IconVisibleLock;
import com.vivo.fingerprintui.util.PowerUtils;

import dump.DumpCommand;
import org.greenrobot.eventbus.Subscribe;
import app.monitor.SensorMonitor;
import app.monitor.SettingsMonitor;
import app.fingerprint.ui.FingerprintUiBinder;
import app.text.StringUtils;
import app.fingerprint.tasks.GuardedTaskRunner;
import app.fingerprint.tasks.TaskRunner;
import ui.AnimationController;

import org.greenrobot.eventbus.ThreadMode;

public class DialogController2 extends BaseDialogController {
   public boolean pendingUnlock;
   /**
    * Last inside or outside result that DialogTouchListener reported to the HAL; it is reset to
    * false on each down, up and cancel.
    */
   public boolean touchInside;

   /**
    * Acts only where supportsSwipeEnroll holds. It stops the dialog animation with code 8 while
    * the icon state is paused. It is reached after a touch-down frame step and when the dialog
    * reports not ready.
    */
   public final void hideDialogIfNeeded() {
      if(DeviceUtils.supportsSwipeEnroll(this.service) && this.dialog != null) {
         IconState iconState = this.animController;
         if(iconState != null && iconState.paused) {
            this.dialog.stopAnimation(8, true);
         }
      }

   }

   /**
    * Hides the icon and sends the visibility notice first. The dialog is kept only when the
    * finger-play animation is complete, this controller owns the keyguard and an animation is
    * playing. In that case its visibility follows the icon state, its animation stops, and
    * dismissal is deferred by message 370 1100 ms later. In every other case the dialog is
    * dismissed and cleared at once.
    */
   @Override
   public final void releaseDialog() {
      IconState iconState = this.animController;
      iconState.setVisible(false);
      this.notifyIconVisible(false);
      SettingsMonitor settings = this.settings;
      if(settings.isFingerPlayAnimComplete() && this.isKeyguardOwner() && this.playingAnim) {
         if(this.dialog != null) {
            FingerprintDialogBase dialog = this.dialog;
            dialog.setDialogVisible2(0, iconState.visible);
            this.dialog.stopAnimation(1, false);
         }

         // onEventReported removes message 370, so a new event arriving within the 1100 ms keeps
         // the dialog from being dismissed.
         this.mainHandler.sendEmptyMessageDelayed(370, 1100L);
         this.playingAnim = false;
      } else {
         AnimationController dialog = this.dialog;
         if(dialog != null) {
            dialog.dismiss();
            this.dialog = null;
         }

      }
   }

   /**
    * Message 370 dismisses and clears the dialog, and 371 sends the auth hint. Every message then
    * goes to the superclass, and the result is always false.
    */
   @Override
   public boolean handleMessage(Message message) {
      int what = message.what;
      if(what != 370) {
         if(what == 371) {
            this.sendAuthHint();
         }
      } else {
         AnimationController dialog = this.dialog;
         if(dialog != null) {
            dialog.dismiss();
            this.dialog = null;
         }
      }

      super.handleMessage(message);
      return false;
   }

   /**
    * While the screen is not interactive, the dialog is also blocked when an external screen
    * display is on. For example, a superclass result of true with the external display on gives
    * false.
    */
   @Override
   public final boolean isDialogAllowed(boolean check) {
      boolean allowed = super.isDialogAllowed(check);
      if(!this.interactive) {
         return !this.settings.isExternalScreenDisplayOn() & allowed;
      }

      return allowed;
   }

   /**
    * Sends the stage to the HAL with no extra string; SmallDialogController overrides this to add
    * a fold-dependent one.
    */
   @Override
   public void onStageChanged(int stage) {
      this.sendHalCommand(stage, (String)null);
   }

   /**
    * On foldable devices, an icon change also unregisters the fold-angle listener.
    */
   @Override
   public final void onIconChanged(int icon) {
      super.onIconChanged(icon);
      if(DeviceUtils.isFoldableDevice()) {
         SensorMonitor sensorMonitor = (SensorMonitor)Dependency.instance.getDependency(SensorMonitor.class);
         sensorMonitor.unregisterFoldAngle();
      }

   }

   /**
    * enteredState2 holds when the reported state is 2 and mode is not already 2. Touch phase 1
    * plus that transition on a non-interactive screen marks pendingUnlock and resets the phase to
    * 0. It also sends the auth hint, except with full-screen support: 17 ms later via message 371
    * when the finger-play animation is complete, immediately otherwise. Any other call clears
    * pendingUnlock.
    */
   @Override
   public final void onAnimationProgress(int state, float progress, int extra) {
      int screenState = this.mode;
      int touchState = this.touchState;
      boolean enteredState2;
      if(2 == state && screenState != 2) {
         enteredState2 = true;
      } else {
         enteredState2 = false;
      }

      if(touchState == 1 && enteredState2 && !this.interactive) {
         this.pendingUnlock = true;
         if(!PowerUtils.supportFullScreen) {
            if(this.settings.isFingerPlayAnimComplete()) {
               this.mainHandler.sendEmptyMessageDelayed(371, 17L);
            } else {
               this.sendAuthHint();
            }
         }

         this.touchState = 0;
      } else {
         this.pendingUnlock = false;
      }

      // The superclass may change touchState. Afterwards, a prior phase of 1 or 2 is forced back
      // to 0 when state 2 was entered, and any difference from the value read on entry is logged.
      super.onAnimationProgress(state, progress, extra);
      if(enteredState2 && (touchState == 1 || touchState == 2)) {
         this.touchState = 0;
      }

      if(touchState != this.touchState) {
         DialogController.logError("unlockPhaseBak = %d,  %d", new Object[]{Integer.valueOf(touchState), Integer.valueOf(this.touchState)});
      }

   }

   /**
    * Without panel-refresh support, a pending unlock is consumed on lift by setting the panel
    * backlight to 0, with isDialogSuppressed passed along.
    */
   @Override
   public final void onFingerLifted() {
      if(!DeviceUtils.isSupportedPanelRefresh() && this.pendingUnlock) {
         this.pendingUnlock = false;
         PowerUtils.setPanelBacklight(0, this.isDialogSuppressed());
      }

      super.onFingerLifted();
   }

   /**
    * For action 0, the halDown trace is recorded only while interactive, before the superclass
    * runs. Afterwards, action 0 stops the theme, runs onAnimFinished and may stop the swipe-enroll
    * animation, while action 1 clears hbmOn.
    */
   @Override
   public final void onFrameStep(int action, int x, int y) {
      DialogController.logDebug("onTouchEvent(%d, %d, %d)", new Object[]{Integer.valueOf(action), Integer.valueOf(x), Integer.valueOf(y)});
      if(action == 0 && this.interactive) {
         AnalysisManager.trace("halDown");
      }

      super.onFrameStep(action, x, y);
      if(action == 0) {
         this.settings.themeRunning = false;
         this.onAnimFinished();
         this.hideDialogIfNeeded();
      } else if(action == 1) {
         this.uiSettings.hbmOn = false;
      }

   }

   /**
    * On foldables, a fold-angle change to the expanded position sends HAL command 32636 with 1. It
    * then unregisters the listener, so later angle changes no longer reach this method through it.
    */
   @Override
   public final void onSensorChanged(SensorEvent event) {
      if(DeviceUtils.isFoldableDevice() && event.isFoldAngleChanged() && event.isFoldAngleExpand()) {
         ((FingerprintHal)Dependency.instance.getDependency(FingerprintHal.class)).sendCommand(32636, 1L, 0L, (String)null);
         SensorMonitor sensorMonitor = (SensorMonitor)Dependency.instance.getDependency(SensorMonitor.class);
         sensorMonitor.unregisterFoldAngle();
      }

   }

   /**
    * Applies only when mode differs from stateFlags or force is set. Mode 6 becomes 5 on
    * swipe-enroll devices whose owner has major 2. A non-interactive call from source 1 that ends
    * in mode 6 on a limited model where the dialog is disallowed is pushed twice: first 6, then 9.
    */
   @Override
   public final void applyTouchState(int source, int mode, boolean force) {
      if(this.stateFlags != mode || force) {
         this.stateFlags = mode;
         if(DeviceUtils.supportsSwipeEnroll(this.service) && this.stateFlags == 6) {
            AuthAnimFlags owner = this.owner;
            if(owner != null && owner.major == 2) {
               this.stateFlags = 5;
            }
         }

         SettingsMonitor settings = this.settings;
         int currentMode = this.stateFlags;
         settings.applyTouchGestureState(currentMode);
         if(!this.interactive && source == 1 && this.stateFlags == 6 && !this.isDialogAllowed(false) && DeviceUtils.isLimitedModel()) {
            this.stateFlags = 9;
            settings.applyTouchGestureState(9);
         }

      }
   }

   /**
    * While not interactive, this holds a 1500 ms partial wake lock. If readyFlag is also set, it
    * resets dialogType to 0; dialogType is the value a later match uses for the backlight.
    */
   @Override
   public final void onAnimFinished() {
      // Nothing happens unless acceptTouch(null) returns true.
      if(this.acceptTouch(null)) {
         if(!this.interactive) {
            this.acquirePartialWakeLock(1500);
            if(this.readyFlag) {
               DialogController.logDebug("UseAutoBrightness reset");
               this.dialogType = 0;
            }
         }

         // Clears normalFlag, which a keyguard-owned match sets to 2.
         IconState iconState = this.animController;
         if(iconState != null) {
            iconState.normalFlag = 0;
         }

         IconVisibleLock visibleLock = this.windowTracker;
         // The dialog is allowed when the visible lock is free (or the model is limited) and the
         // icon is not forbidden. A GuardedTaskRunner of kind 8 is then sent with 315 only if a
         // dialog exists, the lock is not held by keyguard_global_auth, this controller owns the
         // keyguard and super power save is off.
         if((!visibleLock.isLocked() || DeviceUtils.isLimitedModel()) && !iconState.isForbiddenIcon()) {
            if(this.dialog != null && !visibleLock.isLockedBy("keyguard_global_auth") && this.isKeyguardOwner() && !iconState.isForbiddenIcon() && !this.settings.isSuperPowerSaveOn()) {
               GuardedTaskRunner task = new GuardedTaskRunner(8, this);
               this.mainHandler.sendNow(task, 315);
            }
         } else {
            DialogController.logDebug("dialog disabled!!!");
         }

      }
   }

   /**
    * acquiredInfo 6 shifts vendorCode by 1000, so vendor code 11 with info 6 becomes 1011 and
    * stops the animation. A raw vendor code of 1011 with any other info stops it too.
    */
   @Override
   public final void onAcquired(int acquiredInfo, int vendorCode) {
      if(acquiredInfo == 6) {
         vendorCode += 1000;
      }

      if(vendorCode == 1011) {
         DialogController.logDebug(StringUtils.concat(vendorCode, "handle ACQUIRED_TOUCH_BY_MISTAKE, vendorCode =  "));
         this.stopAnim(false);
      }

   }

   /**
    * With POSTING mode this runs on whichever thread publishes the event. The command is then
    * handed to a kind-8 TaskRunner posted on the main handler.
    */
   @Override
   @Subscribe(
      threadMode = ThreadMode.POSTING
   )
   public void onDumpCommand(DumpCommand command) {
      super.onDumpCommand(command);
      TaskRunner task = new TaskRunner(this, 8, command);
      this.mainHandler.post(task);
   }

   /**
    * A match advances touch phase 1 to 2 and cancels any pending 371 auth hint. keyguardFlagK is
    * read once and decides whether the superclass runs before or after the local backlight
    * handling; either way it runs exactly once. Dialog state is restored for every result when
    * this controller is not the keyguard owner, but only for failures when it is.
    */
   @Override
   public final void onFingerprintMatched(Fingerprint fingerprint, boolean matched) {
      if(matched) {
         int touchState = this.touchState;
         if(touchState == 1) {
            touchState = 2;
         }

         this.touchState = touchState;
         this.mainHandler.removeMessages(371);
      }

      SettingsMonitor settings = this.settings;
      boolean flagK = settings.keyguardFlagK;
      if(flagK) {
         super.onFingerprintMatched(fingerprint, matched);
      }

      if(!this.interactive && this.mode != 2) {
         String modelName = DeviceUtils.modelName;
      }

      if(matched) {
         IconState iconState = this.animController;
         // Applies only when the icon is not forbidden and this controller owns the keyguard.
         // normalFlag 2 marks this path and is cleared again by onAnimFinished.
         if(!iconState.forbidden && this.isKeyguardOwner()) {
            this.pendingUnlock = false;
            // With AOD not always on and the screen not interactive, success goes to the keyguard's UI
            // callback (RemoteException ignored). The backlight is set from dialogType, mapped when
            // smooth brightness applies, and dialogType then resets to 0.
            if(!settings.isAodAlwaysOn() && !this.interactive) {
               FingerprintUiBinder client = this.uiDumper.uiBinder;
               try {
                  client.callback.onDismiss();
               } catch(RemoteException e) {
               }

               int brightness = this.dialogType;
               AnalysisManager.trace("hbm8");
               if(DeviceUtils.smoothBrightness || DeviceUtils.vivoSmoothBrightness) {
                  brightness = DialogController.mapBrightness(brightness);
               }

               Object[] args = new Object[]{Integer.valueOf(this.dialogType), Integer.valueOf(brightness)};
               DialogController.logDebug("fingerprint auto brightness(%d, %d)", args);
               ((BacklightController)Dependency.instance.getDependency(BacklightController.class)).setNodeBacklight(3, brightness, this.isDialogSuppressed());
               this.dialogType = 0;
            }

            iconState.normalFlag = 2;
         }
      }

      if(!flagK) {
         super.onFingerprintMatched(fingerprint, matched);
      }

      if(this.isKeyguardOwner()) {
         if(!matched) {
            this.setDialogState(true, matched);
         }
      } else {
         this.setDialogState(true, matched);
      }

   }

   /**
    * With an owner or a restore request, a keyguard owner restarts the dialog view, logging if the
    * view was never created. It stops the animation unless the finger-play animation is complete,
    * and also on a failed restore. A non-restore call moves to stage 1, and a touch-down on a
    * non-interactive screen takes a 3000 ms wake lock. With neither an owner nor a restore
    * request, the method logs and moves to stage 1. touchDown ends false on both paths.
    */
   @Override
   public final void setDialogState(boolean restore, boolean matched) {
      if(this.owner != null || restore) {
         if(this.isKeyguardOwner()) {
            if(restore && this.dialog != null) {
               BaseAnimView view = this.dialog.dialog;
               if(view != null) {
                  view.onStart();
               } else {
                  FingerprintDialogBase.logError("restoreView dialog not create!");
               }
            }

            SettingsMonitor settings = this.settings;
            if(!settings.isFingerPlayAnimComplete() || !matched && restore) {
               this.stopAnim(false);
            }
         }

         if(!restore) {
            this.onStageChanged(1);
         }

         if(this.touchDown && !this.interactive) {
            this.acquirePartialWakeLock(3000);
         }

         this.touchDown = false;
      } else {
         DialogController.logError("dialog not show");
         if(this.touchDown) {
            this.touchDown = false;
         }

         this.onStageChanged(1);
      }

   }

   /**
    * Stores the messenger's screen rect as the icon bounds before the superclass refresh;
    * DialogTouchListener hit-tests raw touch coordinates against it.
    */
   @Override
   public final void onRefresh() {
      Rect bounds = this.messenger.getScreenRect();
      this.animController.bounds = bounds;
      super.onRefresh();
   }

   /**
    * Cancels a pending 370 dismissal and stops the current animation before the superclass handles
    * the event, so a dialog kept by releaseDialog is not dismissed underneath it. Afterwards, a
    * paused icon gets a DialogTouchListener, and on swipe-enroll devices minor 2 plays animation
    * 8.
    */
   @Override
   public final void onEventReported(int major, int minor, long delay, String packageName, boolean allowed, boolean extra, boolean forbidden) {
      this.mainHandler.removeMessages(370);
      this.stopAnim(false);
      super.onEventReported(major, minor, delay, packageName, allowed, extra, forbidden);
      if(this.dialog != null && this.animController.paused) {
         AnimationController dialog = this.dialog;
         DialogTouchListener listener = new DialogTouchListener(this);
         dialog.setTouchListener(listener);
      }

      if(DeviceUtils.supportsSwipeEnroll(this.service) && minor == 2 && this.dialog != null) {
         AnimationController dialog = this.dialog;
         dialog.playAnimation(8);
      }

   }

   /**
    * Only the not-ready case acts, possibly stopping the swipe-enroll animation.
    */
   @Override
   public final void onDialogReady(boolean ready) {
      if(!ready) {
         this.hideDialogIfNeeded();
      }

   }

   /**
    * Sets the backlight node to aodBrightness without suppression. Node 2 is used when API 34+, 1
    * Hz mode support, the screen-off reminder and the model-prefix check all pass, and node 1
    * otherwise.
    */
   public void sendAuthHint() {
      BacklightController backlight = (BacklightController)Dependency.instance.getDependency(BacklightController.class);
      if(DeviceUtils.isApi34Plus && PowerUtils.support1HzMode && !DeviceUtils.isModelPrefix("pd2337") && this.settings.isScreenOffRemindOn()) {
         backlight.setNodeBacklight(2, PowerUtils.aodBrightness, false);
      } else {
         backlight.setNodeBacklight(1, PowerUtils.aodBrightness, false);
      }
   }

   public DialogController2(FingerprintUiService service) {
      super(service);
   }
}
