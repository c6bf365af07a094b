/*
 * Command named listChildren, tied to its owning group and that group's server.
 */
package app.ui;

final class ListChildrenCommand extends BaseCommand {
	final BackupCommands2 owner;

	ListChildrenCommand(BackupCommands2 owner) {
		super("listChildren", owner.server);
		this.owner = owner;
	}
}
