/*
 * Command named getItemPath, tied to its owning file group and registry.
 */
package app.ui;

final class GetItemPathCommand extends BaseCommand {
	final FileCommands owner;

	GetItemPathCommand(FileCommands owner) {
		super("getItemPath", owner.registry);
		this.owner = owner;
	}
}
