/*
 * Writes one warning log entry per thread, holding its name, state and stack frames.
 */
package com.vivo.fingerprintui.util;

import app.core.AppLog;

import java.util.Map;

public final class ThreadDumper {
    /**
     * Logs the stack of every live thread of this process.
     */
    public static void dumpThreads() {
        // The thread map is a single snapshot, and a thread with an empty stack logs only its
        // header line.
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            StringBuilder sb = new StringBuilder();
            sb.append('"').append(thread.getName()).append("\" ").append(thread.getState());
            for (StackTraceElement element : entry.getValue()) {
                sb.append("\n    at ").append(element);
            }
            AppLog.warn("ThreadDumper", sb.toString());
        }
    }
}
