package app.ui;

import java.io.PrintStream;

class PrintStoreCommand extends ShellCommand {
	final CommandLineHandler owner;

	PrintStoreCommand(CommandLineHandler owner) {
		this.owner = owner;
	}

	@Override
	public void runCommand(PrintStream stream, String[] args) {
		// Ignores args and prints the current user as returned.
		stream.println(Services2.getConfig().describeCurrentUser());
	}
}
