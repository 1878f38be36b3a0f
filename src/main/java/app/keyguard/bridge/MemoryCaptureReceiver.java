/*
 * Watches for the device being unlocked and samples the process memory footprint, reporting a
 * suspected leak when total PSS crosses a limit. onReceive schedules a GuardedTaskRunner, built
 * with this receiver, on the service handler for each ACTION_USER_PRESENT broadcast. captureMemory
 * reads into the receiver's reused MemoryInfo and updates its leakTimes counter, which carries
 * state from one capture to the next. The figures are also forwarded to the analysis reporter when
 * one is registered.
 */
package app.keyguard.bridge;

import app.core.AppLog;
import app.core.ThreadHandler;
import app.fingerprint.report.BugreportCenter;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.fingerprint.report.MemoryReportTask;
import app.fingerprint.tasks.GuardedTaskRunner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.util.CommonUtils;
import com.vivo.fingerprintui.util.PerfTimer;

public final class MemoryCaptureReceiver extends BroadcastReceiver {

	/**
	 * In kB, like the MemoryInfo summaries: 1024*280 = 286720 kB (280 MiB) marks a suspected leak,
	 * and 1024*100 = 102400 kB (100 MiB) is the level at or below which the counter resets.
	 */
	private static final int PSS_LEAK_THREADHOLD = 1024*280;
	private static final int PSS_NORMAL_THREADHOLD = 1024*100;
	/**
	 * With 0, a bug is reported only when leakTimes is 0, that is, on the first high reading after
	 * a reset.
	 */
	private static final int MAX_LEAK_TIMES = 0;

	public final KeyguardService service;
	/**
	 * Number of readings at or above the leak threshold since PSS last fell to the normal
	 * threshold or below.
	 */
	public int leakTimes = 0;
	public final Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();

	public MemoryCaptureReceiver(KeyguardService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Broadcasts are ignored until the service has a handler.
		if (intent != null && service.handler != null) {
			try {
				if (TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
					// Only user-present broadcasts lead to scheduling; other actions are dropped.
					GuardedTaskRunner runnable = new GuardedTaskRunner(2, this);
					service.handler.replaceDelayed(runnable, 1100, 1200L);
				}
			} catch (Exception e) {
				AppLog.errorWithTrace("FpuiKeyguardService", "onReceive error : ", e);
			}
		}
	}

	public static void captureMemory(MemoryCaptureReceiver captureReceiver) {
		KeyguardService.logDebug("gc...");
		// Collecting twice around runFinalization lets objects freed by finalizers be reclaimed as
		// well, so the Java heap figure is closer to live data.
		System.gc();
		System.runFinalization();
		System.gc();

		final String tag = "FpuiKeyguardService";
		PerfTimer timer = new PerfTimer(tag);
		timer.start("memoryCapture");
		Debug.MemoryInfo memoryInfo = captureReceiver.memoryInfo;
		// Fills the reused MemoryInfo in place; the summary getters below read from it, all in kB.
		Debug.getMemoryInfo(memoryInfo);
		final int summaryJavaHeap = memoryInfo.getSummaryJavaHeap();
		final int summaryNativeHeap = memoryInfo.getSummaryNativeHeap();
		final int summaryCode = memoryInfo.getSummaryCode();
		final int summaryStack = memoryInfo.getSummaryStack();
		final int summaryGraphics = memoryInfo.getSummaryGraphics();
		final int summaryPrivateOther = memoryInfo.getSummaryPrivateOther();
		final int summarySystem = memoryInfo.getSummarySystem();

		final int summaryTotalPss = memoryInfo.getSummaryTotalPss();
		final int summaryTotalSwap = memoryInfo.getSummaryTotalSwap();
		KeyguardService.logDebug("totalPss: %dkB, totalSwap: %dkB, javaHeap: %dkB, nativeHeap: %dkB, code: %dkB, stack: %dkB, graphics: %dkB, privateOther: %dkB, system: %dkB",
				summaryTotalPss, summaryTotalSwap, summaryJavaHeap, summaryNativeHeap, summaryCode, summaryStack, summaryGraphics, summaryPrivateOther, summarySystem);

		final FingerprintAnalysisReporter analysisReporter = (FingerprintAnalysisReporter) Dependency.instance.getDependency(FingerprintAnalysisReporter.class);
		if (analysisReporter != null) {
			final ThreadHandler handler = analysisReporter.handler;
			if (handler != null) {
				Runnable r = new MemoryReportTask(analysisReporter,
						summaryJavaHeap, summaryNativeHeap, summaryPrivateOther,
						summaryGraphics, summarySystem, summaryTotalPss);
				// The report is queued on the reporter's handler, so the timer measures sampling
				// and queueing, not the report itself.
				handler.sendNow(r, 1227);
			}
		}
		timer.stop();

		// For example, a reading of 300000 kB is at least 286720, so it is logged. With leakTimes
		// at 0 a bug is reported and the counter becomes 1; a second such reading only raises it
		// to 2. A reading of 150000 kB leaves the counter unchanged, and only 102400 kB or less
		// resets it to 0, which re-arms the report.
		if (summaryTotalPss >= PSS_LEAK_THREADHOLD) {
			final long elapsedRealTime = SystemClock.elapsedRealtime();
			final KeyguardService keyguardService = captureReceiver.service;
			KeyguardService.logDebug("boot time: %s, live time: %s, pss: %dKiB, threahold: %dKiB, leakTimes: %d",
					CommonUtils.formatDuration(elapsedRealTime),
					CommonUtils.formatDuration(elapsedRealTime - keyguardService.startTime),
					summaryTotalPss, (long) PSS_LEAK_THREADHOLD, captureReceiver.leakTimes);
			if (captureReceiver.leakTimes <= MAX_LEAK_TIMES) {
				BugreportCenter.reportBugWithSub(1, "memory-leak");
			}
			// If leakTimes + 1 overflows, it wraps negative and Math.max clamps it to 0.
			captureReceiver.leakTimes = Math.max(captureReceiver.leakTimes + 1, 0);
		} else if (summaryTotalPss <= PSS_NORMAL_THREADHOLD) {
			captureReceiver.leakTimes = 0;
		}
	}
}
