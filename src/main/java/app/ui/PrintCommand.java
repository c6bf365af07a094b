/*
 * Shell command that ignores its arguments and tells its CommandLineHandler to start trading,
 * passing it the command's output stream.
 */
package app.ui;

import java.io.PrintStream;

class PrintCommand extends ShellCommand {
    final CommandLineHandler handler;

    PrintCommand(CommandLineHandler commandLineHandler) {
        handler = commandLineHandler;
    }

    @Override
    public void runCommand(PrintStream stream, String[] args) {
        this.handler.startTrading(stream);
    }
}
