/*
 * Command2 subclass that passes its name to the superclass and keeps its CommandLineHandler owner.
 */
package app.ui;

class NamedException extends Command2 {
	final CommandLineHandler owner;

	NamedException( CommandLineHandler owner, String name ) {
		super( name );
		this.owner = owner;
	}
}
