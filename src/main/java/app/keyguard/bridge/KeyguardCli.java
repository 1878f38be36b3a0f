/*
 * Exposes a debug command line for the keyguard process, built on Apache Commons CLI. The
 * constructor registers every option with its help text, and handleCommand receives an option's
 * short name plus its argument array and routes it to the matching subsystem. Most subsystems are
 * looked up in the Dependency registry at call time, while the keyguard monitor and the test
 * controller are held from construction. Output goes to the PrintWriter kept by the base class,
 * and the boolean result says whether the command was accepted. recordUnlockSpeed serves both the
 * -r path and the legacy -d speed path.
 */
package app.keyguard.bridge;

import org.apache.commons.cli.Option;
import app.color.DelegatingAdapter;
import app.core.AppLog;
import app.core.FileIoUtils;
import app.fingerprint.report.LooperStatsMonitor;
import app.fingerprint.report.UnlockSpeedAnalyzer;
import app.fingerprint.tasks.TaskRunner;
import app.monitor.SensorMonitor;
import fingerprint.test.FingerprintTestCommands;
import fingerprint.test.FingerprintTester;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Size;

import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.keyguard.KeyguardUpdateMonitor;
import com.vivo.fingerprintui.util.CommonUtils;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.FeatureFlags;
import com.vivo.fingerprintui.util.LogUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;

public final class KeyguardCli extends BaseCli {

	/**
	 * Read only by the default branch of -d, which appends this monitor's dump to the output.
	 */
	public final KeyguardUpdateMonitor keyguard;
	/**
	 * Receives the words and numeric code sent with -S.
	 */
	public final DelegatingAdapter testController;

