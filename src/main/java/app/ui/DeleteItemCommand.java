/*
 * Command named deleteItem, tied to its owning file group and registry.
 */
package app.ui;

final class DeleteItemCommand extends BaseCommand {
	final FileCommands owner;

	DeleteItemCommand(FileCommands owner) {
		super("deleteItem", owner.registry);
		this.owner = owner;
	}
}
