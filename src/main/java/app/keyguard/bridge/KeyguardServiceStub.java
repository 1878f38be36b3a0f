/*
 * Binder endpoint of the fingerprint keyguard service that turns each keyguard and power callback
 * from the system into state on the KeyguardUpdateMonitor and work on its handler. Most methods
 * log the call, change monitor flags inside synchronized(monitor), and then post a numbered
 * message or a task to the monitor's handler. The heavier work therefore runs on the handler's
 * thread, not the binder thread. Callbacks that also concern the fingerprint UI are forwarded
 * through the UiServiceBinder. When its remote service is bound, the task runs at once; otherwise
 * it is stored in the keyguard's shared cache under a fixed key (4, 5, 6 or 7 here), and only the
 * newest task per key is kept.
 */
package app.keyguard.bridge;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;

import app.core.AppLog;
import app.monitor.IxtaBexBridge;
import app.monitor.SettingsMonitor;
import org.greenrobot.eventbus.EventBus;
import app.fingerprint.report.BugreportCenter;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.fingerprint.report.RebootStatsReporter;
import app.text.StringUtils;

import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.keyguard.IFingerprintKeyguardCallback;
import com.vivo.fingerprint.keyguard.IFingerprintKeyguardService;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.event.UserChangeEvent;
import com.vivo.fingerprintui.keyguard.BooleanCallbackTask;
import com.vivo.fingerprintui.keyguard.KeyguardRetryTask;
import com.vivo.fingerprintui.keyguard.KeyguardUpdateMonitor;
import com.vivo.fingerprintui.keyguard.KeyguardUpdateTask;
import com.vivo.fingerprintui.keyguard.UnlockController;
import com.vivo.fingerprintui.util.DeviceUtils;

public final class KeyguardServiceStub extends IFingerprintKeyguardService.Stub {
   /**
    * Owning service; every callback reaches the monitor, the UI connection and the keyguard
    * callback field through it.
    */
   public final KeyguardService service;

   public KeyguardServiceStub(KeyguardService service) {
      this.service = service;
   }

   /**
    * Sets bootComplete under the monitor lock before message 100 is posted with the extra bundle,
    * so the flag is already set when the handler takes the message.
    */
   public final void onBootCompleted(Bundle extra) {
      KeyguardService.logDebug("onBootCompleted()");
      KeyguardUpdateMonitor kum = this.service.keyguardManager;
      synchronized(kum) {
         kum.bootComplete = true;
      }
      kum.handler.obtainMessage(100, extra).sendToTarget();
   }

   @Override
   public final void onBootMessageDialogShown(boolean shown) {
      KeyguardService.logDebug("onBootMessageDialogShown(%b)", shown);
      KeyguardUpdateMonitor kum = this.service.keyguardManager;
      // The third BooleanCallbackTask argument is 0 here, 1 in onMotionEventAction and 2 in
      // onSoftKeyboardShown, and each caller uses its own handler code.
      kum.handler.sendNow(new BooleanCallbackTask(kum, shown, 0), 1108);
   }

   @Override
   public final void onCredentialVerified(int type) {
      KeyguardService.logDebug("onCredentialVerified(%d)", type);
      KeyguardUpdateMonitor kum = this.service.keyguardManager;
      // Only type 1 posts retry task 6; any other type does nothing beyond the null check on the
      // monitor.
      if (type == 1) {
         kum.handler.sendNow(new KeyguardRetryTask(kum, 6), 1110);
      } else {
         kum.getClass();
      }
   }

   @Override
   public final void onFaceAuthenticated(int userId) {
      KeyguardService.logDebug("onFaceAuthenticated(%d)", userId);
      KeyguardUpdateMonitor manager = service.keyguardManager;
      // reportFingerprintState(true) runs on the binder thread before the update task with
      // selector 2 is posted; onKeyguardOccluded(true) and onStartedWakingUp make the same call.
      manager.reportFingerprintState(true);
      manager.handler.sendNow(new KeyguardUpdateTask(manager, userId, 2), 1109);
   }

