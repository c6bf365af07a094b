/*
 * Shell command that ignores its stream and arguments and calls AppContext.shutdown.
 */
package app.ui;

import java.io.PrintStream;

class ShutdownCommand2 extends ShellCommand {
	final CommandLineHandler owner;

	ShutdownCommand2(CommandLineHandler owner) {
		this.owner = owner;
	}

	@Override
	public void runCommand(PrintStream out, String[] args) {
		AppContext.shutdown();
	}
}
