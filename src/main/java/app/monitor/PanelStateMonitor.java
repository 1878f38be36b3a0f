/*
 * Turns a broadcast into a visible/hidden Boolean, with the parsing rule chosen by mode. Modes 1,
 * 2 and the default start from the current value and override it only when the intent carries a
 * recognised state, so unrelated or malformed intents keep the last state. Extraction errors are
 * logged and leave the current value as the result.
 */
package app.monitor;

import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;
import app.core.AppLog;

public final class PanelStateMonitor extends BroadcastSetting {
    public final int mode;

    public PanelStateMonitor(SettingsMonitor svc, String key, String[] actions, int mode) {
        super(svc, key, actions);
        this.mode = mode;
    }

    public PanelStateMonitor(SettingsMonitor svc, String key, int mode) {
        super(svc, key);
        this.mode = mode;
    }

    @Override
    public final Boolean parseIntent(Intent intent) {
        boolean visible;
        switch (this.mode) {
            case 0:
                // Mode 0 ignores the intent content and flips the stored value, so every delivered
                // broadcast toggles it.
                return Boolean.valueOf(!((Boolean) this.value).booleanValue());
            case 1:
                visible = ((Boolean) this.value).booleanValue();
                try {
                    // A missing bundle makes the getString call throw; the catch below then keeps
                    // the current value.
                    BaseBundle bundle = intent.getBundleExtra("UDFingerprint");
                    String pkg = bundle.getString("pkgname", "unknown");
                    String reason = bundle.getString("reason", "unknown");
                    // The icon flag is only used when both the package name and the reason are
                    // present; if either is absent the current value is kept.
                    if (!("unknown".equals(pkg) || "unknown".equals(reason))) {
                        visible = bundle.getBoolean("fingericon");
                        AppLog.debug("SettingsMonitor", "onReceive, dialog: " + pkg + ", reason:" + reason + ", " + "show" + ":" + visible);
                    }
                } catch (Exception e22) {
                    AppLog.errorWithTrace("SettingsMonitor", "onUpdate error : ", e22);
                }
                if (visible) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            case 2:
                visible = ((Boolean) this.value).booleanValue();
                try {
                    String state2 = intent.getStringExtra("state");
                    // Only the exact strings show and hide change the state; any other or missing
                    // value keeps it.
                    if ("show".equals(state2)) {
                        visible = true;
                    } else if ("hide".equals(state2)) {
                        visible = false;
                    }
                } catch (Exception e2) {
                    AppLog.errorWithTrace("SettingsMonitor", "onUpdate error : ", e2);
                }
                if (visible) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            default:
                String state = null;
                visible = ((Boolean) this.value).booleanValue();
                try {
                    String action = intent.getAction();
                    // Each recognised action stores its state under a different extra name; any
                    // other action leaves state null.
                    boolean isDialog = "vivo.intent.action.UPSLIDE_PANEL_STATE_CHANGED".equals(action);
                    if (isDialog) {
                        state = intent.getStringExtra("panel_state");
                    } else if ("vivo.intent.action.STATUS_BAR_STATE_CHANGED".equals(action)) {
                        state = intent.getStringExtra("state");
                    }
                } catch (Exception e) {
                    AppLog.errorWithTrace("SettingsMonitor", "onUpdate error : ", e);
                }
                // Expanding states map to visible and collapsed or closed to hidden; an empty or
                // unknown state keeps the current value, e.g. a state of opening returns the
                // stored value unchanged.
                if (!TextUtils.isEmpty(state)) {
                    if ("starting_expand".equals(state)) {
                        visible = true;
                    } else if ("expand".equals(state)) {
                        visible = true;
                    } else if ("collapsed".equals(state)) {
                        visible = false;
                    } else if ("closed".equals(state)) {
                        visible = false;
                    }
                }
                if (visible) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
        }
    }
}