   @Override
   public final void onFingerprintCanBeTouch(boolean show) {
      KeyguardService.logDebug("onFingerprintCanBeTouch(%b)", show);
      UiServiceBinder proxy = service.uiConnection;
      // Without a UI connection, or with the service unbound, the call is dropped and not stored
      // in the cache, so a touch-state change arriving then is not delivered later.
      if (proxy != null) {
         FingerprintUiService2 uiService = proxy.service;
         if (uiService == null) {
            KeyguardService.logDebug("UiService not connected");
            return;
         }

         try {
            uiService.onFingerprintCanBeTouch(show);
         } catch (RemoteException e) {}
      }
   }

   @Override
   public final void onFingerprintRemoved(int fingerId) {
      KeyguardService.logDebug("onFingerprintRemoved(%d)", fingerId);
      // The monitor is only null-checked; the event goes through the static
      // postFingerprintServiceEvent, and fingerId appears only in the log.
      this.service.keyguardManager.getClass();
      KeyguardUpdateMonitor.postFingerprintServiceEvent();
   }

   @Override
   public final void onFingerprintWakeUpFinished() {
      KeyguardService.logDebug("onFingerprintWakeUpFinished");
      KeyguardUpdateMonitor manager = service.keyguardManager;
      manager.handler.sendNow(new KeyguardRetryTask(manager, 7), 1111);
   }

   @Override
   public final void onFinishedGoingToSleep(int timeOut, boolean isOccluded) {
      KeyguardService.logDebug("onFinishedGoingToSleep(%d, %b)", timeOut, isOccluded);
      KeyguardUpdateMonitor manager = service.keyguardManager;
      // Clears goingToSleep before message 122 is posted with timeOut as arg1;
      // UiCallbackStub.onAlphaChanged repeats this sequence with arg1 set to 3.
      synchronized(manager) {
         manager.goingToSleep = false;
      }

      manager.handler.obtainMessage(122, timeOut, 0).sendToTarget();
      UiServiceBinder proxy = service.uiConnection;
      if(proxy != null) {
         // Mode 0 makes the UI service dismiss; the task is stored under key 7 when the service is
         // unbound.
         UiActionTask task = new UiActionTask(proxy, 0);
         Integer key = 7;
         if(proxy.service == null) {
            KeyguardService.logDebug("UiService not connected");
            synchronized(proxy.keyguard.cache) {
               proxy.keyguard.cache.remove(key);
               proxy.keyguard.cache.put(key, task);
               // Returning inside the synchronized block releases the cache lock on the way out.
               return;
            }
         } else {
            task.run();
         }
      }

   }

   @Override
   public final void onFinishedWakingUp() {
      KeyguardService.logDebug("onFinishedWakingUp()");
      KeyguardUpdateMonitor manager = service.keyguardManager;
      // wakingUp stays true from onStartedWakingUp until here; UiCallbackStub.onAlphaChanged
      // ignores alpha changes during that window.
      synchronized(manager) {
         manager.wakingUp = false;
      }

      manager.handler.sendEmptyMessage(120);
   }

   @Override
   public final void onInteractiveChanged(boolean value) {
      KeyguardService.logDebug("onInteractiveChanged(%s)", value);
      // The monitor is only null-checked; the change is written to the event log and not forwarded
      // anywhere else.
      this.service.keyguardManager.getClass();
      AppLog.logEvent("UpdateMonitor", "onInteractiveChanged: " + value);
   }

   @Override
   public final void onKeyguardMsgChanged(String info, String failed, String remaining) {
      KeyguardService.logDebug("onKeyguardMsgChanged(%s %s %s)", info, failed, remaining);
      KeyguardUpdateMonitor manager = service.keyguardManager;
      manager.getClass();
      StringBuilder builder = new StringBuilder("dispatchKeyguardMsgChanged ");
      StringBuilder str = builder.append(info).append(" ").append(failed);
      // The log line joins the three texts with single spaces, e.g. info "a", failed "b" and
      // remaining "c" give "dispatchKeyguardMsgChanged a b c"; the monitor callback still gets the
      // three separate strings.
      String msg = StringUtils.concat(str, " ", remaining);
      KeyguardUpdateMonitor.logDebug(msg);
      manager.callback.onFingerprintMessage(info, failed, remaining);
   }

