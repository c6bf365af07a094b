/*
 * Command that ignores its arguments and passes the output stream to the owner's startTrading.
 */
package app.ui;

import java.io.PrintStream;

class HelpCommand extends CommandBase {
final CommandLineHandler owner; // $codepro.audit.disable

	HelpCommand(CommandLineHandler owner) {
		this.owner = owner;
	}

	@Override
	public void runCommand(PrintStream stream, String[] args) {
		owner.startTrading(stream);
	}
}
