/*
 * Command named createFolder, tied to its owning file group and registry.
 */
package app.ui;

final class CreateFolderCommand extends BaseCommand {
	final FileCommands owner;

	CreateFolderCommand(FileCommands owner) {
		super("createFolder", owner.registry);
		this.owner = owner;
	}
}
