package com.vivo.vcode.transbaseproxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host stand-in for the vendor ROM's data-collection SDK (events go to the vendor's collection
 * service). A plain stand-in: each single event is kept in {@code events}.
 */
public final class EventTransferProxy {
    public static final List<Event> events = new ArrayList<>();

    private EventTransferProxy() {
    }

    public static boolean singleEvent(String module, String label, long time, long duration, Map<String, String> params) {
        synchronized (events) {
            events.add(new Event(module, label, time, duration, params != null ? new HashMap<>(params) : new HashMap<>()));
        }
        return true;
    }

    public static final class Event {
        public final String module;
        public final String label;
        public final long time;
        public final long duration;
        public final Map<String, String> params;

        Event(String module, String label, long time, long duration, Map<String, String> params) {
            this.module = module;
            this.label = label;
            this.time = time;
            this.duration = duration;
            this.params = params;
        }
    }
}
