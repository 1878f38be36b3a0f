package app.event;

import app.fingerprint.dialog.SettingEventHandler;

import com.vivo.fingerprintui.event.SettingEvent;

import java.util.function.Consumer;

/**
 * Per-listener setting actions, chosen by kind. Kind 3 hands the event to one registered
 * SettingEventHandler; SettingsMonitor's dispatch runs it for each listener on the main handler.
 */
public final class SettingEventAction implements Consumer<Object> {
    public final int kind;
    public final SettingEvent event;

    public SettingEventAction(int kind, SettingEvent event) {
        this.kind = kind;
        this.event = event;
    }

    @Override
    public void accept(Object listener) {
        switch (kind) {
            case 3:
                ((SettingEventHandler) listener).handleSettingEvent(event);
                return;
            default:
                return;
        }
    }
}
