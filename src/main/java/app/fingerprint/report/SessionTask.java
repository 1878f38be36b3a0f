/*
 * Hands an AnalysisSession to the UnlockSpeedAnalyzer under a fixed label chosen by the task type.
 * Types 0 to 3 log session events for screen-off and screen-on unlocks on optical and capacitive
 * sensors. Types 4 to 6, and every value outside 0 to 6, report unlock speed for the same four
 * cases.
 */
package app.fingerprint.report;

import com.vivo.fingerprint.analysis.AnalysisSession;

public final class SessionTask implements Runnable {
    public final int taskType;
    public final UnlockSpeedAnalyzer owner;
    public final AnalysisSession session;

    public SessionTask(UnlockSpeedAnalyzer owner, AnalysisSession session, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
        this.session = session;
    }

    @Override
    public final void run() {
        // Any value outside 0 to 6, such as 7, 9 or -1, lands in the default branch and reports
        // capacitive screen-on speed.
        switch (taskType) {
            case 0:
                AnalysisSession logSession = session;
                owner.logSessionEvents(logSession, "unlockScreenOffOptical");
                return;
            case 1:
                AnalysisSession session2 = session;
                owner.logSessionEvents(session2, "unlockScreenOnOptical");
                return;
            case 2:
                AnalysisSession session3 = session;
                owner.logSessionEvents(session3, "unlockScreenOffCapacitive");
                return;
            case 3:
                AnalysisSession session4 = session;
                owner.logSessionEvents(session4, "unlockScreenOnCapacitive");
                return;
            case 4:
                AnalysisSession session5 = session;
                owner.reportOpticalSpeed(session5, "unlockSpeedOpticalScreenOff");
                return;
            case 5:
                AnalysisSession session6 = session;
                owner.reportOpticalSpeed(session6, "unlockSpeedOpticalScreenOn");
                return;
            case 6:
                AnalysisSession session7 = session;
                owner.reportCapacitiveSpeed(session7, "unlockSpeedCapacitiveScreenOff");
                return;
            default:
                AnalysisSession session8 = session;
                owner.reportCapacitiveSpeed(session8, "unlockSpeedCapacitiveScreenOn");
        }
    }
}
