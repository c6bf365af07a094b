/*
 * Shell command that ignores its stream and options and shuts the application down with an
 * AbortException.
 */
package app.ui;

import java.io.PrintStream;

class QuitCommand extends ShellCommand {

    final CommandLineHandler parent;

    QuitCommand(CommandLineHandler parent) {
        this.parent = parent;
    }

    @Override
    public void runCommand(PrintStream out, String[] options) {
        AppContext.shutdownWithError(new AbortException(true));
    }
}
