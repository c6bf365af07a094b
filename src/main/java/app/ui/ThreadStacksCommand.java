/*
 * Shell command that reports the management provider name through ErrorReporter2 under the title
 * "Thread stacks" and prints the name to the output stream; its arguments are ignored.
 */
package app.ui;

import java.io.PrintStream;

/**
 * Command to print thread stacks.
 */
class ThreadStacksCommand extends ShellCommand {

    final CommandLineHandler owner;
    
    ThreadStacksCommand(CommandLineHandler owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void runCommand(PrintStream r, String[] args) {
        String provider = ManagementSupport.getProviderName();
        new ErrorReporter2().reportError("Thread stacks", provider);
        r.println(provider);
    }
}
