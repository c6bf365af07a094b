/*
 * Command named getItemIdentifier, tied to its owning file group and registry.
 */
package app.ui;

final class GetItemIdentifierCommand extends BaseCommand {
	final FileCommands owner;

	GetItemIdentifierCommand(FileCommands owner) {
		super("getItemIdentifier", owner.registry);
		this.owner = owner;
	}
}
