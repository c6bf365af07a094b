/*
 * Command named requestBytes, tied to its owning download group and registry.
 */
package app.ui;

final class RequestBytesCommand extends BaseCommand {
	final DownloadCommands owner;

	RequestBytesCommand(DownloadCommands owner) {
		super("requestBytes", owner.registry);
		this.owner = owner;
	}
}
