/*
 * Command group whose prepare fills getItems with seven download command objects, in this order.
 * GetAverageDownloadSpeedCommand extends Command2 directly and takes no registry.
 */
package app.ui;

public class DownloadCommands extends AbstractBatchNotifier {
	protected final CommandList registry;

	public DownloadCommands(CommandList registry) {
		this.registry = registry;
	}

	@Override
	protected void prepare() {
		getItems().add(new RequestDownloadCommand(this));
		getItems().add(new DownloadStatusCommand(this));
		getItems().add(new CancelDownloadCommand(this));
		getItems().add(new ListDownloadsCommand(this));
		getItems().add(new RequestBytesCommand(this));
		getItems().add(new GetAverageDownloadSpeedCommand(this));
		getItems().add(new GetDownloadStatusCommand(this));
	}
}
