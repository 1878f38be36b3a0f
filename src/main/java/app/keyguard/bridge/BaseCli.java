package app.keyguard.bridge;

import android.content.Context;
import android.text.TextUtils;

import cli.Command;
import cli.CommandBuilder;
import cli.CommandLine;
import cli.CommandParser;
import cli.CommandRegistry;
import cli.CommandUtils;
import cli.ParseException;
import app.core.AppLog;
import help.HelpPrinter;
import help.HelpSettings;
import help.OptionLayout;
import help.TextOutput;
import text.StringUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Subclasses name the command, add options to options and handle them in handleCommand. "h" is
 * handled here and never reaches handleCommand.
 */
public abstract class BaseCli {
    public final Context context;
    public final FileDescriptor fileDescriptor;
    public final PrintWriter writer;
    public final CommandRegistry options;

    public BaseCli(Context context, FileDescriptor fd, PrintWriter out) {
        this.context = context;
        this.fileDescriptor = fd;
        this.writer = out;
        this.options = new CommandRegistry();
        CommandBuilder cmd = Command.builder("h");
        cmd.longName = "help";
        // Help may take one option name to describe only that option.
        cmd.argCount = 1;
        cmd.hasArgs();
        cmd.description = "Print help message.";
        this.options.add(cmd.build());
    }

    public abstract String getCommandName();

    public final void runCommand(String[] args) {
        CommandRegistry registry = options;
        PrintWriter out = writer;
        // Null or empty arguments print full help.
        if (args != null && args.length != 0) {
            CommandParser parser = new CommandParser();
            CommandLine cmd;
            try {
                cmd = parser.parse(registry, args);
            } catch (ParseException er) {
                AppLog.warnWithTrace("BaseCli", er.getMessage(), er);
                out.println(er.getMessage());
                // On a parse error only the message is printed, and no option runs.
                return;
            }

            Iterator iter = cmd.commands.iterator();
            if (!iter.hasNext()) {
                // Input that parses but yields no option prints this notice and then full help.
                out.println("arg '" + String.join(" ", args) + "' is not a valid option!");
                printHelp(out);
            } else {
                while (iter.hasNext()) {
                    Command command = (Command) iter.next();
                    String argLine = command.name;
                    String[] argValues;
                    // Options without values pass null, not an empty array, so handleCommand must
                    // accept null.
                    if (command.args.isEmpty()) {
                        argValues = null;
                    } else {
                        argValues = (String[]) command.args.toArray(CommandUtils.NO_ARGS);
                    }

                    AppLog.debug("BaseCli", StringUtils.concat("handle: ", argLine, ", args: ").append(Arrays.toString(argValues)).toString());
                    if (TextUtils.equals(argLine, "h")) {
                        if (argValues != null && argValues.length > 0) {
                            Command c = registry.lookup(argValues[0]);
                            if (c != null) {
                                printCommands(out, Collections.singletonList(c));
                                continue;
                            }

                            // An unknown name is reported, then full help follows.
                            out.println("Unknown option: " + argValues[0]);
                        }

                        printHelp(out);
                        continue;
                    }

                    // A false return echoes the option back to the output.
                    if (!handleCommand(argLine, argValues)) {
                        out.println(command.toString());
                    }
                }
            }
        } else {
            printHelp(out);
        }
    }

    public final void printHelp(PrintWriter out) {
        CommandRegistry registry = options;
        // A snapshot of the registered options is printed, so later registrations do not affect
        // this call.
        printCommands(out, Collections.unmodifiableCollection(new ArrayList<>(registry.commands.values())));
    }

    public final void printCommands(PrintWriter out, Collection cmds) {
        String name = getCommandName();

        try {
            TextOutput printer = new TextOutput(out);
            // Help lines wrap at 128 columns.
            printer.style.maxWidth = 128;
            HelpSettings settings = new HelpSettings();
            settings.order = HelpPrinter.DEFAULT_ORDER;
            settings.output = new TextOutput(System.out);
            settings.optionLayout = new OptionLayout();
            settings.separator = " | ";
            settings.showExtra = true;
            settings.output = printer;
            new HelpPrinter(settings).printHelp(name, cmds);
        } catch (IOException e) {
            // A printing failure is written to the same output instead of thrown.
            out.println(e);
        }
    }

    public abstract boolean handleCommand(String cmdName, String[] args);
}
