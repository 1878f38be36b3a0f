/*
 * Derives a Boolean from camera or up-slide gesture broadcasts depending on mode, with
 * gestureActive as state carried between intents. In mode 1, updateValue stores the parsed result
 * and returns gestureActive as its change flag.
 */
package app.monitor;

import android.content.Intent;
import android.text.TextUtils;
import app.core.AppLog;

public final class UpslideCameraMonitor extends BroadcastSetting {
    /**
     * Mode 0 sets it on a normal-camera open and clears it on a normal-camera close or a whitelist
     * close; the other modes set it on gesture start and end.
     */
    public boolean gestureActive;
    public final int mode;

    public UpslideCameraMonitor(SettingsMonitor svc, String key, String[] actions, int mode) {
        super(svc, key, actions);
        this.mode = mode;
    }

    @Override
    public final Boolean parseIntent(Intent intent) {
        boolean changed;
        boolean on;
        switch (this.mode) {
            case 0:
                changed = false;
                try {
                    String action = intent.getAction();
                    on = TextUtils.equals("true", intent.getStringExtra("isNormalCamera"));
                    // Mode 0 starts from false, not the current value, so only a preview start or
                    // a non-normal camera open or close while gestureActive is set returns true.
                    if (!TextUtils.equals(action, "com.android.camera.ACTION_OPEN_CAMERA")
                            && !TextUtils.equals(action, "com.android.camera.ACTION_CLOSE_CAMERA")) {
                        if (TextUtils.equals(action, "com.android.camera.WHITELIST_CLOSE")) {
                            this.gestureActive = false;
                        } else if (TextUtils.equals(action, "com.android.camera.ACTION_START_PREVIEW") && this.gestureActive) {
                            changed = true;
                        }
                    } else if (on) {
                        this.gestureActive = TextUtils.equals(action, "com.android.camera.ACTION_OPEN_CAMERA");
                    } else {
                        // E.g. a normal open, then a close with isNormalCamera false, returns true
                        // because gestureActive is still set.
                        changed = this.gestureActive;
                    }
                } catch (Exception e) {
                    AppLog.errorWithTrace("SettingsMonitor", "onUpdate error : ", e);
                }
                if (changed) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            default:
                String reason = null;
                changed = ((Boolean) this.value).booleanValue();
                try {
                    String action2 = intent.getAction();
                    // Gesture end marks active and reads end_target; gesture start marks active
                    // and reports true.
                    if ("com.vivo.upslide.intent.action.GESTURE_END".equals(action2)) {
                        this.gestureActive = true;
                        reason = intent.getStringExtra("end_target");
                        SettingsMonitor.logInfo("gesture reason:%s", reason);
                    } else if ("com.vivo.upslide.intent.action.GESTURE_START".equals(action2)) {
                        this.gestureActive = true;
                        changed = true;
                    }
                } catch (Exception e2) {
                    AppLog.errorWithTrace("SettingsMonitor", "onUpdate error : ", e2);
                }
                // A last_app target forces false while leaving gestureActive set; any other
                // non-empty target clears gestureActive and keeps the result.
                if (!TextUtils.isEmpty(reason)) {
                    if ("last_app".equals(reason)) {
                        changed = false;
                    } else {
                        this.gestureActive = false;
                    }
                }
                if (changed) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
        }
    }

    @Override
    public boolean updateValue(Object userData) {
        switch (this.mode) {
            case 1:
                // Mode 1 always stores the parsed value, and the change flag is gestureActive,
                // e.g. a gesture end with a target other than last_app stores the current value
                // and returns false.
                this.value = parseIntent((Intent) userData);
                return this.gestureActive;
            default:
                return super.updateValue(userData);
        }
    }
}
