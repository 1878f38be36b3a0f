/*
 * Receives analysis-session callbacks and turns them into latch countdowns so a test thread can
 * block until the expected events arrive. Session events of type 3 and every finished session
 * count the shared latch down once. Type 4 events are only logged and any other type is ignored.
 * waitForShooter builds one of these with a latch of two.
 */
package fingerprint.test;

import app.core.AppLog;

import com.vivo.fingerprint.analysis.AnalysisEvent;
import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.analysis.AnalysisSession;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public final class AnalysisCallback implements AnalysisManager.EventCallback {

    /**
     * Owned by the caller that awaits it; this class only counts it down.
     */
    public final CountDownLatch latch;

    public AnalysisCallback(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onSessionEvent(int evtType, String session, String event, int extra) {
        // Only type 3 counts toward completion; type 4 merely logs, so it never releases a waiting
        // thread.
        if (evtType == 3) {
            AppLog.debug("AnalysisTest", "== On session: %s triggered by event: %s, action: %d, flags: 0x%02x", session, event, evtType, extra);
            this.latch.countDown();
        } else if (evtType == 4) {
            AppLog.debug("AnalysisTest", "== On event: %s triggered on session: %s, action: %d, flags: 0x%02x", event, session, evtType, extra);
        }

    }

    @Override
    public void onSessionFinished(AnalysisSession session) {
        AppLog.debug("AnalysisTest", "session: %s finished", session.name);
        // Each event is printed by name and value before the latch is released, so the waiter
        // wakes only after the whole list has been logged.
        ArrayList events = session.events;
        int size = events.size();

        for (int i = 0; i < size; i++) {
            AnalysisEvent evt = (AnalysisEvent) events.get(i);
            AppLog.debug("AnalysisTest", " == event: %s, value: %s", evt.name, evt.value);
        }

        this.latch.countDown();
    }
}
