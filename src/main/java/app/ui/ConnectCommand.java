/*
 * Shell command that asks the current network connection to connect, reporting through a
 * ConsoleLatch on the given stream and printing failures via the owner.
 */
package app.ui;

import java.io.PrintStream;

class ConnectCommand extends ShellCommand {
	final CommandLineHandler owner;

	ConnectCommand(CommandLineHandler owner) {
		this.owner = owner;
	}

	@Override
	public void runCommand(PrintStream stream, String[] args) {
		try {
			DataApplication.currentNetwork().getConnection().connect(new ConsoleLatch(stream));
		} catch (TaskAbortException e) {
		} catch (NotConnectedException e) {
			owner.printProblem(stream, e);
		} catch (InterruptedException e) {
			owner.printProblem(stream, e);
			// Catching InterruptedException clears the interrupt flag, so it is set again here for
			// code further up the stack.
			Thread.currentThread().interrupt();
		}
	}
}
