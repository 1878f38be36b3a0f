/*
 * Handles one key event on the scheduler. It appends a record to the host's shared ring history,
 * then tests each of the host's rhythms against windows of that history at successive offsets. A
 * window matches when every step passes: key steps consume one record each, and interval steps
 * compare the previous record with the current one. The first match reports through the tracker
 * registered for its rhythm id, if there is one, then empties the history and returns.
 */
package app.fingerprint.report;

import android.view.KeyEvent;

import app.core.LongBitSet;

public final class KeyRhythmTask implements Runnable {
    public final SystemKeyListener host;
    public final int keyCode;
    public final int action;
    public final KeyEvent event;

    public KeyRhythmTask(SystemKeyListener host, int keyCode, int action, KeyEvent event) {
        this.host = host;
        this.keyCode = keyCode;
        this.action = action;
        this.event = event;
    }

    @Override
    public final void run() {
        SystemKeyListener host = this.host;

        LongBitSet keyHistory = host.keyHistory;
        long eventTime = event.getEventTime();
        int keyCode = this.keyCode;
        int action = this.action;

        KeyEventRecord eventRecord;
        eventRecord = new KeyEventRecord();
        eventRecord.keyCode = keyCode;
        eventRecord.action = action;
        eventRecord.timeMillis = eventTime;

        // the history is a ring buffer indexed by a running counter
        Object[] entries = (Object[]) keyHistory.overflow;
        // The counter is post-incremented and taken modulo the array length, so with 16 slots the
        // seventeenth record (counter 16) overwrites slot 0.
        entries[(int) Math.abs(keyHistory.bits++ % entries.length)] = eventRecord;

        Rhythm[] rhythms = host.rhythms;
        for (Rhythm rhythm : rhythms) {
            int currentOffset = 0;
            int keyHistorySize = keyHistory.size();
            while (currentOffset < keyHistorySize && rhythm.keyCount <= keyHistorySize - currentOffset) {
                RhythmStep[] steps = rhythm.steps;
                // Only offsets that leave no more records than steps are tried. With 16 records
                // and a 3-step rhythm of 2 keys, offsets 0 to 12 are skipped and 13 and 14 are
                // tried; the outer loop stops at 15 because 2 keys need 2 records.
                if (steps.length < keyHistory.size() - currentOffset) {
                    ++currentOffset;
                    continue;
                }

                int n = 0;
                int historyIndex = currentOffset;
                // The index stops at the history end, so a window that runs out of records leaves
                // n below steps.length and does not match.
                while (n < steps.length && historyIndex < keyHistory.size()) {
                    RhythmStep step = steps[n];

                    if (step instanceof KeyRule) {
                        KeyRule keyRule = (KeyRule) step;

                        KeyEventRecord record;
                        record = (KeyEventRecord) keyHistory.getAt(historyIndex);

                        if (keyRule.keyCode != record.keyCode ||
                            keyRule.action != record.action) {
                            break;
                        }
                        ++historyIndex;
                    } else if (step instanceof IntervalRule) {
                        IntervalRule intervalRule = (IntervalRule) step;
                        // Index 0 has no earlier record to measure a gap from.
                        if (historyIndex <= 0)
                            break;

                        long gap = intervalRule.maxGapMillis;
                        KeyEventRecord record;

                        record = (KeyEventRecord) keyHistory.getAt(historyIndex - 1);
                        KeyEventRecord record1 = (KeyEventRecord) keyHistory.getAt(historyIndex);

                        // gaps under 600ms must not be reached, longer gaps must be reached
                        boolean shouldMatch = gap < 600;
                        // With 200, a gap of 150 passes and 250 fails; with 3000, a gap of at
                        // least 3000 passes, so the key was held that long.
                        boolean isMatched = record1.timeMillis - record.timeMillis < gap;

                        if (shouldMatch != isMatched) {
                            break;
                        }
                    } else {
                        break;
                    }

                    ++n;
                }

                if (n >= steps.length) {
                    BugreportCenter.debugLog("trigger rhythm %d", rhythm.id);

                    // With no tracker for this id nothing is reported, but the history is still
                    // cleared.
                    ActivityLifecycleTracker task = (ActivityLifecycleTracker)
                            host.rhythmTasks.get(rhythm.id);

                    if (task != null) {
                        BugreportCenter center = task.center;
                        BugreportCenter.reportBugWithSub(0, "custom-other");

                        center.fileGuard.vibrate();
                    }

                    for (int index = 0; index < keyHistory.size(); ++index) {
                        ((Object[]) keyHistory.overflow)[index] = null; // clear the whole history
                    }

                    // Resetting the counter puts the next record in slot 0, and returning skips
                    // the remaining rhythms.
                    keyHistory.bits = 0;
                    return;
                }

                ++currentOffset;
            }
        }
    }
}