	public KeyguardCli(Context context, KeyguardUpdateMonitor keyguard,
            DelegatingAdapter testController, FileDescriptor out, PrintWriter pw) {
		super(context, out, pw);

		this.keyguard = keyguard;
		this.testController = testController;
		// Each option below reuses this builder variable. handleCommand matches on the short names
		// given here ("t", "st", "at", ...), so renaming an option needs its branch in
		// handleCommand renamed too.
		Option.Builder builder;

		// Test
		builder = Option.builder("t");
		builder.longOpt("test");
		builder.hasArgs();
		// hasArgs with optionalArg lets -t be typed with no target; handleCommand then answers
		// with an error when args is null.
		builder.optionalArg(true);
		builder.desc("Run test TARGET [ARG].\n"
				+ "TARGET [ARG]\n"
				+ "    log  - Run log test.\n"
				+ "    collect_log  - Run log collector test.\n"
				+ "    diagnosis    - Run bugreport to diagnosis test.\n"
				+ "    report [ARG]    - Test Bugreport center.\n"
				+ "           [EMPTY]  - Run or stop to run bugreport center test.\n"
				+ "           clear    - Clear report in bugreport center.\n"
				+ "           numoccurs [REASON|clear] - Get or clear num of occurs for bugs.\n"
				+ "                   EMPTY - Get total num of occurs for all reasons.\n"
				+ "                   crash - Get num of occurs for crash.\n"
				+ "                   hal-died - Get or clear num of occurs for hal-died.\n"
				+ "                   hal-software-invalid - Get or clear num of occurs for hal-software-invalid.\n"
				+ "                   hal-udfp-hardware-invalid - Get or clear num of occurs for hal-udfp-hardware-invalid.\n"
				+ "                   hal-capacitive-fp-hardware-invalid - Get or clear num of occurs for hal-capacitive-fp-hardware-invalid.\n"
				+ "                   hal-initialize-timeout - Get or clear num of occurs for hal-initialize-timeout.\n"
				+ "                   fp-miss - Get or clear num of occurs for fp-miss.\n"
				+ "                   black-display - Get or clear num of occurs for black-display.\n"
				+ "                   custom-other - Get or clear num of occurs for custom-other.\n"
				+ "                   block-brightness - Get or clear num of occurs for block-brightness.\n"
				+ "                   unlock-timeout - Get or clear num of occurs for unlock-timeout.\n"
				+ "                   doze-timeout - Get or clear num of occurs for doze-timeout.\n"
				+ "                   cancel-authenticate-timeout - Get or clear num of occurs for cancel-authenticate-timeout.\n"
				+ "                   overlay-not-ready - Get or clear num of occurs for overlay-not-ready.\n"
				+ "                   wait-hbm-timeout - Get or clear num of occurs for wait-hbm-timeout.\n"
				+ "                   wait-hal-timeout - Get or clear num of occurs for wait-hal-timeout.\n"
				+ "                   clear - Clear num of occurs for all reasons.\n"
				+ "           feedback - Report a bug for feedback.\n"
				+ "           OTHER    - Report a buf for {OTHER}.\n"
				+ "    wakeUnlock  - Fingerprint unlock when screen off.\n"
				+ "    unlock      - Fingerprint unlock.\n"
				+ "           withoutIcon - Unlock without icon shown.\n"
				+ "    lock        - Lock screen.\n"
				+ "    gc          - Force to run gc synchronized.\n"
				+ "    analysis    - Test analysis system.\n"
				+ "    self        - Run self test.\n"
				+ "    auto        - Run auto test.\n"
				+ "    path        - Print external storage and app dir path.");
		options.addOption(builder.build());

		// Self-Test
		builder = Option.builder("st");
		builder.longOpt("self-test");
		// Any argument given to -st is ignored; handleCommand runs the same self test as -t self.
		builder.numberOfArgs(1);
		builder.optionalArg(true);
		builder.desc("Run self-test.");
		options.addOption(builder.build());

		// Auto-Test
		builder = Option.builder("at");
		builder.longOpt("auto-test");
		builder.argName("[ARGS]...");
		builder.hasArgs();
		builder.desc("Run auto test.");
		options.addOption(builder.build());

		// SayWord
		builder = Option.builder("S");
		builder.longOpt("say");
		builder.numberOfArgs(1);
		builder.required(false);
		builder.desc("Say words to SystemUi.");
		builder.argName("WORDS");
		options.addOption(builder.build());

		// Flush log.
		builder = Option.builder("f");
		builder.longOpt("flush");
		builder.numberOfArgs(1);
		builder.required(false);
		builder.desc("Flush log.\n"
				+ "    log - flush log cached to file.");
		builder.argName("TARGET");
		options.addOption(builder.build());

		// Record.
		builder = Option.builder("r");
		builder.longOpt("record");
		// The first value picks the target and the second is handed to recordUnlockSpeed as the
		// operation (start, stop, logv, logx).
		builder.hasArgs();
		builder.required(false);
		builder.desc("Recode fingerprint unlock speed.\n"
				+ "TARGET [ARG]\n"
				+ "    unlock-speed - same as 'speed'.\n"
				+ "    speed ARG    - fingerprint unlock speed.\n"
				+ "       start - start record unlock speed into report file.\n"
				+ "       stop  - finish to record unlock speed into report file.\n"
				+ "       logv  - enable unlock speed data log.\n"
				+ "       logx  - disable unlock speed data log.");
		options.addOption(builder.build());

		// Set sensor.
		builder = Option.builder("s");
		builder.longOpt("set-sensor");
		// The values are passed unparsed to SensorMonitor.dump, which interprets SENSOR and VALUE
		// itself.
		builder.hasArgs();
		builder.required(false);
		builder.desc("Set sensor enable state.\n"
				+ "SENSOR VALUE\n"
				+ "    motion\n"
				+ "        move  - simulate motion sensor to move state.\n"
				+ "        still - simulate motion sensor to still state.\n"
				+ "    proximity\n"
				+ "        near  - simulate proximity sensor to near status.\n"
				+ "        far   - simulate proximity sensor to far status.\n"
				+ "    light\n"
				+ "        high  - simulate light sensor to high light.\n"
				+ "        low   - simulate light sensor to low light.");
		options.addOption(builder.build());

		// Screen-Cap
		builder = Option.builder("c");
		builder.longOpt("screen-cap");
		builder.hasArgs();
		// Four values are needed to set the region; with fewer, handleCommand captures from (0, 0)
		// at the size the tester reports.
		builder.optionalArg(true);
		builder.desc("Do screen cap.\n"
				+ "[POSITION]...\n"
				+ "Example: --screen-cap 0 0 1080 2040\n"
				+ "POSITION's format is 'left top width height', is no position special it will take the full screen.\n"
				+ "This will take screen cap at (0, 0) - (1080, 2040).");
		options.addOption(builder.build());

		// Loop monitor
		builder = Option.builder("l");
		builder.longOpt("looper-status");
		// Takes up to two values: the operation and, for sampling_interval, the interval. A
		// missing second value becomes "0" in handleCommand.
		builder.numberOfArgs(2);
		builder.optionalArg(true);
		builder.desc("Control looper status.\n"
				+ "[OPERATION]\n"
				+ "   enable : Enable collecting stats.\n"
				+ "   disable: Disable collecting stats.\n"
				+ "   reset  : Reset stats.\n"
				+ "   sampling_interval: Change the sampling interval as milliseconds.\n"
				+ "   dump   : Dump statistic data.");
		options.addOption(builder.build());

		// Dump
		builder = Option.builder("d");
		builder.longOpt("dump");
		builder.hasArgs();
		builder.optionalArg(true);
		builder.desc("Dump status.\n"
				+ "[CATEGORY]...\n"
				+ "Example: --dump meminfo\n"
				+ "    EMPTY    - dump status in keyguard.\n"
				+ "    speed    - a legacy command to set unlock speed control, "
						+ "Use -r unlock-speed or -r speed. \n"
				+ "    meminfo  - dump app memory info.\n"
				+ "    fileinfo - dump app opened file.");
		options.addOption(builder.build());

		// Version
		builder = Option.builder("v");
		builder.longOpt("version");
		builder.desc("Print KeyguardCli version.");
		options.addOption(builder.build());
	}

