package app.monitor;

import app.core.AppLog;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shared keyguard and face-unlock state variables (a Dependency singleton). The keyguard side
 * writes the flags; the dialog, icon and unlock controllers read them. The face state and the
 * thread ids registered here make up the state string that is handed to the HAL (command 32539).
 */
public final class IxtaBexBridge {
    public volatile boolean enabled;
    public volatile boolean active;
    public volatile boolean aodOpen;
    public volatile boolean aodActive;
    public volatile boolean ready;
    public volatile boolean locked;
    public volatile boolean sleepFromPowerKey;
    public volatile boolean stopListenByForbid;
    public volatile boolean stopListenTriggeredByKeyguard;
    public final Map<String, Integer> threadIds = new LinkedHashMap<>();

    public final synchronized void registerThreadId(int tid, String name) {
        AppLog.debug("FingerprintUiVariable", "registerThreadId %s: %d", name, tid);
        threadIds.put(name, tid);
    }

    /** "name:value" pairs, comma-separated: the face flags, then each registered thread id. */
    public final synchronized String getStateString() {
        StringBuilder sb = new StringBuilder();
        sb.append("faceEnabled:").append(enabled ? 1 : 0)
                .append(",stopListenByForbid:").append(stopListenByForbid ? 1 : 0)
                .append(",stopListenTriggeredByKeyguard:").append(stopListenTriggeredByKeyguard ? 1 : 0);
        for (Map.Entry<String, Integer> e : threadIds.entrySet()) {
            sb.append(',').append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.toString();
    }
}
