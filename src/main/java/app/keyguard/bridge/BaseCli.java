/*
 * Base for shell-style commands parsed with Apache Commons CLI. The constructor registers a help
 * option, and subclasses supply a command name and handle the other options. runCommand parses the
 * arguments and answers help itself. Each remaining option goes with its values to handleCommand.
 * Empty, unparseable, optionless or unhandled input produces a message or usage on the PrintWriter
 * given at construction.
 */
package app.keyguard.bridge;

import android.content.Context;
import android.text.TextUtils;

import app.core.AppLog;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.help.AbstractHelpFormatter;
import org.apache.commons.cli.help.HelpFormatter;
import org.apache.commons.cli.help.OptionFormatter;
import org.apache.commons.cli.help.TextHelpAppendable;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public abstract class BaseCli {
    public final Context context;
    public final FileDescriptor fileDescriptor;
    public final PrintWriter writer;
    public final Options options;

    public BaseCli(Context context, FileDescriptor fd, PrintWriter out) {
        this.context = context;
        this.fileDescriptor = fd;
        this.writer = out;
        this.options = new Options();
        // -h takes one optional argument: a bare -h prints every option, and -h name prints just
        // that option.
        this.options.addOption(Option.builder("h")
                .longOpt("help")
                .numberOfArgs(1)
                .optionalArg(true)
                .desc("Print help message.")
                .build());
    }

    public abstract String getCommandName();

    public final void runCommand(String[] args) {
        Options registry = options;
        PrintWriter out = writer;
        // Null or empty args print the full help.
        if (args != null && args.length != 0) {
            DefaultParser parser = new DefaultParser();
            CommandLine cmd;
            try {
                cmd = parser.parse(registry, args);
            } catch (ParseException er) {
                // A parse failure is logged with its stack trace and its message printed, and no
                // option is handled.
                AppLog.warnWithTrace("BaseCli", er.getMessage(), er);
                out.println(er.getMessage());
                return;
            }

            Iterator<Option> iter = cmd.iterator();
            // A parse that yields no options, such as plain words only, prints the joined args as
            // invalid followed by the full help.
            if (!iter.hasNext()) {
                out.println("arg '" + String.join(" ", args) + "' is not a valid option!");
                printHelp(out);
            } else {
                while (iter.hasNext()) {
                    Option command = iter.next();
                    String argLine = command.getOpt();
                    String[] argValues = command.getValues();

                    AppLog.debug("BaseCli", "handle: " + argLine + ", args: " + Arrays.toString(argValues));
                    if (TextUtils.equals(argLine, "h")) {
                        // For -h x with x registered, only x is printed; for an unknown x, an
                        // Unknown option line is printed and then the full help.
                        if (argValues != null && argValues.length > 0) {
                            Option c = registry.getOption(argValues[0]);
                            if (c != null) {
                                printCommands(out, Collections.singletonList(c));
                                continue;
                            }

                            out.println("Unknown option: " + argValues[0]);
                        }

                        printHelp(out);
                        continue;
                    }

                    // A false return echoes the option's toString to the writer.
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
        Options registry = options;
        // The formatter gets an unmodifiable view over a copy of the registered options.
        printCommands(out, Collections.unmodifiableCollection(new ArrayList<>(registry.getOptions())));
    }

    public final void printCommands(PrintWriter out, Collection<Option> cmds) {
        String name = getCommandName();

        try {
            TextHelpAppendable printer = new TextHelpAppendable(out);
            // Help lines wrap at 128 columns.
            printer.setMaxWidth(128);
            HelpFormatter formatter = HelpFormatter.builder()
                    .setComparator(AbstractHelpFormatter.DEFAULT_COMPARATOR)
                    .setOptionFormatBuilder(OptionFormatter.builder())
                    .setOptionGroupSeparator(" | ")
                    .setShowSince(true)
                    .setHelpAppendable(printer)
                    .get();
            // getCommandName serves as the syntax name, with no header or footer, and true asks
            // for an automatically built usage line.
            formatter.printHelp(name, null, cmds, null, true);
        } catch (IOException e) {
            // Formatter I/O errors are printed to the same writer rather than thrown.
            out.println(e);
        }
    }

    /**
     * Receives the short option name and its values; returns whether it was handled. Values are
     * null for an option given without any.
     */
    public abstract boolean handleCommand(String cmdName, String[] args);
}
