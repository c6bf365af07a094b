/*
 * Command named listGroups, tied to its owning group and that group's server.
 */
package app.ui;

final class ListGroupsCommand extends BaseCommand {
	final BackupCommands2 owner;

	ListGroupsCommand(BackupCommands2 owner) {
		super("listGroups", owner.server);
		this.owner = owner;
	}
}
