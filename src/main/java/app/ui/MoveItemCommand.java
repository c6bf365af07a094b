/*
 * Command named moveItem, tied to its owning file group and registry.
 */
package app.ui;

final class MoveItemCommand extends BaseCommand {
	final FileCommands owner;

	MoveItemCommand(FileCommands owner) {
		super("moveItem", owner.registry);
		this.owner = owner;
	}
}