   @Override
   public final void onKeyguardOccluded(boolean occluded) {
      KeyguardService.logDebug("onKeyguardOccluded(%b)", occluded);
      KeyguardUpdateMonitor manager = service.keyguardManager;
      // Only entering the occluded state reports the fingerprint state; leaving it just
      // null-checks the monitor.
      if (occluded) {
         manager.reportFingerprintState(true);
      } else {
         manager.getClass();
      }

      boolean visible = manager.keyguardVisible;
      String msg = "dispatchKeyguardOccluded " + occluded + " visible:" + visible;
      KeyguardUpdateMonitor.logDebug(msg);
      // occluded is set before message 134 is posted; onKeyguardShown posts the same message after
      // setting keyguardVisible, so one handler case is queued after either flag changes.
      manager.occluded = occluded;
      manager.handler.sendEmptyMessage(134);
   }

   @Override
   public final void onKeyguardShown(boolean visible) {
      KeyguardService.logDebug("onKeyguardShown(%b)", visible);
      KeyguardUpdateMonitor monitor = service.keyguardManager;
      monitor.getClass();
      StringBuilder builder = new StringBuilder("dispatchKeyguardShown ");
      builder.append(visible).append(" occluded: ").append(monitor.occluded);
      KeyguardUpdateMonitor.logDebug(builder.toString());
      monitor.keyguardVisible = visible;
      monitor.handler.sendEmptyMessage(134);
      BugreportCenter center = BugreportCenter.getInstance();
      center.getClass();
      BugreportCenter.debugLog("setRhythmEnable(%b)", visible);
      // Key monitoring in the bugreport center is switched on and off with keyguard visibility.
      center.keyMonitor.enabled = visible;
      FingerprintAnalysisReporter tracker = monitor.unlockTracker;
      // Showing the keyguard resets the tracker for a new attempt: the auth source becomes "other"
      // and both fail counters return to zero.
      if(visible) {
         tracker.authSource = "other";
         tracker.failCount = 0;
         tracker.failCountOff = 0;
      } else {
         // On an optical sensor, a finger still down with a non-zero auth time when the keyguard
         // hides is traced as intercepted and as a speed exit, and the finger-down flag is
         // cleared.
         if(DeviceUtils.isOpticalSensor(tracker.context) && tracker.fingerDownActive && tracker.authTime != 0L) {
            AnalysisManager.trace("intercept", "1");
            AnalysisManager.trace("onSpeedExit");
            tracker.fingerDownActive = false;
         }

         // The counters and strong-auth bits are read here and passed by value to
         // RebootStatsReporter, so the reset on the next show cannot change what is reported.
         // Masks 1 and 16 of the same strong-auth value give the two flags.
         int count = tracker.failCount;
         int countOff = tracker.failCountOff;
         int userId = tracker.eventSink.getCurrentUser();
         boolean lowFlagSet = (((UnlockController) tracker.eventSink.controller).lockStateHelper.getStrongAuth(userId) & 1) != 0;
         boolean authAllowed = ((UnlockController) tracker.eventSink.controller).isAuthAllowed(userId);
         boolean userFlagSet = ((UnlockController) tracker.eventSink.controller).isIxtaBexBlocked(userId);
         boolean highFlagSet = (((UnlockController) tracker.eventSink.controller).lockStateHelper.getStrongAuth(userId) & 16) != 0;
         tracker.handler.sendNow(new RebootStatsReporter(tracker, lowFlagSet, authAllowed, userFlagSet, count, countOff, highFlagSet), 1210);
      }

      // reportDaily runs after both branches, whether the keyguard was shown or hidden.
      tracker.reportDaily();
      AppLog.logEvent("UpdateMonitor", "KeyguardShown: " + visible);
      UiServiceBinder proxy = service.uiConnection;
      if(proxy != null) {
         // Mode 0 forwards visible to the UI service's setEnabled; the task is stored under key 4
         // when the service is unbound.
         UiTask task = new UiTask(proxy, visible, 0);
         Integer key = 4;
         if (proxy.service == null) {
            KeyguardService.logDebug("UiService not connected");
            synchronized(proxy.keyguard.cache) {
               proxy.keyguard.cache.remove(key);
               proxy.keyguard.cache.put(key, task);
            }
         } else {
            task.run();
         }
      }
   }

