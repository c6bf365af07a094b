/*
 * Command named listFriends, tied to its owning group and that group's server.
 */
package app.ui;

final class ListFriendsCommand extends BaseCommand {
	final BackupCommands2 owner;

	ListFriendsCommand(BackupCommands2 owner) {
		super("listFriends", owner.server);
		this.owner = owner;
	}
}
