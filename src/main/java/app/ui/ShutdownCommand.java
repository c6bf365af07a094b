/*
 * Shell command, created with a given command name, that calls AppContext.shutdown() and ignores
 * the output stream and any arguments.
 */
package app.ui;

import java.io.PrintStream;

/**
 * Shutdown command.
 */
class ShutdownCommand extends ShellCommand {
    final CommandLineHandler commandLineHandler;

    /**
* Constructor.
*/
    ShutdownCommand(CommandLineHandler handler, String command) {
        super(command);
        commandLineHandler = handler;
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public void runCommand(PrintStream output, String[] args) {
        AppContext.shutdown();
    }
}