   @Override
   public final void onMotionEventAction(boolean value) {
      KeyguardService.logDebug("onMotionEventAction(%b)", value);
      KeyguardUpdateMonitor manager = service.keyguardManager;
      manager.handler.sendNow(new BooleanCallbackTask(manager, value, 1), 1107);
   }

   @Override
   public final void onScreenTurnedOff() {
      KeyguardService.logDebug("onScreenTurnedOff()");
      KeyguardUpdateMonitor kum = service.keyguardManager;
      synchronized(kum) {
         // screenOn is cleared under the lock before message 133 is posted; then the dialog is
         // hidden through the UI connection if one exists.
         kum.screenOn = false;
      }
      kum.handler.sendEmptyMessage(133);
      UiServiceBinder proxy = service.uiConnection;
      if(proxy != null) {
         proxy.updateDialogVisibility(false);
      }
   }

   @Override
   public final void onScreenTurnedOn() {
      KeyguardService.logDebug("onScreenTurnedOn()");
      KeyguardUpdateMonitor kum = service.keyguardManager;
      synchronized(kum) {
         kum.screenOn = true;
         // sleepReason is reset in the same locked block that sets screenOn, so both change
         // together for any reader holding the monitor lock.
         kum.sleepReason = 0;
      }
      kum.handler.sendEmptyMessage(131);
      UiServiceBinder proxy = service.uiConnection;
      if(proxy != null) {
         proxy.updateDialogVisibility(true);
      }
   }

   @Override
   public final void onScreenTurningOff() {
      KeyguardService.logDebug("onScreenTurningOff()");
      // The turning-off and turning-on callbacks only post messages 132 and 130; the screenOn flag
      // changes only in the turned-off and turned-on callbacks.
      service.keyguardManager.handler.sendEmptyMessage(132);
   }

   @Override
   public final void onScreenTurningOn() {
      KeyguardService.logDebug("onScreenTurningOn()");
      service.keyguardManager.handler.sendEmptyMessage(130);
   }

   @Override
   public final void onSoftKeyboardShown(boolean show) {
      KeyguardService.logDebug("onSoftKeyboardShown(%b)", show);
      KeyguardUpdateMonitor manager = service.keyguardManager;
      manager.handler.sendNow(new BooleanCallbackTask(manager, show, 2), 1106);
   }

   @Override
   public final void onStartedGoingToSleep(int timeOut) {
      KeyguardService.logDebug("onStartedGoingToSleep(0x%x)", timeOut);
      // Bit 0x10000000 of timeOut sets sleepFromPowerKey, and the remaining bits form the reason:
      // 0x10000002 sets the flag and yields reason 2, while 0x00000002 leaves the flag false with
      // the same reason.
      IxtaBexBridge bridge = (IxtaBexBridge)Dependency.instance.getDependency(IxtaBexBridge.class);
      bridge.sleepFromPowerKey = (0x10000000 & timeOut) > 0;
      int reason = timeOut & 0xefffffff;
      // The masked reason goes to onFingerprintError and, through TimedTask mode 0, to the UI
      // service's setMode; that task is stored under key 6 when the service is unbound.
      service.keyguardManager.onFingerprintError(reason);
      UiServiceBinder proxy = service.uiConnection;
      if(proxy != null) {
         Integer key = 6;
         TimedTask task = new TimedTask(reason, 0, proxy);
         if(proxy.service == null) {
            KeyguardService.logDebug("UiService not connected");
            synchronized(proxy.keyguard.cache) {
               proxy.keyguard.cache.remove(key);
               proxy.keyguard.cache.put(key, task);
               return;
            }
         } else {
            task.run();
         }
      }

   }

