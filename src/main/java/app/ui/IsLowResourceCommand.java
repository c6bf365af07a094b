package app.ui;

/**
 * API command "isLowResource", the query beside "setLowResource"; it carries its name and the
 * handler it belongs to.
 */
class IsLowResourceCommand extends Command2 {
	final CommandLineHandler owner;

	IsLowResourceCommand(CommandLineHandler owner, String name) {
		super(name);
		this.owner = owner;
	}
}
