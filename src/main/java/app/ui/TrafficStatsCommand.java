/*
 * Prints network transfer status: UDP port, external address, both traffic limits, average
 * bandwidth use and the connection's traffic statistics. Port and limits come from Settings2's
 * transfer settings, the rest from the current network.
 */
package app.ui;

import java.io.PrintStream;

class TrafficStatsCommand extends ShellCommand {
	final CommandLineHandler owner;

	TrafficStatsCommand(CommandLineHandler owner) {
		this.owner = owner;
	}

	@Override
	public void runCommand(PrintStream stream, String[] args) {
		TransferSettings config = Settings2.get().getWriter().getTransferSettings();
		NetworkController currentNetwork = DataApplication.currentNetwork();
		// The transfer rate is read once up front and later shown as a percentage with four
		// digits.
		double timeRatio = currentNetwork.getTransferRate();
		stream.println(new StringBuilder("Listening on Port (UDP): ").append(config.getLocalPort()).toString());
		try {
			// Without a connection, this line prints unknown instead of stopping the report.
			stream.println(new StringBuilder("External address: ").append(currentNetwork.getConnection().open()).toString());
		} catch (NotConnectedException e) {
			stream.println("External address: unknown (not connected)");
		}
		stream.println(new StringBuilder("Outgoing traffic limit: ").append(Formatter.formatSize(config.getWriteBufferSize())).append("/s").toString());
		stream.println(new StringBuilder("Incoming traffic limit: ").append(Formatter.formatSize(config.getMaxBufferSize())).append("/s").toString());
		stream.println(new StringBuilder("Average bandwith utilization: ").append(Formatter.formatPercentDigits(timeRatio, 4)).append(" (provisional measurement)").toString());
		Statistics stats = currentNetwork.getConnection().getStats().getTraffic();
		// The Statistics object's toString supplies the whole block printed after the heading.
		stream.println(new StringBuilder("Traffic statistics:\n").append(stats.toString()).toString());
	}
}
