/*
 * Command2 carrying a command name and the CommandLineHandler that owns it.
 */
package app.ui;

class NamedCommand extends Command2 {
	final CommandLineHandler owner;

	NamedCommand(CommandLineHandler owner, String command) {
		super(command);
		this.owner = owner;
	}
}
