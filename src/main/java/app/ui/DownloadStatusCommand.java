/*
 * Command named downloadStatus, tied to its owning download group and registry.
 */
package app.ui;

final class DownloadStatusCommand extends BaseCommand {
	final DownloadCommands owner;

	DownloadStatusCommand(DownloadCommands owner) {
		super("downloadStatus", owner.registry);
		this.owner = owner;
	}
}
