/*
 * Command named getDownloadStatus, tied to its owning download group and its registry.
 */
package app.ui;

final class GetDownloadStatusCommand extends BaseCommand {
	final DownloadCommands owner;

	GetDownloadStatusCommand(DownloadCommands owner) {
		super("getDownloadStatus", owner.registry);
		this.owner = owner;
	}
}
