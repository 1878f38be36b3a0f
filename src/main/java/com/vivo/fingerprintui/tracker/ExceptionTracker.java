/*
 * Turns AppCrashEvent reports from the default EventBus into dialogs. startTrack registers the
 * instance and stopTrack removes it. In between, each delivered event is logged and queued on
 * mHandler, which runs handleException on the looper fetched from Dependency in the constructor.
 * handleException picks the dialog text from string resources by the event's type, and shows two
 * of the types only on debuggable builds.
 */
package com.vivo.fingerprintui.tracker;

import androidx.annotation.Keep;
import app.core.AppLog;
import app.core.ThreadHandler;
import crash.AppCrashEvent;
import app.keyguard.bridge.Label;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.widget.ChildViewManager;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.DeviceUtils;

import java.util.List;
import java.util.logging.Level;

import org.greenrobot.eventbus.ThreadMode;

@Keep
public class ExceptionTracker {

    /**
     * Bound to the analysis looper, so dialog work runs there and not on the thread that posted
     * the event.
     */
    private final ThreadHandler mHandler;
    private static final String TAG = "ExceptionTracker";
    private final Context mContext;

    public ExceptionTracker(Context context) {
        this.mContext = context;
        Label looperKey = Dependency.analysisLooper;
        Looper backgroundLooper =
                (Looper) Dependency.instance.getDependency(looperKey);
        mHandler = new ThreadHandler(backgroundLooper, null);
    }

    /**
     * Runs handleException at once on the caller's thread, without the hand-off through mHandler
     * that onExceptionReport uses.
     */
    public static void onCrashEvent(ExceptionTracker tracker, AppCrashEvent crashEvent) {
        tracker.handleException(crashEvent);
    }

    /**
     * Builds a new ChildViewManager for each event. The four type checks are independent ifs, so a
     * type matching none of the four strings shows no dialog.
     */
    private void handleException(AppCrashEvent crashEvent) {
        ChildViewManager childViewManager = new ChildViewManager(mContext);
        String type = crashEvent.type;
        if (TextUtils.equals(type, "app_crash")) {
            String title = mContext.getString(2131689517);
            String message = mContext.getString(2131689516);
            // Only the app_crash dialog carries the event's time, added after a blank line.
            message = String.format(message + "\n\nTime:%s", crashEvent.time);
            childViewManager.showDialog(title, message);
        }
        // sensor_config_error and fp_alpha_config_error reach the user only when
        // DeviceUtils.debuggable is set; otherwise they are dropped without a dialog.
        if (DeviceUtils.debuggable) {
            if (TextUtils.equals(type, "sensor_config_error")) {
                String title = mContext.getString(2131689517);
                String message = mContext.getString(2131689519);
                childViewManager.showDialog(title, message);
            }
            if (TextUtils.equals(type, "fp_alpha_config_error")) {
                String title = mContext.getString(2131689517);
                String message = mContext.getString(2131689515);
                childViewManager.showDialog(title, message);
            }
        }
        if (TextUtils.equals(type, "report_bug")) {
            String title = mContext.getString(2131689517);
            String message = mContext.getString(2131689518);
            childViewManager.showDialog(title, message);
        }
    }

    /**
     * Because the subscription is sticky, this also receives the last AppCrashEvent posted before
     * registration. POSTING runs it on the posting thread, which is why the work is queued below.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onExceptionReport(AppCrashEvent crashEvent) {
        AppLog.debug(TAG, "onExceptionReport " + crashEvent);
        mHandler.sendNow(() -> handleException(crashEvent), 1207);
    }

    public void startTrack() {
        AppLog.debug(TAG, "ExceptionTracker enabled.");
        EventBus.getDefault().register(this);
    }

    public void stopTrack() {
        EventBus.getDefault().unregister(this);
    }

}
