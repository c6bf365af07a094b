/*
 * A Command2 built with a message that keeps its owning CommandLineHandler.
 */
package app.ui;

class OwnedException extends Command2 {

	final CommandLineHandler owner;

	OwnedException(CommandLineHandler owner, String message) {
		super(message);
		this.owner = owner;
	}

}
