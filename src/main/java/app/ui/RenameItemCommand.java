/*
 * Command named renameItem, tied to its owning file group and registry.
 */
package app.ui;

final class RenameItemCommand extends BaseCommand {
	final FileCommands owner;

	RenameItemCommand(FileCommands owner) {
		super("renameItem", owner.registry);
		this.owner = owner;
	}
}
