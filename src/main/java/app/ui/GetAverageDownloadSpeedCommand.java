/*
 * Command named getAverageDownloadSpeed, built on Command2 directly without a registry.
 */
package app.ui;

final class GetAverageDownloadSpeedCommand extends Command2 {
	final DownloadCommands owner;

	GetAverageDownloadSpeedCommand(DownloadCommands owner) {
		super("getAverageDownloadSpeed");
		this.owner = owner;
	}
}