	@Override
	public final String getCommandName() {
		// Returned to the base class as the shell command that reaches this service's dump entry
		// point.
		return "adb shell dumpsys activity service com.vivo.fingerprintui/.KeyguardService";
	}

	/**
	 * Looks up the UnlockSpeedAnalyzer and hands OP (arg2) to its handler inside a TaskRunner. It
	 * prints a message and returns false when the analyzer isn't registered or OP is null, and
	 * returns true once the task is handed off. The operation itself runs later on that handler,
	 * so its outcome is not reflected in the return value.
	 */
	public static boolean recordUnlockSpeed(PrintWriter pw, String name, String arg2) {
		final UnlockSpeedAnalyzer unlockSpeedAnalyzer = (UnlockSpeedAnalyzer) Dependency.instance.getDependency(UnlockSpeedAnalyzer.class);

		if (unlockSpeedAnalyzer != null) {
			if (arg2 != null) {
				unlockSpeedAnalyzer.handler.sendNow(new TaskRunner(unlockSpeedAnalyzer,
						5, arg2), 1206);
			} else {
				pw.println("Mission arg for '" + name + "'");
				return false;
			}
		} else {
			pw.println("Warning: unlock-speed record isn't support!");
			return false;
		}
		return true;
	}

	/**
	 * Splits args into arg1 and arg2 (null when absent) and branches on the short option name. For
	 * example, "-r speed start" gives opt "r", arg1 "speed", arg2 "start". Error branches return
	 * false directly; the rest fall through to return ret, which only the -l branch changes.
	 */
	@Override
	public final boolean handleCommand(String opt, String[] args) {
		final PrintWriter pw = writer;
		final FileDescriptor out = fileDescriptor;
		boolean ret = true;
		String arg1 = null, arg2 = null;

		if (args != null) {
			arg2 = args.length > 1 ? args[1] : null;
			arg1 = args.length > 0 ? args[0] : null;
		}
		AppLog.debug("Cli", "handleOption name: %s, arg1: %s, arg2: %s", opt, arg1, arg2);

		if (TextUtils.equals(opt, "t")) {
			// Test.
			if (TextUtils.equals(arg1, "self")) {
				pw.printf("self-test:%s\n", FingerprintTester.selfTest(context));
			} else if (TextUtils.equals(arg1, "auto")) {
				// The auto branch passes the whole args array, including "auto" itself, to the
				// test command dispatcher, and only when test commands are enabled by feature
				// flag.
				if (FeatureFlags.testCommandsEnabled) {
					FingerprintTestCommands cmds = (FingerprintTestCommands) Dependency.instance.getDependency(FingerprintTestCommands.class);
					cmds.dispatch(pw, args);
				} else {
					pw.printf("Error: test control is not enabled");
				}
			} else if (args == null) {
				pw.println("Error: test option missing argument");
				return false;
			} else {
				// Every other target goes to FingerprintTester.runCommand together with the full
				// args array.
				FingerprintTester.runCommand(context, pw, args);
			}
		} else if (TextUtils.equals(opt, "st")) {
			// Self-Test.
			pw.printf("self-test:%s\n", FingerprintTester.selfTest(context));
		} else if (TextUtils.equals(opt, "at")) {
			if (FeatureFlags.testCommandsEnabled) {
				FingerprintTestCommands cmds = (FingerprintTestCommands) Dependency.instance.getDependency(FingerprintTestCommands.class);
				cmds.dispatch(pw, args);
			} else {
				pw.printf("Error: test control is not enabled");
			}
		} else if (TextUtils.equals(opt, "S")) {
			// The code is parsed from arg2 with 0 passed as the default, and the words come from
			// arg1, so "-S hello" sends "hello" with whatever code that call yields for a null
			// string.
			int what = FileIoUtils.parseIntOrDefault(0, arg2);
			testController.sendMessageToKeyguard2(what, arg1);
		} else if (TextUtils.equals(opt, "f")) {
			if (TextUtils.equals("log", arg1)) {
				// When no log implementation is installed, the flush is skipped without a message
				// and the command still returns true.
				if (LogUtil.instance.logImpl != null) {
					LogUtil.instance.logImpl.flush();
				}
			} else {
				pw.println("Unknown flush target: " + arg1);
				return false;
			}
		} else if (TextUtils.equals(opt, "r")) {
			// record.
			if (TextUtils.equals("speed", arg1) || TextUtils.equals("unlock-speed", arg1)) {
				return recordUnlockSpeed(pw, arg1, arg2);
			} else {
				pw.println("Unknown record target: " + arg1);
				return false;
			}
		} else if (TextUtils.equals(opt, "s")) {
			// Set-Sensor
			final SensorMonitor sensorMonitor = (SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class);

			// Sensor simulation goes through the monitor's dump entry with the raw args, so "-s
			// motion move" arrives there as [motion, move].
			sensorMonitor.dump(out, pw, args);
		} else if (TextUtils.equals(opt, "d")) {
			// Dump
			if (TextUtils.equals(arg1, "meminfo")) {
				// meminfo.
				Runtime runtime = Runtime.getRuntime();
				// These Runtime figures are in bytes: max is the heap limit, total is the heap
				// currently reserved, and free is the unused part of total. Each is also shown
				// through formatFileSize.
				long max = runtime.maxMemory();
				pw.println("max  : " + max + " [" + CommonUtils.formatFileSize(max) + "]");
				long total = runtime.totalMemory();
				pw.println("total: " + total + " [" + CommonUtils.formatFileSize(total) + "]");
				long free = runtime.freeMemory();
				pw.println("free : " + free + " [" + CommonUtils.formatFileSize(free) + "]");
			} else if (TextUtils.equals(arg1, "fileinfo")) {
				int pid = Process.myPid();
				// Each entry in /proc/PID/fd is a link to a file this process has open;
				// getCanonicalFile resolves it to the target path.
				File proc = new File("/proc/" + pid + "/fd");
				String cpath;
				File[] files = proc.listFiles();
				// listFiles returns null when the directory can't be read, in which case nothing
				// is printed and true is returned.
				if (files != null && files.length > 0) {
					for (File file : files) {
						try {
							cpath = file.getCanonicalFile().toString();
							pw.println(file.getName() + " -> " + cpath);
						} catch (IOException e) {
							// A failed resolution prints the exception message, and the loop goes
							// on to the next descriptor.
							pw.println(e.getMessage());
						}
					}
				}
			} else if (TextUtils.equals(arg1, "speed")) {
				return recordUnlockSpeed(pw, arg1, arg2);
			} else {
				// With no category or an unknown one, the full keyguard status is written: the pid
				// and app description, then the keyguard monitor, the dependency registry, and the
				// looper stats when that monitor exists.
				pw.print("pid: " + Process.myPid());
				pw.println(" [" + FileIoUtils.describeApp() + "]");
				keyguard.dump(out, pw, args);
				Dependency.dump(out, pw, args);
				LooperStatsMonitor instance = LooperStatsMonitor.instance;
				if (instance != null)
					instance.dump(out, pw, args);
			}

		} else if (TextUtils.equals(opt, "c")) {
			// Screen-Cap
			if (TextUtils.equals(arg1, "path")) {
				// "path" prints the summary of the last capture once and then clears it, so a
				// second call prints null.
				pw.println(FingerprintTester.cachedSummary);
				FingerprintTester.cachedSummary = null;
			} else if (DeviceUtils.isAdbRoot()) {
				Context context = this.context;
				FingerprintTester tester = FingerprintTester.getInstance();
				Size size = tester.mayGetSize(context);
				int x, y;
				int w = size.getWidth();
				int h = size.getHeight();
				// For example, "-c 0 0 1080 2040" captures (0, 0) to (1080, 2040). The origin is
				// parsed with 0 as the default, and width and height with the measured size as the
				// default.
				if (args != null && args.length >= 4) {
					x = FileIoUtils.parseIntOrDefault(0, args[0]);
					y = FileIoUtils.parseIntOrDefault(0, args[1]);
					// args[2] is width.
					w = FileIoUtils.parseIntOrDefault(w, args[2]);
					// args[3] is height.
					h = FileIoUtils.parseIntOrDefault(h, args[3]);
				} else {
					// With fewer than four values, the capture starts at the origin and spans the
					// measured width and height.
					x = y = 0;
				}
				Bitmap bitmap = InternalUtils.snapshotCap(x, y, w, h);
				if (bitmap != null) {
					String path = new File(context.getCacheDir(), "screenshot.png").getPath();
					final Handler handler = (Handler) Dependency.instance.getDependency(Dependency.bgHandler);
					// The bitmap and path are posted in a TaskRunner to the background handler, so
					// the message below is printed before that task runs.
					handler.post(new TaskRunner(bitmap, 6, path));
					pw.println("screenshot saved to " + path);
					// The summary is kept so a later "-c path" can report this result.
					FingerprintTester.cachedSummary = "screenshot saved to " + path;
				} else {
					pw.println("Warning: screencap failed!");
					FingerprintTester.cachedSummary = "Warning: screencap failed!";
				}
			} else {
				pw.println("Permission denied!");
			}
		} else if (TextUtils.equals(opt, "l")) {
			LooperStatsMonitor lsm = LooperStatsMonitor.instance;
			// When no looper monitor exists, nothing is printed and the command returns true.
			if (lsm != null) {
				// A missing value becomes "0", so "-l sampling_interval" without a number sets an
				// interval of 0.
				if (arg2 == null) {
					arg2 = "0";
				}
				boolean handled = true;
				if ("enable".equals(arg1)) {
					lsm.setEnabled(true);
				} else if ("disable".equals(arg1)) {
					lsm.setEnabled(false);
				} else if ("reset".equals(arg1)) {
					lsm.stats.reset();
				} else if ("sampling_interval".equals(arg1)) {
					try {
						// parseUnsignedInt rejects a leading minus sign, so "-5" reaches the catch
						// and the command returns false.
						int lopperCheckInterval = Integer.parseUnsignedInt(arg2);
						lsm.setSamplingInterval(lopperCheckInterval);
					} catch (NumberFormatException e) {
						handled = false;
						pw.println("invalid arg in sampling_interval");
					}
				} else if ("dump".equals(arg1)) {
					lsm.dump(null, pw, null);
				} else {
					pw.println("unknown command: " + arg1);
					handled = false;
				}
				// ret is false only for an unknown operation or an unparsable interval.
				ret = handled;
			}
		} else if (TextUtils.equals(opt, "v")) {
			// Version.
			pw.println("version: 2");
		} else {
			// Every option registered in the constructor has a branch above, so this is hit only
			// for names outside that set.
			pw.println("Unknown option: " + opt);
			return false;
		}
		return ret;
	}
}
