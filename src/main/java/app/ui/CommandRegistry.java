/*
 * Maps command names to commands in a sorted map and runs them from an argument list. Every
 * constructor registers one help command under three keys and a list-all command under "doc".
 * dispatch scans the arguments for names of shell commands and gives each match the arguments that
 * follow it; execute captures that output as a string.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CommandRegistry {
    private static final Logger log = LoggerFactory.getLogger(CommandRegistry.class);
    /**
     * Shared registry, built without a banner.
     */
    private static final CommandRegistry INSTANCE = new CommandRegistry();
    TreeMap commands;

    public CommandRegistry() {
        this(null);
    }

    public CommandRegistry(String banner) {
        commands = new TreeMap();

        Command2 helpAll = new HelpAllCommand(this, "doc", banner);
        Command2 help = new HelpCommand2(this, banner);
        // The same help object is stored under three keys, and register renames it each time, so
        // its name ends up as "--help".
        register("help", (ShellCommand)help);
        register("-help", (ShellCommand)help);
        register("--help", (ShellCommand)help);
        register(helpAll);
    }

    public static CommandRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String name, ShellCommand command) {
        command.setName(name);
        register((Command2)command);
    }

    public synchronized void register(Command2 command) {
        assert command.getName() != null;
        commands.put(command.getName(), command);
    }

    public String execute(String[] args) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        PrintStream stream = new PrintStream(result);
        boolean success = dispatch(stream, args);
        stream.flush();
        // Returns null, not empty text, when no argument named a shell command.
        return success ? new String(result.toByteArray()) : null;
    }

    public boolean dispatch(PrintStream stream, String[] args) {
        boolean dispatched = false;
        try {
            for (int i = 0; i < args.length; ++i) {
                Command2 command = (Command2)commands.get(args[i]);
                if (command != null && command instanceof ShellCommand) {
                    dispatched = true;
                    String[] commandArgs = new String[args.length - i - 1];
                    System.arraycopy(args, i + 1, commandArgs, 0, commandArgs.length);
                    // The count that run returns is added to i: for {"help", "x", "doc"}, if help
                    // returns 1, i moves to 1 and the loop increment lands on "doc".
                    i += ((ShellCommand)command).run(stream, commandArgs);
                }
            }
        }
        catch (InterruptedException exception) {
            exception.printStackTrace(stream);
            // Restores the interrupt flag so callers still see the interruption.
            Thread.currentThread().interrupt();
        }
        return dispatched;
    }
}
