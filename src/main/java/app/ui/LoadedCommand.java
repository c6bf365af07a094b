/*
 * A shell command that ignores its arguments and prints a fixed message to the given error stream.
 */
package app.ui;

import java.io.PrintStream;

class LoadedCommand extends ShellCommand {
    final CommandLineHandler host;

    LoadedCommand(CommandLineHandler host, String text) {
        super(text);
        this.host = host;
    }

    @Override
    public void runCommand(PrintStream err, String[] args) {
        err.println("Acmedrive Loaded");
    }
}
