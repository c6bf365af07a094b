/*
 * A named command that keeps the handler that owns it.
 */
package app.ui;

class NamedOwnerString extends Command2 {
	final CommandLineHandler owner;
	
	NamedOwnerString(CommandLineHandler owner, String name) {
		super(name);
		this.owner = owner;
	}
}
