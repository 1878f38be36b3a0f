/*
 * Choreographer frame callback in which kind selects one of three jobs. Kind 0 sends message 333
 * to a FingerprintUiHbmController's main handler. Kind 1 steps every spring of an
 * AnimationScheduler and posts the scheduler's frame callback again while any springs remain. Any
 * other kind moves a sliding dialog window to the animator's current position. A spring that comes
 * to rest is stopped, its slot in the scheduler is nulled, and its end listeners cancel their
 * dialogs and restore window position and dim. Slots are nulled during the loop and compacted
 * afterwards, so indices stay valid while iterating.
 */
package app.fingerprint.dialog;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.WindowManager;
import android.util.Log;

import app.widget.ChildViewManager;
import androidx.collection.SimpleArrayMap;
import frame.FrameClock;
import app.core.AppLog;
import physics.AnimationScheduler;
import physics.SpringModel;
import physics.SpringMotion;
import physics.SpringState;
import app.dialog2.DialogDismissTouchHandler;
import slide.DismissHolder;

import java.util.ArrayList;

public final class FrameCallbackTask implements Choreographer.FrameCallback {
   public final int kind;
   public final Object target;

   public FrameCallbackTask(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void doFrame(long frameTimeNanos) {
      int kind = this.kind;
      if(kind != 0) {
         Object target = this.target;
         if(kind != 1) {
            DialogDismissTouchHandler slideHelper = (DialogDismissTouchHandler)target;
            if(slideHelper.animator != null) {
               long currentTimeMillis = System.currentTimeMillis();
               // Animator time is seconds since downTime; for example, 250 ms after the down
               // passes 0.25.
               slideHelper.animator.update((currentTimeMillis - slideHelper.downTime) / 1000.0F);
               int curY = (int)slideHelper.animator.state.position;
               if(Log.isLoggable("VDialog", Log.DEBUG)) {
                  AppLog.debug("VDialog/VDialogSlideHelper", "doFrame curY:" + curY);
               }

               // Window attributes are set only on the lifecycle handler's looper, and only if
               // params exist and the window is attached. From any other thread, the position
               // travels in arg1 of a message to that handler.
               if(Looper.myLooper() == slideHelper.lifecycle.getLooper()) {
                  WindowManager.LayoutParams params = slideHelper.layoutParams;
                  if(params != null && slideHelper.isAttached) {
                     params.y = curY;
                     slideHelper.window.setAttributes(params);
                  }
               } else {
                  AppLog.debug("VDialog/VDialogSlideHelper", "post doFrameCallback to UI thread");
                  Message message = Message.obtain();
                  message.arg1 = curY;
                  slideHelper.lifecycle.sendMessage(message);
               }

               // Posts itself again until the animator finishes or lands exactly on
               // slideHelper.mode.
               if(!slideHelper.animator.isFinished() && curY != slideHelper.mode) {
                  slideHelper.choreographer.postFrameCallback(this);
               }
            }

         } else {
            // target is a ChildViewManager whose host is a FrameClock holding the scheduler.
            AnimationScheduler scheduler = (AnimationScheduler)((FrameClock)((ChildViewManager)target).host).controller;
            // uptimeMillis is the time each spring advances to; now is read separately and only
            // compared against delays.
            long uptimeMillis = SystemClock.uptimeMillis();
            ArrayList springs = scheduler.springs;
            long now = SystemClock.uptimeMillis();

            for(int i = 0; i < springs.size(); ++i) {
               SpringMotion spring = (SpringMotion)springs.get(i);
               if(spring != null) {
                  SimpleArrayMap delayedUntil = scheduler.delayedUntil;
                  Long delay = (Long)delayedUntil.get(spring);
                  // A delay entry that has expired is removed, so the spring animates from this
                  // frame on.
                  if(delay != null) {
                     // still delayed, skip this frame
                     if(delay >= now) {
                        continue;
                     }

                     delayedUntil.remove(spring);
                  }

                  long lastUpdateTime = spring.lastUpdateTime;
                  // A lastUpdateTime of 0 marks a first frame, so the time is recorded and the
                  // current value is published without stepping.
                  if(lastUpdateTime == 0L) {
                     spring.lastUpdateTime = uptimeMillis;
                     spring.setValue(spring.value);
                  } else {
                     long deltaTime = uptimeMillis - lastUpdateTime;
                     spring.lastUpdateTime = uptimeMillis;
                     // Float.MAX_VALUE in pendingEndValue means no pending target. When a target
                     // is pending, the step is split. Half the elapsed time runs toward the old
                     // finalPosition, then the target is switched in and the other half runs from
                     // that state. For example, a 16 ms frame becomes two 8 ms steps.
                     if(spring.pendingEndValue != Float.MAX_VALUE) {
                        SpringModel force = spring.spring;
                        double finalPosition = force.finalPosition;
                        double value = spring.value;
                        double velocity = spring.velocity;
                        long halfDelta = deltaTime / 2L;
                        SpringState state = force.updateState(value, velocity, halfDelta);
                        SpringModel endForce = spring.spring;
                        endForce.finalPosition = spring.pendingEndValue;
                        spring.pendingEndValue = Float.MAX_VALUE;
                        SpringState endState = endForce.updateState(state.position, state.velocity, halfDelta);
                        spring.value = endState.position;
                        spring.velocity = endState.velocity;
                     } else {
                        SpringState state = spring.spring.updateState(spring.value, spring.velocity, deltaTime);
                        spring.value = state.position;
                        spring.velocity = state.velocity;
                     }

                     spring.value = Math.max(spring.value, -Float.MAX_VALUE);
                     spring.value = Math.min(spring.value, Float.MAX_VALUE);
                     float clampedValue = spring.value;
                     float velocity = spring.velocity;
                     SpringModel force = spring.spring;
                     boolean atRest;
                     // Rest requires speed below velocityThreshold and distance to finalPosition
                     // below valueThreshold; the spring then snaps to finalPosition with zero
                     // velocity. For example, value 99.9 against target 100 with threshold 0.5 and
                     // low speed lands on exactly 100.
                     if(Math.abs(velocity) < force.velocityThreshold && Math.abs(clampedValue - (float)force.finalPosition) < force.valueThreshold) {
                        spring.value = (float)spring.spring.finalPosition;
                        spring.velocity = 0.0F;
                        atRest = true;
                     } else {
                        atRest = false;
                     }

                     spring.value = Math.min(spring.value, Float.MAX_VALUE);
                     spring.value = Math.max(spring.value, -Float.MAX_VALUE);
                     spring.setValue(spring.value);
                     // Stopping clears running and removes the spring from this thread's
                     // scheduler, creating that scheduler if absent, by nulling its slot and
                     // flagging compaction. Resetting lastUpdateTime and valueInitialized makes a
                     // later restart begin fresh.
                     if(atRest) {
                        ArrayList endListeners = spring.endListeners;
                        spring.running = false;
                        ThreadLocal instances = AnimationScheduler.threadInstance;
                        if(instances.get() == null) {
                           instances.set(new AnimationScheduler());
                        }

                        AnimationScheduler current = (AnimationScheduler)instances.get();
                        current.delayedUntil.remove(spring);
                        ArrayList callbacks = current.springs;
                        int index = callbacks.indexOf(spring);
                        if(index >= 0) {
                           callbacks.set(index, null);
                           current.needsCompaction = true;
                        }

                        spring.lastUpdateTime = 0L;
                        spring.valueInitialized = false;

                        // Each non-null end listener is a DismissHolder whose helper cancels its
                        // dialog and puts the window back at y = mode with the saved dimAmount.
                        for(int j = 0; j < endListeners.size(); ++j) {
                           if(endListeners.get(j) != null) {
                              DialogDismissTouchHandler slideHelper = ((DismissHolder)endListeners.get(j)).helper;
                              slideHelper.dialog.cancel();
                              WindowManager.LayoutParams params = slideHelper.layoutParams;
                              if(params != null) {
                                 params.y = slideHelper.mode;
                                 params.dimAmount = slideHelper.dimAmount;
                                 slideHelper.window.setAttributes(params);
                              }
                           }
                        }

                        // Null listener slots are removed back to front, so each removal leaves
                        // the indices still to be visited unchanged.
                        for(int j = endListeners.size() - 1; j >= 0; --j) {
                           if(endListeners.get(j) == null) {
                              endListeners.remove(j);
                           }
                        }
                     }
                  }
               }
            }

            // Removal of nulled slots waits until the loop has finished.
            if(scheduler.needsCompaction) {
               for(int i = springs.size() - 1; i >= 0; --i) {
                  if(springs.get(i) == null) {
                     springs.remove(i);
                  }
               }

               scheduler.needsCompaction = false;
            }

            // Posts another frame only while springs remain. The ChildViewManager around the
            // scheduler's choreographer is created on first need and posts the FrameCallbackTask
            // held in its extra.
            if(springs.size() > 0) {
               if(scheduler.frameHelper == null) {
                  scheduler.frameHelper = new ChildViewManager(scheduler.choreographer);
               }

               ChildViewManager frameHelper = scheduler.frameHelper;
               ((Choreographer)frameHelper.helper).postFrameCallback((FrameCallbackTask)frameHelper.extra);
            }

         }
      } else {
         ((FingerprintUiHbmController)this.target).mainHandler.sendEmptyMessage(333);
      }
   }
}
