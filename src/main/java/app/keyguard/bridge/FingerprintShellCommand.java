/*
 * The constructor registers the shell's options, and handleCommand acts on one parsed option given
 * by its short name and argument array. The dump option is served at once through the dumper;
 * every other option first needs a debuggable build or adb root. debug and lv change LogUtil
 * directly, lt reads or sets brightness through the dumper's manager, and v prints a version, so
 * none of these posts anything. The remaining options fill a DumpCommand's command, value,
 * subCommand or extras, and the boolean result tells whether the arguments were accepted.
 */
package app.keyguard.bridge;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import org.apache.commons.cli.Option;
import app.core.AppLog;
import app.core.FileIoUtils;
import app.fingerprint.shell.DialogParams;
import dump.DumpCommand;
import app.fingerprint.ui.FingerprintUiDumper;
import org.greenrobot.eventbus.EventBus;
import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprint.ui.FingerprintUiManager;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.LogUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;

/**
 * Shell front end for the service. Most options parse their arguments into one DumpCommand,
 * which is posted on the EventBus at the end.
 */
public final class FingerprintShellCommand extends BaseCli {

	/**
	 * Serves the dump option, and through its manager field it also serves the brightness reads
	 * and writes of the lt option.
	 */
	public final FingerprintUiDumper dumper;

	/**
	 * handleCommand compares its subCommand against the short names registered here, so renaming
	 * an option means changing both places.
	 */
	public FingerprintShellCommand(Context context, FingerprintUiDumper dumper, FileDescriptor fd, PrintWriter writer) {
		super(context, fd, writer);
		this.dumper = dumper;

		// Takes exactly one argument, which handleCommand reads as on or off.
		Option.Builder hbm = Option.builder("hbm");
		hbm.longOpt("hbm");
		hbm.argName("STATE");
		hbm.numberOfArgs(1);
		hbm.required(false);
		hbm.desc("Set hbm to [on|off]");
		options.addOption(hbm.build());

		// Short name ui, long name dialog. hasArgs lets an operation carry extra values, such as
		// the four coordinates for position.
		Option.Builder dialog = Option.builder("ui");
		dialog.longOpt("dialog");
		dialog.hasArgs();
		dialog.required(false);
		dialog.desc("Set dialog state [create|dismiss|visible|invisible|position|alpha|test].\n"
				+"Alpha value is between 0~1000 which mapped to 0 ~ 0.001.");
		options.addOption(dialog.build());

		Option.Builder shooter = Option.builder("s");
		shooter.longOpt("shooter");
		shooter.hasArgs();
		shooter.required(false);
		shooter.desc("Set illuminator state[visible|invisible|style].\n"
				+ "Style is one of follow value:\n"
				+ "    0 - green\n"
				+ "    1 - cyan\n"
				+ "    2 - cyan_small\n"
				+ "    3 - cyan_shadow\n"
				+ "    4 - cyan_shadow_small\n"
				+ "    5 - yellow_shadow\n"
				+ "    6 - white\n"
				+ "    7 - white_shadow\n"
				+ "    8 - green_shadow\n"
				+ "    9 - location_circle");
		options.addOption(shooter.build());

		// The argument is optional; an empty type plays animation type 0.
		Option.Builder animation = Option.builder("anim");
		animation.longOpt("play-animation");
		animation.argName("type");
		animation.hasArgs();
		animation.optionalArg(true);
		animation.desc("Play animation.");
		options.addOption(animation.build());

		Option.Builder colorMode = Option.builder("c");
		colorMode.longOpt("color-mode");
		colorMode.hasArgs();
		colorMode.type(String.class);
		colorMode.required(false);
		colorMode.desc("Set color mode <TYPE> <ARG>.\n" +
				"Example: --color-mode eye 1\n" +
				"TYPE and ARG defined as follow:\n" +
				"\t\tTYPE   ARG\n" +
				"    gamut: screen colors.\n" +
				"           0 - standard mode(default)\n" +
				"           1 - normal mode\n" +
				"           2 - bright mode");
		options.addOption(colorMode.build());

		// With no level given, handleCommand prints the current LCM brightness.
		Option.Builder brightness = Option.builder("lt");
		brightness.longOpt("brightness");
		brightness.argName("LEVEL");
		brightness.numberOfArgs(1);
		brightness.optionalArg(true);
		brightness.desc("Set or get brightness.\n"
				+ "   LEVEL:\n"
				+ "       0 ~ max - brightness level.\n"
				+ "           max - get max brightness system supported.\n"
				+ "   Show current system lcm brightness if there is no arg follow.");
		options.addOption(brightness.build());

		Option.Builder logLevel = Option.builder("lv");
		logLevel.longOpt("log-level");
		logLevel.argName("LEVEL");
		logLevel.numberOfArgs(1);
		logLevel.optionalArg(true);
		logLevel.desc("Set log level.\n"
				+ "   LEVEL:\n"
				+ "       2 - VERBOSE\n"
				+ "       3 - DEBUG\n"
				+ "       4 - INFO\n"
				+ "       5 - WARNING\n"
				+ "       6 - ERROR\n"
				+ "       7 - FATAL\n"
				+ "       8 - SILENT\n"
				+ "   Print current log level if there is no arg follow.");
		options.addOption(logLevel.build());

		Option.Builder debug = Option.builder("debug");
		debug.longOpt("debug");
		debug.hasArgs();
		debug.optionalArg(true);
		debug.desc("Set debug state OPERATION [ARG].\n"
				+ "   enable ARG - enable log print.\n"
				+ "      android - print log use android log.\n"
				+ "      oem     - print log use vlog.\n"
				+ "   disable    - disable log print.");
		options.addOption(debug.build());

		Option.Builder vulkan = Option.builder("vk");
		vulkan.longOpt("vulkan");
		vulkan.hasArgs();
		vulkan.required(false);
		vulkan.desc("Set vulkan dialog [layout|update|refresh].");
		options.addOption(vulkan.build());

		Option.Builder version = Option.builder("v");
		version.longOpt("version");
		version.desc("Print FingerprintUiCli version.");
		options.addOption(version.build());

		// Its arguments go straight to the dumper, without the root check.
		Option.Builder dump = Option.builder("d");
		dump.longOpt("dump");
		dump.hasArgs();
		dump.optionalArg(true);
		dump.desc("Dump status.");
		options.addOption(dump.build());

	}

