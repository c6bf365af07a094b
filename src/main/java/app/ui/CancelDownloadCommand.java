/*
 * Command named cancelDownload, tied to its owning download group and registry.
 */
package app.ui;

final class CancelDownloadCommand extends BaseCommand {
	final DownloadCommands owner;

	CancelDownloadCommand(DownloadCommands owner) {
		super("cancelDownload", owner.registry);
		this.owner = owner;
	}
}
