/*
 * Command named exists, tied to its owning file group and registry.
 */
package app.ui;

final class ExistsCommand extends BaseCommand {
	final FileCommands owner;

	ExistsCommand(FileCommands owner) {
		super("exists", owner.registry);
		this.owner = owner;
	}
}