	@Override
	public final String getCommandName() {
		return "adb shell dumpsys activity service com.vivo.fingerprintui.FingerprintUIService";
	}

	@Override
	public final boolean handleCommand(String subCommand, String[] arguments) {
		// Dump is checked before the privilege test below, so it runs on any build.
		if (TextUtils.equals(subCommand, "d")) {
			dumper.dump(fileDescriptor, writer, arguments);
			return true;
		}

		// Every option past this point needs a debuggable build or adb root. The refusal still
		// returns true, so only the printed message shows that nothing was done.
		if (!InternalUtils.IS_DEBUGGABLE && !DeviceUtils.isAdbRoot()) {
			writer.println("Operation need root device, run \"adb vivoroot\" first.");
			return true;
		}

		boolean succeed = true;

		// command 0 means nothing to post. A branch sets a nonzero command only when it wants the
		// event sent at the end.
		DumpCommand mode = new DumpCommand();
		mode.command = 0;

		// enable android selects log level 1; enable with any other second word, or none, selects
		// 2; disable selects 0. An unknown first word returns false at once, and no arguments only
		// marks failure.
		if (TextUtils.equals(subCommand, "debug")) {
			if (null != arguments && arguments.length > 0) {
				String enable = arguments[0];
				boolean doEnable;
				if ("enable".equals(enable)) {
					doEnable = true;
				} else if ("disable".equals(enable)) {
					doEnable = false;
				} else {
					writer.println("Unknown argument: " + enable);
					return false;
				}

				String printMode = null;
				if (arguments.length > 1) {
					printMode = arguments[1];
				}
				if (doEnable) {
					if (TextUtils.equals(printMode, "android")) {
						LogUtil.setLogLevel(1);
					} else {
						LogUtil.setLogLevel(2);
					}
				} else {
					LogUtil.setLogLevel(0);
				}
			} else {
				succeed = false;
			}
		} else if (TextUtils.equals(subCommand, "lv")) {
			if (arguments != null && arguments.length > 0) {
				// Only levels 2 to 8 are accepted. For example, lv 9 prints Invalid log level 9,
				// and a parse result of -1 fails the same way.
				int level = FileIoUtils.parseIntOrDefault(-1, arguments[0]);
				if (level >= 2 && level <= 8) {
					// With no log implementation set, a valid level is dropped and the query below
					// prints nothing.
					if (LogUtil.instance.logImpl != null) {
						LogUtil.instance.logImpl.setMinLevel(level);
					}
				} else {
					writer.println("Invalid log level " + arguments[0]);
					succeed = false;
				}
			} else if (LogUtil.instance.logImpl != null) {
				writer.println("Current log level: " + LogUtil.instance.logImpl.getMinLevel());
			}
		} else if (TextUtils.equals(subCommand, "hbm")) {
			// A null result is treated as no arguments. Affirmative words give value 1, and n, no,
			// 0, false or off (compared without case) give value 0, both under command 1.
			DialogParams params = DialogParams.parse(arguments);
			if (params != null) {
				final String operation = params.next();
				if (FileIoUtils.isAffirmative(operation)) {
					mode.value = 1;
					mode.command = 1;
				} else if ("n".equalsIgnoreCase(operation) ||
						"no".equalsIgnoreCase(operation) ||
						"0".equalsIgnoreCase(operation) ||
						"false".equalsIgnoreCase(operation) ||
						"off".equalsIgnoreCase(operation)) {
					mode.value = 0;
					mode.command = 1;
				} else {
					writer.println("unknown hbm command: " + operation);
					succeed = false;
				}
			} else {
				writer.println("Error: hbm missing argument");
				succeed = false;
			}
		} else if (TextUtils.equals(subCommand, "ui")) {
			DialogParams params = DialogParams.parse(arguments);
			if (params == null) {
				writer.println("Error: dialog missing argument");
				succeed = false;
			} else {
				final String operation = params.next();
				// create and dismiss send command 4, and visible and invisible send command 5,
				// with value 1 or 0 in each pair.
				if ("create".equalsIgnoreCase(operation)) {
					mode.value = 1;
					mode.command = 4;
				} else if ("dismiss".equalsIgnoreCase(operation)) {
					mode.value = 0;
					mode.command = 4;
				} else if ("visible".equalsIgnoreCase(operation)) {
					mode.value = 1;
					mode.command = 5;
				} else if ("invisible".equalsIgnoreCase(operation)) {
					mode.value = 0;
					mode.command = 5;
				} else if ("position".equalsIgnoreCase(operation) && params.hasArgs(4)) {
					// ui position left top right bottom
					final String left = params.next();
					final String top = params.next();
					final String right = params.next();
					final String bottom = params.next();
					// position with fewer than four values skips this branch and ends as an
					// unknown dialog command. ui position 0 0 100 200 gives extras Rect(0, 0, 100,
					// 200). If any coordinate is not an int, rect stays null, only a warning is
					// logged, and command 6 is still set with null extras.
					Rect rect = null;
					try {
						rect = new Rect(
								Integer.parseInt(left),
								Integer.parseInt(top),
								Integer.parseInt(right),
								Integer.parseInt(bottom));
					} catch (NumberFormatException e) {
						AppLog.warn("Cli", "parseRect failed!");
					}
					mode.command = 6;
					mode.extras = rect;
				}  else if ("alpha".equalsIgnoreCase(operation)) {
					// ui alpha [value]
					if (params.hasArgs(1)) {
						String level = params.next();
						int alpha = FileIoUtils.parseIntOrDefault(-1, level);
						// isDigitsOnly rejects signs and other characters, and the range check
						// keeps 0 to 1000. ui alpha 500 sends command 7 with value 500, while ui
						// alpha -5 is reported invalid.
						if (TextUtils.isDigitsOnly(level) && alpha >= 0 && alpha <= 1000) {
							mode.command = 7;
							mode.value = alpha;
						} else {
							writer.println("Invalid alpha value: " + level);
							succeed = false;
						}
					} else {
						writer.println("Error: alpha need a value between 0~1000");
						succeed = false;
					}
				}else if ("test".equalsIgnoreCase(operation)) {
					// Every argument after test is copied into extras and the cursor moves to the
					// end, so ui test a b sends command 100 with extras {a, b}. With nothing after
					// test, extras is not assigned.
					mode.command = 100;
					// pass all remaining arguments along
					String[] testArgs = null;
					String[] rest = params.args;
					if (params.index < rest.length) {
						testArgs = Arrays.copyOfRange(rest, params.index, rest.length);
						params.index = rest.length;
					}
					if (testArgs != null) {
						mode.extras = testArgs;
					}
				}

				else {
					writer.println("unknown dialog command: " + operation);
					succeed = false;
				}
			}
		} else if (TextUtils.equals(subCommand, "s")) {
			DialogParams params = DialogParams.parse(arguments);
			if (params == null) {
				writer.println("Error: shooter missing argument");
				succeed = false;
			} else {
				final String operation = params.next();
				// An empty or missing operation fails with no message. visible and style match
				// case exactly, while invisible ignores case.
				if (!TextUtils.isEmpty(operation)) {
					if ("visible".equals(operation)) {
						mode.value = 1;
						mode.command = 3;
					} else if ("invisible".equalsIgnoreCase(operation)) {
						mode.value = 0;
						mode.command = 3;
					} else if ("style".equals(operation) && params.hasArgs(1)) {
						final String value = params.next();
						try {
							// Any int is taken as the style with no range check, so s style 3
							// sends command 2 with value 3.
							mode.value = Integer.parseInt(value);
							mode.command = 2;
						} catch (NumberFormatException e) {
							writer.println(value + " not a valid style");
							succeed = false;
						}
					} else {
						writer.println("unknown shooter command: " + operation);
						succeed = false;
					}
				} else {
					succeed = false;
				}
			}
		} else if (TextUtils.equals(subCommand, "anim")) {
			DialogParams params = DialogParams.parse(arguments);
			if (null != params) {
				String animType = params.next();
				// An empty type plays type 0 and a non-negative int plays that type. A negative or
				// non-numeric type, such as anim -1, is reported invalid.
				if (TextUtils.isEmpty(animType)) {
					mode.value = 0;
					mode.command = 8;
				} else {
					int type = FileIoUtils.parseIntOrDefault(-1, animType);
					if (type >= 0) {
						mode.value = type;	// type
						mode.command = 8;
					} else {
						writer.printf("animation type(%s) invalid\n", animType);
						succeed = false;
					}
				}
			} else {
				writer.println("Error: play animation missing argument");
				succeed = false;
			}
		} else if (TextUtils.equals(subCommand, "c")) {
			DialogParams params = DialogParams.parse(arguments);
			if (params == null) {
				writer.println("Error: color missing argument");
				succeed = false;
			} else {
				String type = params.next();
				// Only gamut followed by 0, 1 or 2 is accepted, and it becomes command 9 with that
				// number as the value (c gamut 2 gives value 2). Any other form fails without a
				// message.
				if ("gamut".equals(type) && params.hasArgs(1)) {
					type = params.next();
					if (TextUtils.equals(type, "0")) {
						// standard mode
						mode.value = 0;
						mode.command = 9;
					} else if (TextUtils.equals(type, "1")) {
						// normal mode
						mode.value = 1;
						mode.command = 9;
					} else if (TextUtils.equals(type, "2")) {
						// bright mode
						mode.value = 2;
						mode.command = 9;
					} else {
						succeed = false;
					}
				} else {
					succeed = false;
				}
			}
		} else if (TextUtils.equals(subCommand, "lt")) {
			// Brightness acts on the manager directly and never posts an event.
			final DialogParams dialogParams = DialogParams.parse(arguments);
			if (dialogParams == null) {
				writer.println(dumper.manager.getCurrentLcmBrightness());
			} else {
				String param = dialogParams.next();
				if (param != null) {
					// A digit string is converted by lcm2Algo into a float and applied through
					// setTempBrightness with 0L as the first argument. A digit string too long for
					// an int, such as 99999999999, throws NumberFormatException and is reported as
					// illegal.
					if (TextUtils.isDigitsOnly(param)) {
						FingerprintUiManager manager = dumper.manager;
						try {
							float brightnessValue = InternalUtils.lcm2Algo(Integer.parseInt(param));
							manager.setTempBrightness(0L, brightnessValue);
							writer.println("oper: " + param + " --> brightnessValue: " + brightnessValue);
						} catch (NumberFormatException e) {
							writer.println("Illegal brightness value: " + param);
							succeed = false;
						}
					} else {
						// max prints the supported maximum; any other non-digit word is illegal.
						if (TextUtils.equals("max", param)) {
							writer.println(InternalUtils.getMaxBrightness());
						} else {
							writer.println("Illegal brightness value: " + param);
							succeed = false;
						}
					}
				} else {
					succeed = false;
				}
			}
		} else if (TextUtils.equals(subCommand, "vk")) {
			DialogParams params = DialogParams.parse(arguments);
			if (params == null) {
				writer.println("Error: vk missing argument");
				succeed = false;
			} else {
				String type = params.next();
				// layout, update and refresh all send command 10, told apart by subCommand 1, 2 or
				// 3. Any other word fails silently.
				if ("layout".equals(type)) {
					mode.command = 10;
					mode.subCommand = 1;
				} else if ("update".equals(type)) {
					mode.command = 10;
					mode.subCommand = 2;
				} else if ("refresh".equals(type)) {
					mode.command = 10;
					mode.subCommand = 3;
				} else {
					succeed = false;
				}
			}
		} else if (TextUtils.equals(subCommand, "v")) {
			// Prints a version and posts nothing.
			writer.println("version: 1");
		} else {
			writer.println("Unknown option: " + subCommand);
			succeed = false;
		}

		// A failed branch leaves command at 0 and posts nothing, except position, which posts even
		// when its rectangle did not parse.
		if (mode.command != 0) {
			EventBus.getDefault().post(mode);
		}
		// True means the arguments were accepted; it says nothing about how the posted event was
		// handled.
		return succeed;
	}
}
