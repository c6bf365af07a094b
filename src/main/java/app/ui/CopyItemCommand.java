/*
 * Command named copyItem, tied to its owning file group and registry.
 */
package app.ui;

final class CopyItemCommand extends BaseCommand {
	final FileCommands owner;

	CopyItemCommand(FileCommands owner) {
		super("copyItem", owner.registry);
		this.owner = owner;
	}
}
