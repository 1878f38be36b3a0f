/*
 * Runnable with two uses selected by mode. Mode 0 passes value to the bound UI service's setMode.
 * Any other mode treats the target as a SideCapacitiveUnlockController and value as a touch
 * status. It records press times on the fingerprint area, and when presses come close enough
 * together it launches the first quick-start entry.
 */
package app.keyguard.bridge;

import android.content.Intent;
import android.os.RemoteException;
import android.os.SystemClock;

import app.keyguard.SideCapacitiveUnlockController;
import ui.fingerprint.quickstart.QuickStartInfo;
import ui.fingerprint.quickstart.QuickStartLauncher;
import ui.fingerprint.quickstart.QuickStartRepository;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.keyguard.UnlockController;

import java.util.ArrayList;
import java.util.LinkedList;

public final class TimedTask implements Runnable {
   public final int mode;
   public final Object target;
   public final int value;

   /**
    * The arguments are in the order value, mode, target, which differs from the order of the
    * fields.
    */
   public TimedTask(int timeout, int mode, Object type) {
      this.mode = mode;
      this.target = type;
      this.value = timeout;
   }

   @Override
   public void run() {
      int status = this.value;
      Object obj = this.target;
      int mode = this.mode;
      switch(mode) {
      case 0:
         UiServiceBinder proxy = (UiServiceBinder)obj;
         proxy.getClass();

         try {
            proxy.service.setMode(status);
         } catch (RemoteException e) {
         }
         break;
      default:
         SideCapacitiveUnlockController controller = (SideCapacitiveUnlockController)obj;
         long diff;
         long delay;
         long system2;
         ArrayList touchList = controller.mAuthsStyleRecords;
         LinkedList touches = controller.mRecentTouches;
         // Touches are tracked only while the floating ball is visible and the finger is on the
         // sensor area; status 0 records a press, and any other status closes the recording.
         if (controller.isFloatingBallVisible() && controller.mTouchingFPArea) {
            if (status == 0) {
               long elapsedRealtime = SystemClock.elapsedRealtime();
               controller.mRecording = true;
               touches.add(elapsedRealtime);
               // With threshold 3, presses at 1000, 1200 and 1450 ms and a cancel delay of 300,
               // the intervals 200 and 250 both fit, so the quick start launches. The oldest press
               // is then dropped, leaving two, and 250 is added to the records.
               if (touches.size() == controller.mTouchTimesThreshold) {
                  diff = (Long)touches.get(1) - (Long)(touches.get(0));
                  if (controller.mTouchTimesThreshold == 3) {
                     delay = (Long)touches.get(2) - (Long)touches.get(1);
                  } else {
                     // For any threshold other than 3, the second interval is neither tested nor
                     // recorded, so 351 shows up only in the log line.
                     delay = 351L;
                  }

                  UnlockController.logDebug("interval1: " + diff + ", interval2: " + delay);
                  system2 = controller.mCancelDelayMillis;
                  if (diff <= system2 && (controller.mTouchTimesThreshold != 3 || delay <= system2)) {
                     QuickStartRepository repository = (QuickStartRepository)Dependency.instance.getDependency(QuickStartRepository.class);
                     ArrayList fs = repository.quickStartList;
                     // An empty quick-start list gives null. No intent is launched when
                     // buildIntent returns null, but mTouchTimes is still incremented.
                     QuickStartInfo quickStartInfo = fs.isEmpty() ? null : (QuickStartInfo)fs.get(0);
                     QuickStartLauncher launcher = controller.mQuickStartLauncher;
                     launcher.getClass();
                     Intent qsintent = QuickStartLauncher.buildIntent(quickStartInfo);
                     if (qsintent != null) {
                        launcher.handleQuickStart(qsintent);
                     }

                     ++controller.mTouchTimes;
                  }

                  touches.remove(0);
                  long command;
                  if (controller.mTouchTimesThreshold == 3) {
                     command = delay;
                  } else {
                     command = diff;
                  }
                  touchList.add(command);
               } else if (touches.size() == 2) {
                  touchList.add(((Long)touches.get(1) - (Long)touches.get(0)));
               } else if (touches.size() > controller.mTouchTimesThreshold) {
                  controller.trimRecentTouches(false);
               }
            } else if (controller.mRecording && touches != null && touches.size() > 0) {
               // Adds the time since the last press to mLastRecordTime, e.g. a last press at 5000
               // and now at 5600 adds 600.
               system2 = controller.mLastRecordTime;
               diff = SystemClock.elapsedRealtime() - (Long)touches.getLast();
               controller.mLastRecordTime = system2 + diff;
               controller.mRecording = false;
            }
         }
         break;
      }
   }
}
