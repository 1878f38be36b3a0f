package com.vivo.fingerprint.analysis;

import android.os.Process;
import android.os.SharedMemory;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Host stand-in for the vendor analysis framework (a system service, also reached through static
 * trace calls). It keeps sessions, each a rule naming an ordered list of events, registered from
 * the rule's XML ({@code <rule name=".." type=".." enabled=".."><events><event name=".."/>...}).
 * A traced event that is the first of an enabled session starts a run of it (callback action 3),
 * each event of a running session is recorded (action 4), and the session's last event finishes
 * the run: the session with its events goes to the callback registered for its name. Every
 * traced event is also kept in a log that captureLog returns.
 */
public class AnalysisManager {
    public static final int ACTION_SESSION_STARTED = 3;
    public static final int ACTION_EVENT_RECORDED = 4;

    private static final AnalysisManager instance = new AnalysisManager();

    private final Map<String, Rule> rules = new HashMap<>();
    private final Map<String, EventCallback> callbacks = new HashMap<>();
    private final StringBuilder traceLog = new StringBuilder();

    public static AnalysisManager get() {
        return instance;
    }

    public static void trace(String event) {
        instance.onEvent(event, null);
    }

    public static void trace(String event, String value) {
        instance.onEvent(event, value);
    }

    /** A point placed by test code; handled as a traced event with a value. */
    public static void stub(String event, String value) {
        instance.onEvent(event, value);
    }

    public synchronized void registerEventCallback(String session, EventCallback callback) {
        callbacks.put(session, callback);
    }

    public synchronized void unregisterEventCallback(String session) {
        callbacks.remove(session);
    }

    /** Registers every rule in the XML; a malformed rule registers nothing. */
    public void registerSession(String owner, String xml, int flags) {
        ArrayList<Rule> parsed = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            Rule rule = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("rule".equals(parser.getName())) {
                    rule = new Rule(parser.getAttributeValue(null, "name"),
                            typeOf(parser.getAttributeValue(null, "type")),
                            !"false".equals(parser.getAttributeValue(null, "enabled")));
                    parsed.add(rule);
                } else if ("event".equals(parser.getName()) && rule != null) {
                    rule.events.add(parser.getAttributeValue(null, "name"));
                }
            }
        } catch (Exception e) {
            return;
        }
        synchronized (this) {
            for (Rule rule : parsed) {
                if (rule.name != null) {
                    rules.put(rule.name, rule);
                }
            }
        }
    }

    public synchronized void unregisterSession(String name) {
        rules.remove(name);
    }

    public synchronized boolean isSessionExist(String name) {
        return rules.containsKey(name);
    }

    public synchronized boolean isSessionEnabled(String name) {
        Rule rule = rules.get(name);
        return rule != null && rule.enabled;
    }

    public synchronized void setSessionEnabled(String name, boolean enabled) {
        Rule rule = rules.get(name);
        if (rule != null) {
            rule.enabled = enabled;
            rule.running = null;
        }
    }

    /** The stack traces of this process's threads; other processes are not reachable here. */
    public SharedMemory dumpStackTracesAsSharedMemory(int type, int pid, int timeoutSeconds) {
        if (pid != Process.myPid()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            sb.append('"').append(entry.getKey().getName()).append("\"\n");
            for (StackTraceElement element : entry.getValue()) {
                sb.append("  at ").append(element).append('\n');
            }
        }
        return toSharedMemory(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The host has no kernel log. */
    public SharedMemory captureKernelLog() {
        return null;
    }

    /** The events traced so far, one line each, whichever log is asked for. */
    public synchronized byte[] captureLog(int which) {
        return traceLog.toString().getBytes(StandardCharsets.UTF_8);
    }

    void onEvent(String event, String value) {
        long[] timestamp = {SystemClock.elapsedRealtimeNanos(), System.currentTimeMillis()};
        ArrayList<Runnable> deliveries = new ArrayList<>();
        synchronized (this) {
            traceLog.append(timestamp[1]).append(' ').append(event);
            if (value != null) {
                traceLog.append('=').append(value);
            }
            traceLog.append('\n');
            for (Rule rule : rules.values()) {
                int index = rule.events.indexOf(event);
                if (!rule.enabled || index < 0) {
                    continue;
                }
                EventCallback callback = callbacks.get(rule.name);
                if (index == 0) {
                    rule.running = new ArrayList<>();
                    if (callback != null) {
                        deliveries.add(() -> callback.onSessionEvent(ACTION_SESSION_STARTED, rule.name, event, 0));
                    }
                }
                if (rule.running == null) {
                    continue;
                }
                rule.running.add(new AnalysisEvent(event, value, timestamp, "elapsedRealtimeNanos"));
                if (callback != null) {
                    deliveries.add(() -> callback.onSessionEvent(ACTION_EVENT_RECORDED, rule.name, event, 0));
                }
                if (index == rule.events.size() - 1) {
                    AnalysisSession session = new AnalysisSession(rule.name, rule.type, rule.running);
                    rule.running = null;
                    if (callback != null) {
                        deliveries.add(() -> callback.onSessionFinished(session));
                    }
                }
            }
        }
        for (Runnable delivery : deliveries) {
            delivery.run();
        }
    }

    private static int typeOf(String type) {
        if ("statistics".equals(type)) {
            return 1;
        }
        if ("exception".equals(type)) {
            return 2;
        }
        return 0;
    }

    private static SharedMemory toSharedMemory(byte[] bytes) {
        if (bytes.length == 0) {
            return null;
        }
        try {
            SharedMemory memory = SharedMemory.create("stack-traces", bytes.length);
            ByteBuffer buffer = memory.mapReadWrite();
            buffer.put(bytes);
            SharedMemory.unmap(buffer);
            return memory;
        } catch (ErrnoException e) {
            return null;
        }
    }

    private static final class Rule {
        final String name;
        final int type;
        boolean enabled;
        final ArrayList<String> events = new ArrayList<>();
        ArrayList<AnalysisEvent> running;

        Rule(String name, int type, boolean enabled) {
            this.name = name;
            this.type = type;
            this.enabled = enabled;
        }
    }

    public interface EventCallback {
        default void onSessionEvent(int action, String session, String event, int flags) {
        }

        void onSessionFinished(AnalysisSession session);
    }
}
