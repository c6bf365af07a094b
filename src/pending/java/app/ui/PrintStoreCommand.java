package app.ui;

import java.io.PrintStream;

class PrintStoreCommand extends ShellCommand {
	final CommandLineHandler owner;

	PrintStoreCommand(CommandLineHandler owner) {
		this.owner = owner;
	}

	@Override
	public void runCommand(PrintStream stream, String[] args) {
		// Ignores args and prints the store summary as returned.
		stream.println(App.getStore().getSummary());
	}
}
