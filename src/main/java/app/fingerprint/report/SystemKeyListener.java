/*
 * Receives key events through a Binder stub and, when enabled, posts each one to the scheduler as
 * a KeyRhythmTask, which matches it against the rhythms built here. The constructor sets up the
 * 16-record history and the rhythm-id-to-tracker map that those tasks read and clear. It also
 * parses each raw int row into a Rhythm. Enabled starts false, so onKey drops every event until it
 * is set, and a matched rhythm reports only if rhythmTasks holds a tracker for its id.
 */
package app.fingerprint.report;

import android.util.SparseArray;
import android.view.KeyEvent;

import app.core.LongBitSet;
import app.core.ThreadHandler;
import app.text.StringUtils;
import app.core.AppLog;
import com.vivo.fingerprint.ui.ISystemKeyListener;

import java.util.ArrayList;
import java.util.List;

public final class SystemKeyListener extends ISystemKeyListener.Stub {
    public final LongBitSet keyHistory;
    /**
     * Keyed by rhythm id, so the two id 0 rows share one tracker.
     */
    public final SparseArray rhythmTasks;
    public final Rhythm[] rhythms;
    public boolean enabled;
    public final ThreadHandler scheduler;

    public SystemKeyListener(ThreadHandler scheduler) {
        this.scheduler = scheduler;
        // Capacity 16 is the RHYTHM_SIZE named in the warning below.
        keyHistory = new LongBitSet(KeyEventRecord.class, 16);
        rhythmTasks = new SparseArray(2);

        RhythmStep step1;

        // 5 rhythms
        int[][] rawRhythms = {
                ///////////////////////////////////////////////////////////////////////
                // volume up: KEYCODE_VOLUME_UP, volume down: KEYCODE_VOLUME_DOWN
                ///////////////////////////////////////////////////////////////////////

                // id 0: volume down, less than 200ms interval, then volume up
                {0, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN,
                        200,
                        KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_DOWN},

                // id 0: volume up, less than 200ms interval, then volume down
                {0, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_DOWN,
                        200,
                        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN},

                // id 1: volume down held at least 3000ms three times, each press less than 400ms after the release
                {1, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN,
                        3000,
                        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_UP,
                        400,
                        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN,
                        3000,
                        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_UP,
                        400,
                        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN,
                        3000,
                        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_UP},

                // id 2: volume down clicked 2 times, then volume up 2 times
                {2, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_UP},

                // id 3: volume down and volume up clicked alternately, four times each
                {3, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_UP},
        };

        // Each row starts with the rhythm id. After it, a value of at most 318 followed by
        // ACTION_DOWN or ACTION_UP is read as a key step, and any other value becomes an interval
        // step holding that value in milliseconds.
        final List<Rhythm> cache = new ArrayList<Rhythm>(rawRhythms.length);

        for (int index = 0; index < rawRhythms.length; index++) {
            int[] r = rawRhythms[index];
            final List<RhythmStep> steps = new ArrayList<RhythmStep>();
            int i = 1;
            while (i < r.length) {
                int keyCode = r[i];

                // For the first id 0 row, 25 then 0 gives a key step. 200 is followed by 24, not
                // an action, so it becomes IntervalRule(200). Then 24 and 0 give a key step, for 3
                // steps and keyCount 2.
                if (keyCode <= 318 && i + 1 < r.length &&
                        (r[i + 1] == KeyEvent.ACTION_DOWN || r[i + 1] == KeyEvent.ACTION_UP)) {

                    // Two key pairs in a row get an IntervalRule(400) between them, so adjacent
                    // keys must be under 400ms apart; the id 2 row becomes 8 keys and 7 intervals,
                    // 15 steps.
                    if (!steps.isEmpty() && steps.get(steps.size() - 1) instanceof KeyRule)
                        steps.add(new IntervalRule(400));

                    int action = r[i + 1];
                    KeyRule rule = new KeyRule();
                    rule.keyCode = keyCode;
                    rule.action = action;
                    step1 = rule;

                    i += 2;
                } else {
                    // Also taken when a key code is the last value, with no action after it.
                    step1 = new IntervalRule(keyCode);
                    ++i;
                }

                steps.add(step1);
            }

            final RhythmStep[] array = new RhythmStep[steps.size()];
            Rhythm rhythm = null;

            // Steps are empty only for a row holding just the id, which is logged and skipped.
            if (!steps.isEmpty()) {
                int id = r[0];
                RhythmStep[] originSteps = steps.toArray(array);
                Rhythm built = new Rhythm();
                built.id = id;
                built.steps = originSteps;
                int counted = 0;

                RhythmStep[] builtSteps = built.steps;

                for (Object o : builtSteps) {
                    if (o instanceof KeyRule) {
                        ++counted;
                    }
                }

                built.keyCount = counted;
                rhythm = built;
            }

            if (rhythm != null) {
                // Such a rhythm cannot fit the history but is still kept; the id 3 row, with 16
                // keys and 31 steps, sits exactly at the limit.
                if (rhythm.keyCount > 16) {
                    AppLog.warn("BugreportCenter", "rhythm wouldn't triggered for keyCount(%d) greater than RHYTHM_SIZE(%d)", rhythm.keyCount, 16);
                }

                cache.add(rhythm);
            } else {
                BugreportCenter.infoLog(StringUtils.concat(index, "tune parse failed at "));
            }
        }

        // Rows keep their order, which is the order KeyRhythmTask tries them in, so an earlier
        // rhythm wins when both match.
        rhythms = cache.toArray(new Rhythm[0]);
    }

    @Override
    public final void onKey(int action, KeyEvent event) {
        // Events are dropped while disabled, before any task is built.
        if (!enabled) {
            return;
        }

        ThreadHandler host = scheduler;
        int keyCode = event.getKeyCode();

        KeyRhythmTask task = new KeyRhythmTask(this, keyCode, action, event);
        // The key code is read here and the event time later in the task; action is the caller's
        // argument, not taken from the event.
        host.sendNow(task, 1202);
    }
}
