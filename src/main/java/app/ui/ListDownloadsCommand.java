/*
 * Command named listDownloads, tied to its owning download group and registry.
 */
package app.ui;

final class ListDownloadsCommand extends BaseCommand {
	final DownloadCommands owner;

	ListDownloadsCommand(DownloadCommands owner) {
		super("listDownloads", owner.registry);
		this.owner = owner;
	}
}
