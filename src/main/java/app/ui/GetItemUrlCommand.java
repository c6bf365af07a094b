/*
 * Command named getItemUrl, tied to its owning file group and registry.
 */
package app.ui;

final class GetItemUrlCommand extends BaseCommand {
	final FileCommands owner;

	GetItemUrlCommand(FileCommands owner) {
		super("getItemUrl", owner.registry);
		this.owner = owner;
	}
}