   public final void onStartedWakingUp(int timeOut) {
      KeyguardService.logDebug("onStartedWakingUp(%d)", timeOut);
      KeyguardUpdateMonitor manager = service.keyguardManager;
      // Interactive and waking up become true and acquired becomes false in one locked block,
      // before message 119 is posted with timeOut as arg1.
      manager.reportFingerprintState(true);
      synchronized(manager) {
         manager.deviceInteractive = true;
         manager.wakingUp = true;
         manager.acquired = false;
      }

      manager.handler.obtainMessage(119, timeOut, 0).sendToTarget();
      UiServiceBinder proxy = service.uiConnection;
      if(proxy != null) {
         // Mode 1 makes the UI service release; the task is stored under key 5, separate from the
         // dismiss under key 7, so both can be waiting in the cache at once.
         UiActionTask task = new UiActionTask(proxy, 1);
         Integer key = 5;
         if(proxy.service == null) {
            KeyguardService.logDebug("UiService not connected");
            synchronized(proxy.keyguard.cache) {
               proxy.keyguard.cache.remove(key);
               proxy.keyguard.cache.put(key, task);
               return;
            }
         } else {
            task.run();
         }
      }

   }

   @Override
   public final void onSystemKey(KeyEvent event, boolean down) {
   }

   @Override
   public final void onSystemReady() {
      KeyguardService.logDebug("onSystemReady()");
      service.keyguardManager.handler.sendEmptyMessage(101);
   }

   @Override
   public final void onTakeScreenshot() {
      KeyguardService.logDebug("onTakeScreenshot()");
      KeyguardUpdateMonitor manager = service.keyguardManager;
      // Retry task selectors in this stub are 3 and 4 for keyguard connect and disconnect, 5 for a
      // screenshot, 6 for a verified credential, 7 for the end of fingerprint wake-up and 8 for a
      // user change, each with its own handler code.
      manager.handler.sendNow(new KeyguardRetryTask(manager, 5), 1105);
   }

   @Override
   public final void setCurrentUser(int userId) {
      KeyguardService.logDebug("setCurrentUser(%d)", userId);
      KeyguardUpdateMonitor manager = service.keyguardManager;
      // Setting the same user again does nothing. The settings monitor keeps its own user id,
      // checked under its own lock, so its observers are re-registered only when that copy
      // differs.
      if (manager.currentUser != userId) {
         manager.currentUser = userId;
         SettingsMonitor settings =  manager.lockSettings;
         synchronized(settings) {
            if (settings.userId != userId) {
               settings.userId = userId;
               settings.unregisterObservers();
               settings.init();
            }
         }

         // After the switch, the monitor callback is told of a cancel, a UserChangeEvent is posted
         // on the default EventBus and retry task 8 is queued.
         manager.callback.onFingerprintCancelled();
         EventBus.getDefault().post(UserChangeEvent.obtain(userId));
         manager.handler.sendNow(new KeyguardRetryTask(manager, 8), 1124);
      }

   }

   @Override
   public final void setKeyguardCallback(IFingerprintKeyguardCallback callback, boolean present) {
      KeyguardService keyguard = service;
      // The callback field is replaced in both cases; present alone decides whether the monitor is
      // marked connected with task 3 or disconnected with task 4.
      keyguard.keyguardCallback = callback;
      AppLog.logEvent("FpuiKeyguardService", "keyguard %s", present ? "connected" : "disconnected");
      if (present) {
         KeyguardUpdateMonitor manager = keyguard.keyguardManager;
         manager.getClass();
         KeyguardUpdateMonitor.logTrace("onKeyguardConnected");
         manager.keyguardConnected = true;
         manager.handler.sendNow(new KeyguardRetryTask(manager, 3), 1102);
      } else {
         KeyguardUpdateMonitor manager = keyguard.keyguardManager;
         manager.getClass();
         KeyguardUpdateMonitor.logTrace("onKeyguardDisconnected");
         manager.keyguardConnected = false;
         manager.handler.sendNow(new KeyguardRetryTask(manager, 4), 1103);
      }
   }
}
