/*
 * Command named requestDownload, tied to its owning download group and registry.
 */
package app.ui;

final class RequestDownloadCommand extends BaseCommand {
	final DownloadCommands owner;

	RequestDownloadCommand(DownloadCommands owner) {
		super("requestDownload", owner.registry);
		this.owner = owner;
	}
}
